/*
 * Tests credit-chip drops by killing mobs through the host's kill verb and counting the green,
 * yellow, red and blue chips that reach the player's inventory. chipsFrom tallies the chips in
 * batches and empties the inventory and the console log after each batch. assertOdds checks a
 * tally against its binomial expectation with a band six standard deviations wide, so a correct
 * drop table almost never fails the long runs.
 */
package com.belroto.quantumblockbazaar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import org.junit.jupiter.api.Test;

class ChipDropTest extends HostTestBase {

    /** The current player kills that many mobs of a kind; counts the chips they pick up, by colour. */
    private Map<String, Integer> chipsFrom(String mob, int kills) {
        // A TreeMap keeps the colours sorted, and a colour that never dropped has no key, so a mob
        // with no drops yields an empty map equal to Map.of().
        Map<String, Integer> chips = new TreeMap<>();
        Inventory inventory = host.player().getInventory();
        for (int i = 1; i <= kills; i++) {
            run("kill minecraft:" + mob);
            // Counts every 200 kills and on the last kill. For 40 kills there is one count at i =
            // 40; for 40000 kills there are 200 counts.
            if (i % 200 == 0 || i == kills) {
                for (String colour : new String[] {"green", "yellow", "red", "blue"}) {
                    int count = inventory.countItem(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath(
                            QuantumBlockBazaar.MOD_ID, "credit_chip_" + colour)));
                    // Zero counts are skipped, so they never create a key.
                    if (count > 0) {
                        chips.merge(colour, count, Integer::sum);
                    }
                }
                // Clearing the inventory makes the next batch count from zero, and takeOutput
                // discards the console lines gathered meanwhile.
                inventory.clearContent();
                takeOutput();
            }
        }
        return chips;
    }

    /** The count is within 6 standard deviations of kills x chance. */
    private static void assertOdds(double chance, int kills, Map<String, Integer> chips, String colour) {
        // For chance 0.25 over 40000 kills the mean is 10000 and the bound is 6 × sqrt(7500) ≈
        // 519.6, so green must lie between 9481 and 10519. For blue at 0.001 the mean is 40 and
        // the bound ≈ 37.9, so 3 to 77 passes.
        double mean = kills * chance;
        double bound = 6 * Math.sqrt(mean * (1 - chance));
        int count = chips.getOrDefault(colour, 0);
        assertTrue(Math.abs(count - mean) <= bound, colour + ": " + count + " from " + kills + " kills, expected about " + mean);
    }

    @Test
    void zombiesDropChipsButCowsDoNot() {
        run("login Alice");
        // 40 zombie kills at a 0.25 green chance expect about 10 green chips, so none at all would
        // be very unlikely.
        assertTrue(chipsFrom("zombie", 40).getOrDefault("green", 0) > 0);
        assertEquals(Map.of(), chipsFrom("cow", 40));
    }

    @Test
    void chipOddsFollowTheMobKind() {
        run("login Alice");
        int kills = 40000;
        Map<String, Integer> zombie = chipsFrom("zombie", kills);
        assertOdds(0.25, kills, zombie, "green");
        assertOdds(0.05, kills, zombie, "yellow");
        assertOdds(0.01, kills, zombie, "red");
        assertOdds(0.001, kills, zombie, "blue");
        // 10000 kills at 0.15 expect 1500 yellow chips, within about ±214.
        assertOdds(0.15, 10000, chipsFrom("zombified_piglin", 10000), "yellow");
        for (String mob : new String[] {"skeleton", "husk", "drowned"}) {
            Map<String, Integer> chips = chipsFrom(mob, 2000);
            assertOdds(0.25, 2000, chips, "green");
            assertOdds(0.05, 2000, chips, "yellow");
        }
        for (String mob : new String[] {"stray", "wither_skeleton"}) {
            // The mob name is the failure message, so a failure shows which of the two dropped
            // chips.
            assertEquals(Map.of(), chipsFrom(mob, 500), mob);
        }
    }
}
