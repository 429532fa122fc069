/*
 * Drives the /qbb admin commands through the scripted host and checks three results per command:
 * the chat lines it prints, the server state it changes, and the client copies the server resyncs.
 * Each test logs in Alice. Where a test needs a custom config, it writes the market JSON first and
 * then runs "restart" so the server reads it. takeOutput hands back the collected lines and
 * empties them, so tests call it to throw away earlier output before asserting an exact list.
 */
package com.belroto.quantumblockbazaar.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belroto.quantumblockbazaar.HostTestBase;
import com.belroto.quantumblockbazaar.capability.PlayerCredits;
import com.belroto.quantumblockbazaar.client.ClientSettingsState;
import com.belroto.quantumblockbazaar.config.MarketplaceDifficulty;
import com.belroto.quantumblockbazaar.event.MarketEventManager;
import com.belroto.quantumblockbazaar.marketplace.MarketplaceRegistry;
import com.belroto.quantumblockbazaar.quest.PlayerQuestData;
import com.belroto.quantumblockbazaar.quest.Quest;
import com.belroto.quantumblockbazaar.quest.QuestManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

/** The /qbb commands: their texts, their effects on server and client, who may use them. */
class QbbCommandsTest extends HostTestBase {
    /**
     * Iron's standard buy price is 76 credits; the preset and event assertions below are multiples
     * of it.
     */
    private static final ResourceLocation IRON = ResourceLocation.parse("minecraft:iron_ingot");

    /**
     * Overwrites the market config in the game directory; the values only apply after the
     * "restart" verb, which every caller runs next.
     */
    private Path config(String json) throws IOException {
        Path file = gameDir.resolve("config/quantumblockbazaar_market.json");
        Files.writeString(file, json);
        return file;
    }

    /**
     * Reads the balance from the client-side player, so it only agrees with the server once the
     * command's sync has arrived; units are hundredths of a credit.
     */
    private static long clientUnits() {
        return Minecraft.getInstance().player.getData(PlayerCredits.PLAYER_CREDITS).getCreditUnits();
    }

    @Test
    void dumpIdsWritesOneModsIdsOrAllOrRefusesAnUnknownMod() throws IOException {
        // The filter is given as the mod's display name, yet the dump file is named with the
        // lower-case mod id, and only that mod's items are written.
        run("login Alice", "/qbb dump_ids QuantumBlockBazaar");
        assertTrue(printed("Alice: Wrote item ID dump to: "));
        String one = Files.readString(gameDir.resolve("modded_ids_quantumblockbazaar.json"));
        assertTrue(one.contains("\"id\": \"quantumblockbazaar:quantum_terminal_tablet\""));
        assertTrue(one.contains("\"modName\": \"Quantum Block Bazaar\""));
        assertFalse(one.contains("minecraft:"));
        // With no filter, every mod, vanilla included, goes into a single combined file.
        run("/qbb dump_ids");
        String all = Files.readString(gameDir.resolve("modded_ids_dump.json"));
        assertTrue(all.contains("\"name\": \"Diamond\"") && all.contains("quantumblockbazaar:credit_chip_red"));
        takeOutput();
        run("/qbb dump_ids nosuchmod");
        assertEquals(List.of("Alice: No items found for filter: nosuchmod"), takeOutput());
    }

    @Test
    void giveCreditsAddsAndSyncsOrReportsTheBadArgument() {
        // Fractional amounts are accepted: 2500 + 12.5 = 2512.50 credits, held as 251250 units.
        run("login Alice", "/qbb give_credits Alice 2500", "/qbb give_credits Alice 12.5");
        assertTrue(printed("Alice: Gave 2500.00 credits to Alice (new: 2500.00)"));
        assertTrue(printed("Alice: Gave 12.50 credits to Alice (new: 2512.50)"));
        assertEquals(251250, clientUnits());
        takeOutput();
        // Four refusals: a negative amount and a non-number fail argument parsing, an unknown
        // player fails the target lookup, and an amount too large for the balance surfaces only as
        // the generic error; the server balance read afterwards shows none of them changed it.
        run("/qbb give_credits Alice -5", "/qbb give_credits Alice abc", "/qbb give_credits Carol 5",
                "/qbb give_credits Alice 100000000000000000000");
        assertEquals(List.of("Alice: Double must not be less than 0.0, found -5.0", "Alice: ...its Alice -5<--[HERE]",
                "Alice: Expected double", "Alice: ...its Alice abc<--[HERE]", "Alice: No player was found",
                "Alice: An unexpected error occurred trying to execute that command"), takeOutput());
        assertEquals(251250, host.player().getData(PlayerCredits.PLAYER_CREDITS).getCreditUnits());
    }

    @Test
    void clearCreditsEmptiesTheBalance() {
        run("login Alice", "/qbb give_credits Alice 40", "/qbb clear_credits Alice");
        assertTrue(printed("Alice: Cleared credits for Alice"));
        assertEquals(0, clientUnits());
    }

    @Test
    void settingsShowSummarizesPresetsAndEffectiveValues() {
        // With the default config both presets are standard, so every multiplier reads 1.00x and
        // the quest rules are the standard ones.
        run("login Alice", "/qbb settings show");
        assertTrue(printed("Alice: QBB settings: marketplace=standard (buy 1.00x, sell 1.00x), quests=standard "
                + "(requirements 1.00x, rewards 1.00x, active 5, reroll 25.00/3, abandon -1 rep)"));
    }

    @Test
    void setMarketplacePresetSavesClearsMultipliersAndResyncs() throws IOException {
        // The file carries one marketplace override and one quest override, which the summary
        // marks as "+custom" on each side.
        Path file = config("{\"configVersion\":2,\"globalBuyMultiplier\":2.0,\"questOverrides\":{\"maxActiveQuests\":9}}");
        run("restart", "login Alice", "/qbb settings show");
        assertTrue(printed("marketplace=standard+custom (buy 2.00x, sell 1.00x), quests=standard+custom ("));
        // Choosing a marketplace preset removes only the marketplace multipliers: the quest
        // override survives in the file, and an unknown preset name changes nothing.
        run("/qbb settings set marketplace scarce", "/qbb settings set marketplace cheap");
        assertTrue(printed("Alice: Marketplace difficulty set to scarce."));
        assertTrue(printed("Alice: Unknown marketplace preset: cheap"));
        String saved = Files.readString(file);
        assertTrue(saved.contains("\"marketplaceDifficulty\": \"scarce\"") && saved.contains("\"maxActiveQuests\": 9"));
        assertFalse(saved.contains("globalBuyMultiplier"));
        // The save leaves no temporary file next to the config.
        assertFalse(Files.exists(file.resolveSibling("quantumblockbazaar_market.json.tmp")));
        assertEquals(MarketplaceDifficulty.SCARCE, ClientSettingsState.getMarketplaceDifficulty());
        assertFalse(ClientSettingsState.hasMarketplaceOverrides());
        assertTrue(ClientSettingsState.hasQuestOverrides());
        // Reading the price on the client shows the scarce reprice was synced, not just applied on
        // the server.
        assertEquals(95.0, MarketplaceRegistry.getClientBuyPrice(IRON), 1e-9, "76 x 1.25");
    }

    @Test
    void setQuestPresetSavesAndClearsQuestOverrides() throws IOException {
        Path file = config("{\"configVersion\":2,\"globalBuyMultiplier\":2.0,\"questOverrides\":{\"maxActiveQuests\":9}}");
        // The mirror of the marketplace case: a quest preset removes questOverrides but keeps
        // globalBuyMultiplier, and challenging allows 3 active quests.
        run("restart", "login Alice", "/qbb settings set quests challenging", "/qbb settings set quests hard");
        assertTrue(printed("Alice: Quest difficulty set to challenging; generated targets change on the next refresh."));
        assertTrue(printed("Alice: Unknown quest preset: hard"));
        String saved = Files.readString(file);
        assertTrue(saved.contains("\"questDifficulty\": \"challenging\"") && saved.contains("\"globalBuyMultiplier\": 2.0"));
        assertFalse(saved.contains("maxActiveQuests"));
        assertEquals(3, ClientSettingsState.getQuestRules().maxActiveQuests());
        assertFalse(ClientSettingsState.hasQuestOverrides());
        assertTrue(ClientSettingsState.hasMarketplaceOverrides());
    }

    @Test
    void eventStartRunsThreeDaysAndRepricesOrListsTheNames() {
        // Event names contain spaces, so the name is the rest of the command; an unknown name is
        // answered with every event in declaration order.
        run("login Alice", "/qbb event start Metal Shortage", "/qbb event start Gold Rush");
        assertTrue(printed("Alice: Started event 'Metal Shortage' for 3 days"));
        assertTrue(printed("Alice: Unknown event: Gold Rush. Available: Crop Drought, Metal Shortage, Trade Boom, "
                + "Energy Crisis, Surplus Harvest, Ore Discovery, Pirate Raids, Construction Boom, Tech Surplus"));
        assertEquals(3, MarketEventManager.getServerActiveEvent().getRemainingDays());
        assertEquals("Metal Shortage", MarketEventManager.getClientActiveEvent().getName());
        // Metal Shortage raises iron from 76 to 114, a 1.5× buy factor.
        assertEquals(114.0, MarketplaceRegistry.getClientBuyPrice(IRON), 1e-9);
    }

    @Test
    void eventStopEndsTheEventOrSaysThereIsNone() {
        run("login Alice", "/qbb event start Metal Shortage", "/qbb event stop");
        assertTrue(printed("Alice: Stopped event 'Metal Shortage'"));
        assertNull(MarketEventManager.getClientActiveEvent());
        // Stopping the event restores the unscaled 76 on the client.
        assertEquals(76.0, MarketplaceRegistry.getClientBuyPrice(IRON), 1e-9);
        takeOutput();
        run("/qbb event stop");
        assertEquals(List.of("Alice: No active market event."), takeOutput());
    }

    @Test
    void eventListNamesTheEventsAndTheActiveOne() {
        // tick 24000 is one full game day, so the three-day Trade Boom then reports 2 days left.
        run("login Alice", "/qbb event list", "/qbb event start Trade Boom", "tick 24000", "/qbb event list");
        List<String> out = takeOutput();
        // The list is one chat message with embedded newlines and indentation, so only its start
        // and end are compared.
        assertTrue(out.get(0).startsWith("Alice: Available events:\n      - Crop Drought\n      - Metal Shortage\n"));
        assertTrue(out.get(0).endsWith("      - Tech Surplus\n    No active event."));
        assertTrue(out.get(out.size() - 1).endsWith("      - Tech Surplus\n    Active: Trade Boom (2 days left)"));
    }

    @Test
    void questRefreshGivesEveryoneANewBoard() {
        // One tick lets the server build its first board, which the refresh is then compared
        // against.
        run("login Alice", "tick 1");
        List<Quest> before = QuestManager.getQuestBoard();
        run("/qbb quest refresh");
        assertTrue(printed("Alice: Quest board refreshed!"));
        assertEquals(10, QuestManager.getQuestBoard().size());
        // A changed id on the first quest is enough to show the board was regenerated.
        assertNotEquals(before.get(0).getId(), QuestManager.getQuestBoard().get(0).getId());
        // The client board must match the server's after the refresh is pushed to players.
        assertEquals(QuestManager.getQuestBoard().get(0).getId(), PlayerQuestData.getClientBoard().get(0).getId());
    }

    @Test
    void questStatusShowsTheBoardAndOwnQuests() {
        run("login Alice", "tick 1", "/qbb quest status");
        String out = takeOutput().get(0);
        assertTrue(out.startsWith("Alice: === Quest Board ===\n"));
        // Each board quest appears as its description, two spaces, an em dash and the reward to
        // one decimal place.
        QuestManager.getQuestBoard().forEach(q -> assertTrue(out.contains(
                q.getDescription() + "  \u2014 " + String.format("%.1f", q.getReward()) + " credits")));
        assertTrue(out.endsWith("=== Your Active Quests ===\n    None.\n    Reputation: 0  |  Quests Completed: 0"));
    }

    @Test
    void onlyOperatorsAndTheOwnerSeeQbb() {
        // Alice can reach qbb; the bare root fails only because a subcommand is required. Bob, not
        // an operator, gets the unknown-command error even for a full subcommand, and no
        // suggestions at all.
        run("login Alice", "/qbb", "login Bob", "/qbb settings show", "suggest /qbb ");
        assertEquals(List.of("Alice: Unknown or incomplete command, see below for error", "Alice: qbb<--[HERE]",
                "Bob: Unknown or incomplete command, see below for error", "Bob: qbb settings show<--[HERE]",
                "suggestions: "), takeOutput());
        // Granting operator status opens the command to Bob.
        run("op Bob", "/qbb give_credits Bob 5");
        assertTrue(printed("Bob: Gave 5.00 credits to Bob (new: 5.00)"));
    }

    @Test
    void suggestionsOfferModIdsPresetsAndEvents() {
        // A trailing space asks for suggestions for the next argument; "Me" filters the event
        // names by prefix.
        run("login Alice", "suggest /qbb dump_ids ", "suggest /qbb settings set marketplace ",
                "suggest /qbb settings set quests ", "suggest /qbb event start ", "suggest /qbb event start Me");
        // Mod ids come with the extra "all" choice; presets and events are offered alphabetically,
        // unlike the declaration order printed for an unknown event.
        assertEquals(List.of("suggestions: all, minecraft, neoforge, quantumblockbazaar",
                "suggestions: generous, scarce, standard", "suggestions: challenging, relaxed, standard",
                "suggestions: Construction Boom, Crop Drought, Energy Crisis, Metal Shortage, Ore Discovery, "
                        + "Pirate Raids, Surplus Harvest, Tech Surplus, Trade Boom",
                "suggestions: Metal Shortage"), takeOutput());
    }
}
