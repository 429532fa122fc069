package com.belroto.quantumblockbazaar.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belroto.quantumblockbazaar.HostTestBase;
import com.belroto.quantumblockbazaar.capability.TransactionHistory;
import com.belroto.quantumblockbazaar.client.ClientPreferencesManager;
import com.belroto.quantumblockbazaar.client.ClientSettingsState;
import com.belroto.quantumblockbazaar.marketplace.MarketplaceRegistry;
import com.belroto.quantumblockbazaar.network.AutoSellPayoutPacket;
import com.belroto.quantumblockbazaar.network.PacketHandler;
import com.belroto.quantumblockbazaar.network.UpdateSettingsPacket;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.client.GuiHost;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

/** The Transaction Log and Settings views of the Quantum Terminal, driven through the screen. */
class LogAndSettingsScreenTest extends HostTestBase {
    // QuantumTerminalScreen's layout in the 480x320 window: the menu tiles, and the settings buttons of an editor.
    private static final String LOG_TILE = "click 100 185";
    private static final String SETTINGS_TILE = "click 100 225";
    private static final String PRICE = "click 305 82";
    private static final String QUESTS = "click 305 130";
    private static final String AUTO_SELL = "click 305 178";
    private static final String APPLY = "click 240 230";

    /**
     * The tablet opens the terminal screen without placing a block.
     */
    private void openTerminal(String name) {
        run("login " + name, "give quantumblockbazaar:quantum_terminal_tablet", "use quantumblockbazaar:quantum_terminal_tablet");
    }

    /** The descriptions in the log's rows, top to bottom. */
    private static List<String> logRows() {
        // Rendered with the pointer off screen so no hover text is drawn; x 185 is the description
        // column.
        GuiHost.render(-1, -1);
        return GuiHost.renderedText().stream().filter(t -> t.x() == 80 + 105).map(GuiGraphics.DrawnText::text).toList();
    }

    /**
     * Matches on the start of a button's description, label first.
     */
    private static boolean button(String line) {
        return GuiHost.describe().stream().anyMatch(l -> l.startsWith("button \"" + line));
    }

    private JsonObject config() throws IOException {
        return JsonParser.parseString(Files.readString(gameDir.resolve("config/quantumblockbazaar_market.json")))
                .getAsJsonObject();
    }

    @Test
    void logShowsTheNewestFifteenEntriesFirstAndScrolls() {
        openTerminal("Alice");
        run(LOG_TILE);
        assertTrue(renderedTexts(-1, -1).contains("No transactions yet"));
        for (int i = 1; i <= 17; i++) {
            // Odd entries are negative, even ones positive; 100 units per step, so -1700 units
            // show as -17.
            TransactionHistory.recordUnits(host.player(), "TEST", "Entry " + i, i % 2 == 0 ? i * 100L : -i * 100L);
        }
        host.flush();
        List<String> shown = renderedTexts(-1, -1);
        // Fifteen rows, newest first: Entry 17 down to Entry 3.
        assertEquals(IntStream.rangeClosed(3, 17).map(i -> 20 - i).mapToObj(i -> "Entry " + i).toList(), logRows());
        assertTrue(shown.containsAll(List.of("(scroll)", "D0", "TEST", "-17", "+16")), shown.toString());
        run("scroll 200 150 -1");
        assertEquals("Entry 16", logRows().get(0));
        // With 17 entries and 15 rows, Entry 15 at the top is the last position, so the third
        // scroll down stops there.
        run("scroll 200 150 -1", "scroll 200 150 -1");
        assertEquals(List.of("Entry 15", "Entry 1"), List.of(logRows().get(0), logRows().get(14)));
        TransactionHistory.recordUnits(host.player(), "TEST", "Entry 18", 100L);
        // Two scrolls up return to the top, now Entry 18.
        run("scroll 200 150 1", "scroll 200 150 1");
        assertEquals("Entry 18", logRows().get(0));
    }

    @Test
    void settingsTileWaitsForTheServersPresetsAndFollowsItsSyncs() {
        openTerminal("Alice");
        run("/qbb settings set marketplace scarce");
        // Clicked without flushing, so the screen is still waiting for the server's presets.
        GuiHost.click(100, 225, 0, false, false);
        assertTrue(renderedTexts(-1, -1).contains("Refreshing server settings..."));
        assertTrue(GuiHost.describe().contains("button \"Price: Scarce\" at 230,72 size 150x20 inactive"));
        host.flush();
        assertFalse(renderedTexts(-1, -1).contains("Refreshing server settings..."));
        assertTrue(GuiHost.describe().contains("button \"Price: Scarce\" at 230,72 size 150x20"));
        // Apply stays inactive until a preset differs from the server's.
        assertTrue(button("Apply Presets\" at 170,220 size 140x20 inactive"));

        run(PRICE);
        // The price button cycles Scarce to Generous.
        assertTrue(button("Price: Generous") && GuiHost.describe().contains("button \"Apply Presets\" at 170,220 size 140x20"));
        run("/qbb settings set quests challenging");
        // A server sync replaces the unapplied choice with the server's preset.
        assertTrue(button("Price: Scarce") && button("Quests: Challenging"));
        assertTrue(button("Apply Presets\" at 170,220 size 140x20 inactive"));
    }

    @Test
    void ownerAppliesBothPresetsClearingOverridesAndEveryoneIsResynced() throws IOException {
        openTerminal("Alice");
        JsonObject tuned = config();
        tuned.addProperty("globalBuyMultiplier", 2.0);
        tuned.getAsJsonObject("questOverrides").addProperty("maxActiveQuests", 9);
        Files.writeString(gameDir.resolve("config/quantumblockbazaar_market.json"), tuned.toString());
        ResourceLocation diamond = ResourceLocation.parse("minecraft:diamond");
        run("/qbb reload_market", SETTINGS_TILE);
        // Standard diamond is 600; the 2.0 multiplier doubles it.
        assertEquals(1200.0, MarketplaceRegistry.getClientBuyPrice(diamond));
        assertTrue(renderedTexts(-1, -1).contains("Custom tuning active; Apply replaces preset tuning only."));

        // One price press takes Standard to Scarce; two quest presses reach Relaxed.
        run(PRICE, QUESTS, QUESTS, APPLY);
        assertTrue(printed("Alice: [QBB] Difficulty settings saved. New quest targets apply on the next board refresh."));
        JsonObject saved = config();
        assertEquals("scarce", saved.get("marketplaceDifficulty").getAsString());
        assertEquals("relaxed", saved.get("questDifficulty").getAsString());
        assertFalse(saved.has("globalBuyMultiplier") && !saved.get("globalBuyMultiplier").isJsonNull());
        assertEquals(0, saved.getAsJsonObject("questOverrides").size());
        // The multiplier is gone: 600 x 1.25 under scarce is 750.
        assertEquals(750.0, MarketplaceRegistry.getClientBuyPrice(diamond));
        // Relaxed allows 7 active quests now that the override of 9 is cleared.
        assertEquals(7, ClientSettingsState.getQuestRules().maxActiveQuests());
        assertFalse(renderedTexts(-1, -1).contains("Custom tuning active; Apply replaces preset tuning only."));
        assertTrue(button("Apply Presets\" at 170,220 size 140x20 inactive"));

        // A directory at the temporary path makes the save fail.
        Files.createDirectories(gameDir.resolve("config/quantumblockbazaar_market.json.tmp"));
        run(PRICE, APPLY);
        assertTrue(printed("Alice: [QBB] Could not save settings: "));
        // After the failed save the screen and the config both stay on scarce.
        assertTrue(button("Price: Scarce"));
        assertEquals("scarce", config().get("marketplaceDifficulty").getAsString());
    }

    @Test
    void aPlayerWhoMayNotEditSeesPreferencesOnlyAndIsRefused() throws IOException {
        // Alice logs in first, so Bob sees only his preferences.
        run("login Alice", "logout");
        openTerminal("Bob");
        assertTrue(renderedTexts(-1, -1).contains("> Preferences"));
        run(SETTINGS_TILE);
        assertTrue(renderedTexts(-1, -1).contains("QBB PREFERENCES"));
        // The first described widget is skipped; the rest lose their ": On" or ": Off" state.
        assertEquals(List.of("Close", "< Back", "Auto-Sell Messages"), GuiHost.describe().stream().skip(1)
                .map(l -> l.split("\"")[1].replaceAll(": O.*", "")).toList());

        // A settings request sent without the editor is refused too.
        PacketHandler.sendToServer(new UpdateSettingsPacket("scarce", "relaxed"));
        host.flush();
        assertTrue(printed("Bob: [QBB] You cannot change these server settings."));
        run("op Bob", "click 115 270", SETTINGS_TILE);
        assertTrue(button("Price: Standard") && button("Quests: Standard"));
        takeOutput();
        // After op, whose view now shows the preset buttons, this request is still refused and the
        // config keeps standard.
        PacketHandler.sendToServer(new UpdateSettingsPacket("easy", "standard"));
        host.flush();
        assertTrue(printed("Bob: [QBB] You cannot change these server settings."));
        assertEquals("standard", config().get("marketplaceDifficulty").getAsString());
    }

    @Test
    void autoSellMessagesToggleIsSavedToTheClientPreferencesFile() throws IOException {
        openTerminal("Alice");
        run(SETTINGS_TILE);
        // Starts from Off, so the next press turns messages on.
        if (ClientPreferencesManager.showAutoSellPayoutMessages()) {
            run(AUTO_SELL);
        }
        Path file = gameDir.resolve("config/quantumblockbazaar-client.json");
        run(AUTO_SELL);
        assertTrue(button("Auto-Sell Messages: On"));
        assertTrue(JsonParser.parseString(Files.readString(file)).getAsJsonObject().get("showAutoSellPayoutMessages").getAsBoolean());
        run(AUTO_SELL);
        assertFalse(JsonParser.parseString(Files.readString(file)).getAsJsonObject().get("showAutoSellPayoutMessages").getAsBoolean());
        // With messages off, a payout prints nothing.
        PacketHandler.sendToPlayer(new AutoSellPayoutPacket(100L), host.player());
        host.flush();
        assertFalse(printed("[Auto-Sell Chest]"));
        assertFalse(renderedTexts(-1, -1).contains("Session only: client config could not be saved."));

        Files.delete(file);
        // A directory in place of the file makes the save fail; the toggle still applies for the
        // session, with a warning.
        Files.createDirectories(file);
        run(AUTO_SELL);
        assertTrue(button("Auto-Sell Messages: On"));
        assertTrue(renderedTexts(-1, -1).contains("Session only: client config could not be saved."));
    }
}
