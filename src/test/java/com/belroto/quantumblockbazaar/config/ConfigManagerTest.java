/*
 * Exercises the market config file over its life: the default written at first start, loading and
 * migration at restart, and refusal to save over a newer or unreadable file. It also covers live
 * reload that keeps the last good settings, and how out-of-range values are corrected. Tests write
 * raw JSON and restart, then read the outcome from the file, the price registry, or the "/qbb
 * settings show" summary.
 */
package com.belroto.quantumblockbazaar.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belroto.quantumblockbazaar.HostTestBase;
import com.belroto.quantumblockbazaar.marketplace.MarketplaceRegistry;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

/** The server config file: made, loaded, migrated, protected, reloaded, and its values checked. */
class ConfigManagerTest extends HostTestBase {
    private static final ResourceLocation DIAMOND = ResourceLocation.parse("minecraft:diamond");

    /**
     * The same path the server reads at start and rewrites when a preset is saved.
     */
    private Path file() {
        return gameDir.resolve("config/quantumblockbazaar_market.json");
    }

    /**
     * Login is repeated only when the restart left no player, and leftover output is discarded so
     * later assertions start clean.
     */
    private void restartWith(String json) throws IOException {
        Files.writeString(file(), json);
        run("restart");
        if (host.player() == null) {
            run("login Alice");
        }
        takeOutput();
    }

    /**
     * Drains earlier output so the first line taken afterwards is the settings summary.
     */
    private String settingsShown() {
        takeOutput();
        run("/qbb settings show");
        return takeOutput().get(0);
    }

    @Test
    void serverStartCreatesTheDefaultConfig() throws IOException {
        // A fresh server writes version 2, both presets standard, the shipped arrow overrides, and
        // no global multiplier key.
        var json = JsonParser.parseString(Files.readString(file())).getAsJsonObject();
        assertEquals(2, json.get("configVersion").getAsInt());
        assertEquals("standard", json.get("marketplaceDifficulty").getAsString());
        assertEquals("standard", json.get("questDifficulty").getAsString());
        assertEquals(3.0, json.getAsJsonObject("buyOverrides").get("minecraft:arrow").getAsDouble());
        assertEquals(1.0, json.getAsJsonObject("sellOverrides").get("minecraft:arrow").getAsDouble());
        assertFalse(json.has("globalBuyMultiplier"));
    }

    @Test
    void serverStartLoadsTheSavedConfig() throws IOException {
        // Preset names are read regardless of case; the diamond override of 100 × generous 0.8
        // gives 80.
        restartWith("{\"configVersion\":2,\"marketplaceDifficulty\":\"Generous\",\"buyOverrides\":{\"minecraft:diamond\":100}}");
        assertEquals(MarketplaceDifficulty.GENEROUS, ConfigManager.getMarketplaceDifficulty());
        assertEquals(80.0, MarketplaceRegistry.getBuyPrice(DIAMOND), 1e-9);
    }

    @Test
    void versionOneFileIsMigratedOnceWithABackup() throws IOException {
        // A file without configVersion is treated as version 1 and is migrated at restart.
        String v1 = "{\"globalBuyMultiplier\":1.0,\"globalSellMultiplier\":0.5,\"marketplaceDifficulty\":\"scarce\"}";
        restartWith(v1);
        Path backup = file().resolveSibling("quantumblockbazaar_market.json.pre-v2.bak");
        assertEquals(v1, Files.readString(backup));
        var json = JsonParser.parseString(Files.readString(file())).getAsJsonObject();
        assertEquals(2, json.get("configVersion").getAsInt());
        assertFalse(json.has("globalBuyMultiplier"), "1.0 meant 'no override' in v1");
        assertEquals(0.5, json.get("globalSellMultiplier").getAsDouble());
        // Scarce sets buy to 1.25x, and the migrated sell multiplier of 0.5 shows as custom.
        assertTrue(settingsShown().contains("marketplace=scarce+custom (buy 1.25x, sell 0.50x)"));

        // A second version-1 file migrates again, but the backup from the first migration is not
        // overwritten.
        restartWith("{\"globalSellMultiplier\":2.0}");
        assertEquals(v1, Files.readString(backup), "the first backup is kept");
    }

    @Test
    void newerVersionIsReadOnly() throws IOException {
        // The known fields of a version-3 file are applied, but every save is refused, so the file
        // keeps its unknown field exactly as written.
        String v3 = "{\"configVersion\":3,\"marketplaceDifficulty\":\"scarce\",\"futureField\":1}";
        restartWith(v3);
        assertTrue(settingsShown().contains("marketplace=scarce (buy 1.25x"));
        run("/qbb settings set marketplace generous", "/qbb settings set quests relaxed");
        String refused = "Could not save QBB settings: QBB config v3 is newer than supported v2; settings are read-only "
                + "to protect future fields";
        assertEquals(List.of("Alice: " + refused, "Alice: " + refused), takeOutput());
        assertEquals(v3, Files.readString(file()));
    }

    @Test
    void invalidFileAtStartLeavesDefaultsAndNoSavePath() throws IOException {
        // A top-level array is not a valid config: defaults stay live and the server has no file
        // it may save to, so the later set command is refused and the file is untouched.
        restartWith("[1,2]");
        assertTrue(settingsShown().contains("marketplace=standard (buy 1.00x, sell 1.00x)"));
        run("/qbb settings set marketplace scarce");
        assertEquals(List.of("Alice: Could not save QBB settings: QBB config has not been loaded yet"), takeOutput());
        assertEquals("[1,2]", Files.readString(file()));
    }

    @Test
    void reloadMarketAppliesAnEditedFileAndKeepsTheLastGoodOne() throws IOException {
        run("login Alice");
        // The file is edited while the server runs; reload_market re-reads it without a restart.
        Files.writeString(file(), "{\"configVersion\":2,\"marketplaceDifficulty\":\"scarce\","
                + "\"buyOverrides\":{\"minecraft:diamond\":200}}");
        run("/qbb reload_market");
        assertTrue(printed("Alice: Reloaded QBB market config and reinitialized registry."));
        // Diamond override 200 × scarce 1.25 = 250, read on the client to show the resync.
        assertEquals(250.0, MarketplaceRegistry.getClientBuyPrice(DIAMOND), 1e-9);
        assertEquals(MarketplaceDifficulty.SCARCE, com.belroto.quantumblockbazaar.client.ClientSettingsState.getMarketplaceDifficulty());

        // Unlike an invalid file at start, a broken file on reload keeps the previous live
        // settings, and saving still works from them.
        Files.writeString(file(), "{ broken");
        takeOutput();
        run("/qbb reload_market", "/qbb settings set quests relaxed");
        assertEquals("Alice: QBB config is invalid; the previous live settings were kept. Check the server log.", takeOutput().get(0));
        assertEquals(250.0, MarketplaceRegistry.getBuyPrice(DIAMOND), 1e-9);
        assertTrue(Files.readString(file()).contains("\"minecraft:diamond\": 200.0"), "the kept settings stay writable");
    }

    @Test
    void outOfRangeValuesFallBackOrAreClamped() throws IOException {
        // Each value is handled separately. An unknown preset falls back to standard, and
        // upper-case RELAXED is accepted. Global multipliers are clamped to 0 and 1e6. Quest
        // overrides out of range are dropped for the relaxed values (0.75x, 1.15x, 7 active, 10.00
        // reroll), while 10000 rerolls and a 1000 penalty are kept.
        restartWith("{\"configVersion\":2,\"marketplaceDifficulty\":\"insane\",\"questDifficulty\":\"RELAXED\","
                + "\"globalBuyMultiplier\":-3,\"globalSellMultiplier\":5e6,\"questOverrides\":{\"requirementMultiplier\":0,"
                + "\"rewardMultiplier\":1001,\"maxActiveQuests\":101,\"rerollCost\":-1,\"maxRerollsPerRefresh\":10000,"
                + "\"abandonReputationPenalty\":1000}}");
        assertTrue(settingsShown().endsWith("marketplace=standard+custom (buy 0.00x, sell 1000000.00x), quests=relaxed+custom "
                + "(requirements 0.75x, rewards 1.15x, active 7, reroll 10.00/10000, abandon -1000 rep)"));
        // A zero buy multiplier would make diamonds free; the price is held at 0.01 instead.
        assertEquals(0.01, MarketplaceRegistry.getBuyPrice(DIAMOND), 1e-9, "price floor");

        // A NaN buy multiplier is dropped, leaving 1.00x, while the valid sell value in the same
        // file still applies.
        restartWith("{\"configVersion\":2,\"globalBuyMultiplier\":NaN,\"globalSellMultiplier\":0.5}");
        assertTrue(settingsShown().contains("(buy 1.00x, sell 0.50x)"), "non-finite dropped");
    }
}
