/*
 * Drives the auto-sell chest at 1 64 1 with the host's place, open, click, insert and tick verbs.
 * An owned chest sells its sellable stacks every 20 ticks and pays its owner, or banks the payout
 * while the owner is offline, including across a restart. Unsellable items stay where they are.
 * Other tests cover muting payout chat from the tablet terminal, refusing to break a chest whose
 * bank can't be paid, rounding of unit prices, and keeping items when the payout would overflow.
 */
package com.belroto.quantumblockbazaar.block.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belroto.quantumblockbazaar.HostTestBase;

import java.io.IOException;
import java.nio.file.Files;

import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;

/** The Auto-Sell Chest selling for its owner, banking (kept across restart) and break protection. */
class AutoSellChestBlockEntityTest extends HostTestBase {

    private long credits(String name) {
        // Looks the player up among those online; creditUnits are hundredths of a credit.
        return creditUnits(host.server().getPlayerList().getPlayerByName(name));
    }

    private AutoSellChestBlockEntity chest() {
        // Returns null once the block entity is gone, which the break test relies on.
        return (AutoSellChestBlockEntity) host.server().overworld().getBlockEntity(new BlockPos(1, 64, 1));
    }

    /** The current player places the chest at 1 64 1 and claims it with "Me" on its screen. */
    private void placeAndClaim() {
        run("place quantumblockbazaar:auto_sell_chest 1 64 1", "open 1 64 1", "click 270 255", "close");
    }

    @Test
    void sellsSellableStacksForItsOwnerOnceASecond() {
        // The clicks leave the 5 diamonds in slot 0 and the 3 obsidian in slot 1, as the later
        // assertions show.
        run("login Alice", "place quantumblockbazaar:auto_sell_chest 1 64 1", "give minecraft:diamond 5",
                "give minecraft:obsidian 3", "open 1 64 1", "click 165 225", "click 165 99", "click 183 225 shift",
                "tick 40");
        assertEquals(0, credits("Alice"), "a chest with no owner sells nothing");
        assertEquals(5, chest().getItem(0).getCount());

        // After claiming, 2 more diamonds make 7. Nineteen ticks pay nothing and the twentieth
        // pays.
        run("click 270 255", "insert 1 64 1 minecraft:diamond 2", "tick 19");
        assertEquals(0, credits("Alice"));
        run("tick 1");
        // 7 diamonds at 12000 units (120.00 credits) each.
        assertEquals(7 * 12000, credits("Alice"));
        assertTrue(chest().getItem(0).isEmpty());
        assertEquals(3, chest().getItem(1).getCount(), "obsidian has no sell price and stays");
    }

    @Test
    void payoutChatCanBeMutedOnTheTerminal() {
        // The toggle sits on the terminal screen reached by "click 200 225".
        String toggle = "click 300 175";
        run("login Alice", "give quantumblockbazaar:quantum_terminal_tablet");
        placeAndClaim();
        run("insert 1 64 1 minecraft:diamond 1", "tick 20");
        assertTrue(printed("Alice: [Auto-Sell Chest] Sold items for 120.00 credits"));

        run("use quantumblockbazaar:quantum_terminal_tablet", "click 200 225", toggle, "close");
        // Clears earlier output so printed sees only the muted sale.
        takeOutput();
        run("insert 1 64 1 minecraft:diamond 1", "tick 20");
        assertFalse(printed("Sold items"));
        // Two sales of 12000 units: the second is paid even though its message is muted.
        assertEquals(24000, credits("Alice"));

        // A second toggle turns the messages back on.
        run("use quantumblockbazaar:quantum_terminal_tablet", "click 200 225", toggle, "close",
                "insert 1 64 1 minecraft:diamond 1", "tick 20");
        assertTrue(printed("Sold items for 120.00 credits"));
    }

    @Test
    void banksEarningsWhileTheOwnerIsOfflineAcrossARestart() {
        run("login Alice");
        placeAndClaim();
        // With Alice offline, Bob's 5 diamonds are sold and the chest empties, but nothing can be
        // paid yet.
        run("logout", "login Bob", "insert 1 64 1 minecraft:diamond 5", "tick 20");
        assertTrue(chest().isEmpty());

        run("restart", "login Alice", "tick 19");
        assertEquals(0, credits("Alice"));
        // The bank survives the restart and is paid on the twentieth tick after login: 5 × 12000 =
        // 60000.
        run("tick 1");
        assertEquals(60000, credits("Alice"));
    }

    @Test
    void breakingIsRefusedWhileBankedEarningsCannotBePaid() {
        // Both log in, and Alice acts first so that she becomes the chest's owner.
        run("login Alice", "login Bob", "player Alice");
        placeAndClaim();
        run("logout", "insert 1 64 1 minecraft:diamond 1", "insert 1 64 1 minecraft:obsidian 2", "tick 20",
                "break 1 64 1");
        assertTrue(printed("Bob: [Auto-Sell Chest] This chest has banked earnings that cannot be paid yet; "
                + "its owner must be online."));
        assertNotNull(chest());

        // With the owner online the break succeeds, and the banked 12000 units are paid before the
        // chest goes.
        run("login Alice", "player Bob", "break 1 64 1");
        assertNull(chest());
        assertEquals(12000, credits("Alice"));
        assertTrue(printed("Bob picked up 2 minecraft:obsidian"), "its contents drop");
    }

    @Test
    void roundsEachUnitPriceAndKeepsItemsWhenThePayoutWouldOverflow() throws IOException {
        // Overrides the diamond's sell price to 0.125 credits.
        Files.writeString(gameDir.resolve("config/quantumblockbazaar_market.json"), "{\"configVersion\": 2,"
                + " \"marketplaceDifficulty\": \"standard\", \"sellOverrides\": {\"minecraft:diamond\": 0.125}}");
        run("login Alice", "/qbb reload_market");
        placeAndClaim();
        run("insert 1 64 1 minecraft:diamond 3", "tick 20");
        // Each diamond earns 0.13, i.e. 13 units, so 3 pay 39. Rounding the total 0.375 instead
        // would give 38.
        assertEquals(39, credits("Alice"), "0.125 rounds to 0.13 a diamond before it is multiplied");

        // 92233720368540000 credits are 9223372036854000000 units, which leaves 775768 units below
        // Long.MAX_VALUE after the 39.
        run("/qbb give_credits Alice 92233720368540000", "insert 1 64 1 minecraft:emerald 320", "tick 20");
        assertEquals(9223372036854000039L, credits("Alice"));
        // The balance is unchanged, so no emerald sale was paid, and the fifth slot still holds a
        // full stack of 64.
        assertEquals(64, chest().getItem(4).getCount());
    }
}
