/*
 * Loads price CSV resources through CSVItemLoader on top of the catalogue the server built at
 * start, and checks what the loader adds, skips and refuses. A successful load returns true; a
 * file without a header row or a missing resource returns false.
 */
package com.belroto.quantumblockbazaar.marketplace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belroto.quantumblockbazaar.HostTestBase;

import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

class DefaultModPricesTest extends HostTestBase {

    private static ResourceLocation id(String text) {
        return ResourceLocation.parse(text);
    }

    @Test
    void shippedCsvLoadsAndSkipsCreateRowsWithoutCreate() {
        // Sizes are taken first: loading the shipped CSV again leaves both lists at their start
        // sizes, and no item from the absent create namespace appears.
        int buy = MarketplaceRegistry.getBuyItems().size();
        int sell = MarketplaceRegistry.getSellItems().size();
        assertTrue(CSVItemLoader.loadFromResource("data/quantumblockbazaar/marketplace/default_mod_prices.csv"));
        assertEquals(buy, MarketplaceRegistry.getBuyItems().size());
        assertEquals(sell, MarketplaceRegistry.getSellItems().size());
        assertTrue(Stream.concat(MarketplaceRegistry.getBuyItems().stream(), MarketplaceRegistry.getSellItems().stream())
                .noneMatch(item -> item.getId().getNamespace().equals("create")));
    }

    @Test
    void rowsOfExistingItemsAreListed() {
        // Iron and emerald base prices are saved so the test file can be shown to leave them
        // unchanged.
        double emerald = MarketplaceRegistry.getBuyBasePrice(id("minecraft:emerald"));
        double iron = MarketplaceRegistry.getBuyBasePrice(id("minecraft:iron_ingot"));
        assertTrue(CSVItemLoader.loadFromResource("marketplace/other_mod_prices.csv"));
        MarketplaceItem chest = MarketplaceRegistry.getBuyItem(id("minecraft:chest"));
        assertEquals(12.5, chest.getBasePrice());
        assertEquals("misc", chest.getCategory());
        assertEquals(3.0, MarketplaceRegistry.getSellItem(id("minecraft:chest")).getBasePrice());
        MarketplaceItem diamond = MarketplaceRegistry.getBuyItem(id("minecraft:diamond"));
        // A display name holding a comma comes through as one field.
        assertEquals("Shiny, Diamond", diamond.getDisplayName());
        assertEquals(1.5, diamond.getBasePrice());
        // A row for an item of an absent mod is not listed.
        assertFalse(MarketplaceRegistry.canBuy(id("othermod:widget")));
        assertEquals(iron, MarketplaceRegistry.getBuyBasePrice(id("minecraft:iron_ingot")));
        assertEquals(emerald, MarketplaceRegistry.getBuyBasePrice(id("minecraft:emerald")));
        assertFalse(CSVItemLoader.loadFromResource("marketplace/no_header.csv"));
        assertFalse(CSVItemLoader.loadFromResource("marketplace/absent.csv"));
    }
}
