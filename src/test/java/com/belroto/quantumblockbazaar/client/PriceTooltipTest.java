/*
 * Checks the price lines added to item tooltips, as printed by the tooltip verb. Sellable items
 * show buy and sell lines, a buy-only item shows just its buy line, an unlisted item shows only
 * its name, and an active event changes the prices shown.
 */
package com.belroto.quantumblockbazaar.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belroto.quantumblockbazaar.HostTestBase;

import java.util.List;

import org.junit.jupiter.api.Test;

class PriceTooltipTest extends HostTestBase {

    private List<String> tooltip(String item) {
        // Discards earlier output so only this tooltip's lines are returned.
        takeOutput();
        run("tooltip " + item);
        return takeOutput();
    }

    @Test
    void listedItemsShowTheirMarketPrices() {
        run("login Alice");
        assertEquals(List.of("  Diamond", "  Buy: 600.00 credits", "  Sell: 120.00 credits"), tooltip("minecraft:diamond"));
        assertEquals(List.of("  Quantum Terminal Tablet", "  Buy: 1000.00 credits"), tooltip("quantumblockbazaar:quantum_terminal_tablet"));
        assertEquals(List.of("  Chest"), tooltip("minecraft:chest"));
        run("/qbb event start Metal Shortage");
        // Metal Shortage raises buy 600 × 1.5 = 900 and sell 120 × 1.3 = 156.
        assertEquals(List.of("  Diamond", "  Buy: 900.00 credits", "  Sell: 156.00 credits"), tooltip("minecraft:diamond"));
    }
}
