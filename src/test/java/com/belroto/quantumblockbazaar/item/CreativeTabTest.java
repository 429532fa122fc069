/*
 * Prints the creative tabs through the host's "tab" verb and checks that the mod's tab lists its
 * terminal, tablet, auto-sell chest and four credit chips in that order under its title.
 */
package com.belroto.quantumblockbazaar.item;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belroto.quantumblockbazaar.HostTestBase;

import org.junit.jupiter.api.Test;

class CreativeTabTest extends HostTestBase {

    @Test
    void tabListsTheModsBlocksAndItemsUnderItsTitle() {
        run("tab");
        assertTrue(takeOutput().contains("Quantum Block Bazaar: quantumblockbazaar:quantum_block_terminal, "
                + "quantumblockbazaar:quantum_terminal_tablet, quantumblockbazaar:auto_sell_chest, "
                + "quantumblockbazaar:credit_chip_green, quantumblockbazaar:credit_chip_yellow, "
                + "quantumblockbazaar:credit_chip_red, quantumblockbazaar:credit_chip_blue"));
    }
}
