/*
 * Drives the Auto-Sell Chest's owner panel with scripted clicks, keys and typing, and checks both
 * the rendered screen text and the server-side block entity. The first test covers the screen's
 * own checks (an empty box, an offline name), claiming the chest with ME, renaming it with a
 * lower-case name, and a refused claim by a player who is not the owner. The second test sends
 * SetOwnerPacket by hand to show which requests the server drops without a reply and which it
 * answers. Each hand-sent packet is followed by host.flush, so the server has handled it before
 * any state is read.
 */
package com.belroto.quantumblockbazaar.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belroto.quantumblockbazaar.HostTestBase;
import com.belroto.quantumblockbazaar.block.entity.AutoSellChestBlockEntity;


import net.minecraft.client.GuiHost;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;

/** Setting an Auto-Sell Chest's owner on its screen and the server's rules for it. */
class SetOwnerPacketTest extends HostTestBase {
    /**
     * Click points on the owner panel: SET sends the name typed in the box, and ME claims the
     * chest for the player viewing it.
     */
    private static final String SET = "click 300 255";
    private static final String ME = "click 270 255";

    /**
     * Joins all text drawn in one render at (0, 0), so a substring check can match anywhere on the
     * screen.
     */
    private String shown() {
        return String.join(" ", renderedTexts(0, 0));
    }

    /**
     * Reads the owner name from the server world's block entity rather than from what the screen
     * shows.
     */
    private String owner(int x, int y, int z) {
        return ((AutoSellChestBlockEntity) host.server().overworld().getBlockEntity(new BlockPos(x, y, z))).getOwnerName();
    }

    @Test
    void ownerIsSetOnTheScreenByNameOrMe() {
        run("login Alice", "login Bob", "player Alice", "place quantumblockbazaar:auto_sell_chest 1 64 1",
                "open 1 64 1", SET);
        assertTrue(shown().contains("Owner: Not Set"));
        assertTrue(shown().contains("Enter an online player name!"));
        // The prompt comes from the screen alone; there is no server reply, so no packet was sent.
        assertFalse(printed("Invalid owner name!"), "an empty box sends nothing");

        // An offline name is rejected before any change, so the chest stays unowned.
        run("click 210 255", "type Carol", SET);
        assertTrue(shown().contains("Player 'Carol' is not online!"));

        run(ME);
        assertTrue(shown().contains("Owner: Alice"));
        // End and five backspaces erase the five letters left in the box; the lower-case "bob"
        // still resolves to the online player Bob, whose exact name and UUID are stored.
        run("click 210 255", "key end", "key backspace", "key backspace", "key backspace", "key backspace",
                "key backspace", "type bob", "key enter");
        assertTrue(shown().contains("Owner set to: Bob"));
        assertTrue(shown().contains("Owner: Bob"));
        assertEquals(host.server().getPlayerList().getPlayerByName("Bob").getUUID(),
                ((AutoSellChestBlockEntity) host.server().overworld().getBlockEntity(new BlockPos(1, 64, 1))).getOwnerUUID());

        // Alice no longer owns the chest, so her claim is refused and the owner stays Bob.
        run(ME);
        assertTrue(shown().contains("This chest is owned by Bob!"));
        assertEquals("Bob", owner(1, 64, 1));

        // Samples the top-left pixel behind the chest screen so its dimming can be compared with
        // the terminal screen's.
        int dimmed = GuiHost.render(0, 0).getRGB(0, 0);
        run("close", "place quantumblockbazaar:quantum_block_terminal 3 64 1", "open 3 64 1");
        assertEquals(GuiHost.render(0, 0).getRGB(0, 0), dimmed, "the world behind is dimmed once, as behind the terminal");
    }

    @Test
    void requestsAwayFromTheOpenChestAreIgnoredAndBlankNamesRefused() {
        // The chest at -7 64 -3 is out of the server's reach for Alice, so her claim gets no
        // answer; the screen shows "Checking..." through tick 59 and gives up at tick 60.
        run("login Alice", "place quantumblockbazaar:auto_sell_chest 1 64 1",
                "place quantumblockbazaar:auto_sell_chest 2 64 1", "place quantumblockbazaar:auto_sell_chest -7 64 -3",
                "open -7 64 -3", ME, "tick 59");
        assertTrue(shown().contains("Checking..."));
        run("tick 1");
        assertTrue(shown().contains("No response - try again"), "8 blocks or more from the chest's corner");
        assertEquals("", owner(-7, 64, -3));

        // From here packets are sent by hand, first with no menu open and then with chest (1, 64,
        // 1)'s menu open but aimed at chest (2, 64, 1); both are dropped with no chat reply.
        run("close");
        takeOutput();
        PacketHandler.sendToServer(new SetOwnerPacket(new BlockPos(1, 64, 1), "Alice"));
        host.flush();
        run("open 1 64 1");
        PacketHandler.sendToServer(new SetOwnerPacket(new BlockPos(2, 64, 1), "Alice"));
        host.flush();
        assertEquals("", owner(1, 64, 1), "no menu open");
        assertEquals("", owner(2, 64, 1), "the menu is another chest's");
        assertFalse(printed("Alice: "));

        // A whitespace-only name for the chest whose menu is open does get a reply, unlike the
        // ignored requests above.
        PacketHandler.sendToServer(new SetOwnerPacket(new BlockPos(1, 64, 1), "   "));
        host.flush();
        assertTrue(printed("Alice: Invalid owner name!"));
    }
}
