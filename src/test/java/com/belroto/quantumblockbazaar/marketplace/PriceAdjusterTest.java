/*
 * Checks how catalogue prices are derived: CSV base prices and config overrides, preset
 * multipliers, the 0.01 floor and 1e12 ceiling, fixed chip prices, a sell price capped at the buy
 * price, and event factors per category. assertPrices checks each expected price on both the
 * server and the client copy, so every case also shows the values were synced.
 */
package com.belroto.quantumblockbazaar.marketplace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belroto.quantumblockbazaar.HostTestBase;

import java.io.IOException;
import java.nio.file.Files;

import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

/** The catalogue and its prices: presets, clamps, chips, the sell cap and events. */
class PriceAdjusterTest extends HostTestBase {
    /**
     * Bare paths get the minecraft namespace, as short config keys do.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.parse(path.contains(":") ? path : "minecraft:" + path);
    }

    private static void assertPrices(String item, double buy, double sell) {
        assertEquals(buy, MarketplaceRegistry.getBuyPrice(id(item)), 1e-9, item + " buy");
        assertEquals(sell, MarketplaceRegistry.getSellPrice(id(item)), 1e-9, item + " sell");
        assertEquals(buy, MarketplaceRegistry.getClientBuyPrice(id(item)), 1e-9, item + " buy on the client");
        assertEquals(sell, MarketplaceRegistry.getClientSellPrice(id(item)), 1e-9, item + " sell on the client");
    }

    private void restartWith(String json) throws IOException {
        Files.writeString(gameDir.resolve("config/quantumblockbazaar_market.json"), json);
        run("restart", "login Alice");
    }

    @Test
    void catalogueIsBuiltFromListsOverridesAndExcludes() throws IOException {
        // Sizes with the default config: the sell list has one more entry than the buy list.
        assertEquals(54, MarketplaceRegistry.getBuyItems().size());
        assertEquals(55, MarketplaceRegistry.getSellItems().size());
        assertFalse(MarketplaceRegistry.canBuy(id("create:brass_ingot")), "CSV rows of absent mods are skipped");
        // The short key wheat resolves in the minecraft namespace, while the unknown item and the
        // malformed key add nothing.
        restartWith("{\"configVersion\":2,\"buyOverrides\":{\"wheat\":2.0,"
                + "\"minecraft:unknown_thing\":5,\"Bad Key!\":1,\"diamond\":1},\"sellOverrides\":{\"minecraft:diamond\":50},"
                + "\"buyExclude\":[\"minecraft:emerald\"],\"sellExclude\":[\"iron_ingot\"]}");
        // Wheat had no buy entry before; the override adds one under misc, named after the item.
        MarketplaceItem wheat = MarketplaceRegistry.getBuyItem(id("wheat"));
        assertEquals("misc", wheat.getCategory());
        assertEquals("Wheat", wheat.getDisplayName());
        assertPrices("wheat", 2.0, 0.1);
        assertPrices("diamond", 600.0, 50.0);
        assertFalse(MarketplaceRegistry.canBuy(id("emerald")));
        assertTrue(MarketplaceRegistry.canSell(id("emerald")));
        assertFalse(MarketplaceRegistry.canSell(id("iron_ingot")));
        assertFalse(MarketplaceRegistry.canBuy(id("unknown_thing")));
        // Adding wheat and excluding emerald leaves 54 to buy; excluding iron takes the sell list
        // from 55 to 54.
        assertEquals(54, MarketplaceRegistry.getBuyItems().size());
        assertEquals(54, MarketplaceRegistry.getSellItems().size());
    }

    @Test
    void presetsScalePricesWithinBoundsButNotChips() throws IOException {
        // Generous scales buy by 0.8 and sell by 1.2: iron goes 76 → 60.8 and 10 → 12, and diamond
        // buy goes 600 → 480. Its 5000 sell override is capped at that 480.
        restartWith("{\"configVersion\":2,\"marketplaceDifficulty\":\"generous\",\"buyOverrides\":{\"minecraft:gold_ingot\":0,"
                + "\"minecraft:emerald\":1e15},\"sellOverrides\":{\"minecraft:diamond\":5000}}");
        assertPrices("iron_ingot", 60.8, 12.0);
        assertPrices("diamond", 480.0, 480.0);
        // A zero override is raised to the 0.01 floor on both sides; the 1e15 emerald is held at
        // 1e12.
        assertPrices("gold_ingot", 0.01, 0.01);
        assertEquals(1.0e12, MarketplaceRegistry.getBuyPrice(id("emerald")), 1e-3);
        // Credit chips stay at 10 credits each way, unaffected by the preset.
        assertPrices("quantumblockbazaar:credit_chip_yellow", 10.0, 10.0);
        run("/qbb settings set marketplace scarce");
        // Scarce gives iron 76 × 1.25 = 95 to buy and 10 × 0.75 = 7.5 to sell; diamond 600 × 1.25
        // = 750 caps its sell override again.
        assertPrices("iron_ingot", 95.0, 7.5);
        assertPrices("diamond", 750.0, 750.0);
        assertPrices("quantumblockbazaar:credit_chip_yellow", 10.0, 10.0);
    }

    @Test
    void eventsScaleOnlyTheirCategories() {
        // Metal Shortage scales iron buy by 1.5 and sell by 1.3 (76 → 114, 10 → 13), while golden
        // carrot keeps its base price.
        run("login Alice", "/qbb event start Metal Shortage");
        assertPrices("iron_ingot", 114.0, 13.0);
        double carrot = MarketplaceRegistry.getBuyBasePrice(id("golden_carrot"));
        assertEquals(carrot, MarketplaceRegistry.getBuyPrice(id("golden_carrot")), 1e-9);
        // A new event replaces the old one: iron returns to 76 and 10, golden carrot buys at 1.8×
        // base, and wheat sells at 0.2, twice its 0.1.
        run("/qbb event start Crop Drought");
        assertPrices("iron_ingot", 76.0, 10.0);
        assertEquals(carrot * 1.8, MarketplaceRegistry.getBuyPrice(id("golden_carrot")), 1e-9);
        assertEquals(0.2, MarketplaceRegistry.getSellPrice(id("wheat")), 1e-9);
        // Trade Boom moves the arrow overrides of 3.0 buy and 1.0 sell to 2.4 and 1.2, leaving
        // chips at 10.
        run("/qbb event start Trade Boom");
        assertPrices("arrow", 2.4, 1.2);
        assertPrices("quantumblockbazaar:credit_chip_yellow", 10.0, 10.0);
        // Tech Surplus changes no buy price in the default catalogue.
        run("/qbb event start Tech Surplus");
        MarketplaceRegistry.getBuyItems().forEach(item ->
                assertEquals(item.getBasePrice(), item.getPrice(), 1e-9, item.getId() + " is in no tech/storage category"));
    }
}
