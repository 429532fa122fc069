/*
 * Tests the terminal's server-side trade rules. It opens the real terminal screen through scripted
 * clicks, then sends the buy, sell and sell-all packets that screen's client would send. Each
 * packet is flushed through the host so the server has handled it before balance, inventory and
 * history are read. A refused trade shows up as the item-break sound line, and refusals are
 * checked to leave credits, items and history unchanged.
 */
package com.belroto.quantumblockbazaar.container;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belroto.quantumblockbazaar.HostTestBase;
import com.belroto.quantumblockbazaar.capability.TransactionHistory;
import com.belroto.quantumblockbazaar.marketplace.MarketplaceRegistry;
import com.belroto.quantumblockbazaar.network.BuyItemPacket;
import com.belroto.quantumblockbazaar.network.PacketHandler;
import com.belroto.quantumblockbazaar.network.SellAllPacket;
import com.belroto.quantumblockbazaar.network.SellItemPacket;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import org.junit.jupiter.api.Test;

/** The trade rules on the server, reached by the packets the terminal's client sends. */
class QuantumTerminalContainerTest extends HostTestBase {
    private static final ResourceLocation SAND = ResourceLocation.parse("minecraft:sand");
    private static final ResourceLocation IRON = ResourceLocation.parse("minecraft:iron_ingot");
    private static final ResourceLocation DIAMOND = ResourceLocation.parse("minecraft:diamond");
    private static final ResourceLocation GREEN_CHIP = ResourceLocation.parse("quantumblockbazaar:credit_chip_green");
    /**
     * The line the host prints when the server plays the item-break sound for a refused trade.
     */
    private static final String BREAK = "Alice: sound minecraft:entity.item.break";

    /** Logs in, does the verbs, then opens the terminal's market on the buy or the sell tab. */
    private void openTerminal(boolean sellTab, String... before) {
        run("login Alice");
        run(before);
        // Placing and opening the block, then clicking at (200, 100), opens the market on its buy
        // tab; the click at (340, 50) switches to the sell tab, which the server checks before
        // accepting sales.
        run("place quantumblockbazaar:quantum_block_terminal 1 64 1", "open 1 64 1", "click 200 100");
        if (sellTab) {
            run("click 340 50");
        }
        takeOutput();
    }

    /**
     * Flushing delivers the packet to the server before the next assertion runs.
     */
    private void send(CustomPacketPayload packet) {
        PacketHandler.sendToServer(packet);
        host.flush();
    }

    /**
     * The server-side balance, in hundredths of a credit.
     */
    private long units() {
        return creditUnits(host.player());
    }

    private int count(ResourceLocation id) {
        return host.player().getInventory().countItem(BuiltInRegistries.ITEM.get(id));
    }

    @Test
    void pricesRoundHalfUpToACentAndAffordabilityUsesTheRoundedPrice() {
        // Scarce together with Pirate Raids prices sand at 1.625 credits, which rounds half up to
        // 1.63 when charged.
        openTerminal(false, "/qbb give_credits Alice 3.25", "/qbb settings set marketplace scarce",
                "/qbb event start Pirate Raids");
        assertEquals(1.625, MarketplaceRegistry.getClientBuyItem(SAND).getPrice(), 1e-9);
        send(new BuyItemPacket(SAND, 5));
        assertEquals(1, count(SAND), "3.25 buys one at 1.63, not two");
        // 325 − 163 = 162 units remain; affordability is checked against the rounded 1.63, so a
        // second sand at 3.26 total is refused.
        assertEquals(162, units());

        // Back on standard, Surplus Harvest prices melon slices at 0.075, rounded per item to 8
        // units.
        run("/qbb settings set marketplace standard", "/qbb event start Surplus Harvest", "give minecraft:melon_slice 10",
                "click 340 50");
        send(new SellItemPacket(ResourceLocation.parse("minecraft:melon_slice"), 10));
        assertEquals(162 + 10 * 8, units(), "0.075 a slice is paid as 0.08");
    }

    @Test
    void refusedTradesChangeNothing() {
        // The refused cases below end with checks that nothing moved: no items bought, no history
        // entry, and the balance still at 100000 units.
        openTerminal(false);
        send(new BuyItemPacket(IRON, 1));
        assertTrue(printed(BREAK), "no credits");
        // 2304 diamonds are 36 full stacks, filling every main slot, so even an affordable
        // purchase has nowhere to go.
        run("/qbb give_credits Alice 1000", "give minecraft:diamond 2304");
        takeOutput();
        send(new BuyItemPacket(IRON, 1));
        assertTrue(printed(BREAK), "full inventory");
        // An unknown item id and a sale sent while the buy tab is shown are both ignored.
        send(new BuyItemPacket(ResourceLocation.parse("minecraft:no_such_item"), 1));
        send(new SellItemPacket(DIAMOND, 1));
        assertEquals(2304, count(DIAMOND), "selling on the buy tab");

        run("click 340 50");
        takeOutput();
        // On the sell tab a buy is ignored, and selling unheld iron or a zero amount is refused.
        send(new BuyItemPacket(IRON, 1));
        send(new SellItemPacket(IRON, 1));
        assertTrue(printed(BREAK), "no iron held");
        send(new SellItemPacket(DIAMOND, 0));
        assertEquals(0, count(IRON));
        assertEquals(2304, count(DIAMOND));
        assertEquals(100000, units());
        assertTrue(host.player().getData(TransactionHistory.TRANSACTION_HISTORY).getEntries().isEmpty());
    }

    @Test
    void purchasesFillStacksUntilTheInventoryIsFullAndChargeOnlyWhatFits() {
        // 2176 diamonds are 34 stacks, leaving two free slots: of 200 chips asked for, 128 are
        // delivered and only 128 × 100 units are charged, filling the last slot to 64.
        openTerminal(false, "/qbb give_credits Alice 1000", "give minecraft:diamond 2176");
        send(new BuyItemPacket(GREEN_CHIP, 200));
        assertEquals(128, count(GREEN_CHIP));
        assertEquals(64, host.player().getInventory().items.get(35).getCount());
        assertEquals(100000 - 12800, units());
        assertEquals("128× Green Credit Chip",
                host.player().getData(TransactionHistory.TRANSACTION_HISTORY).getEntries().get(0).description());
    }

    @Test
    void onlyPlainMainInventoryStacksAreSold() {
        // Five plain diamonds, three in the offhand, and two in main slot 20 with a potion
        // component: only the five plain ones count for sale.
        openTerminal(true, "give minecraft:diamond 5");
        host.player().getInventory().offhand.set(0, new ItemStack(Items.DIAMOND, 3));
        ItemStack marked = new ItemStack(Items.DIAMOND, 2);
        marked.set(DataComponents.POTION_CONTENTS, new PotionContents(Potions.STRONG_HEALING));
        host.player().getInventory().items.set(20, marked);

        send(new SellItemPacket(DIAMOND, 6));
        assertTrue(printed(BREAK), "only 5 plain diamonds in the main inventory");
        // An amount above what is held sells every plain diamond, 5 × 12000 units, whereas an
        // exact request for 6 was refused.
        send(new SellItemPacket(DIAMOND, Integer.MAX_VALUE));
        assertEquals(5 * 12000, units());
        takeOutput();
        // Sell-all also skips the offhand and the marked stack, so with no plain items left it is
        // refused.
        send(new SellAllPacket());
        assertTrue(printed(BREAK), "nothing plain left");
        assertEquals(3, host.player().getInventory().offhand.get(0).getCount());
        assertEquals(2, host.player().getInventory().items.get(20).getCount());
        assertEquals(5 * 12000, units());
    }

    @Test
    void salesThatWouldOverflowTheBalanceAreRefused() {
        // 92233720368547000 credits are 9223372036854700000 units, 75807 below the long maximum.
        // Seven diamonds at 12000 would add 84000 and are refused, including through sell-all; six
        // add 72000 and fit.
        openTerminal(true, "/qbb give_credits Alice 92233720368547000", "give minecraft:diamond 7");
        long balance = units();
        send(new SellItemPacket(DIAMOND, 7));
        send(new SellAllPacket());
        assertEquals(7, count(DIAMOND));
        assertEquals(balance, units());
        // No experience-orb sound is printed for the refused sales.
        assertFalse(printed("experience_orb"));
        send(new SellItemPacket(DIAMOND, 6));
        assertEquals(balance + 6 * 12000, units(), "what still fits is sold");
    }
}
