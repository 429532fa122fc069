/*
 * Checks that the market event and quest board are saved with the world and come back, on both
 * server and client, after a restart. Also checks that stopping the server leaves no active event
 * on either side and an empty board.
 */
package com.belroto.quantumblockbazaar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belroto.quantumblockbazaar.event.MarketEventManager;
import com.belroto.quantumblockbazaar.quest.PlayerQuestData;
import com.belroto.quantumblockbazaar.quest.QuestManager;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** The server lifecycle: the world's saved event and board come back at restart; stopping clears them. */
class QuantumBlockBazaarTest extends HostTestBase {
    @Test
    void restartBringsBackTheEventAndTheBoard() {
        // 24000 ticks are one in-game day, so the remaining-day count checked after the restart is
        // the value after that day has passed.
        run("login Alice", "/qbb event start Ore Discovery", "tick 24000");
        // Board ids are captured in order, so the restored board must keep the same order too.
        List<UUID> board = ids(QuestManager.getQuestBoard());
        run("restart");
        assertEquals("Ore Discovery", MarketEventManager.getServerActiveEvent().getName());
        assertEquals(2, MarketEventManager.getServerActiveEvent().getRemainingDays());
        assertEquals(board, ids(QuestManager.getQuestBoard()));
        // The client's copies are checked too, so the restart must also resend the event and the
        // board.
        assertEquals("Ore Discovery", MarketEventManager.getClientActiveEvent().getName());
        assertEquals(board, ids(PlayerQuestData.getClientBoard()));
    }

    @Test
    void serverStopClearsTheInMemoryState() {
        run("login Alice", "/qbb event start Ore Discovery", "tick 1");
        // Stopping the server directly, without a restart, must clear the static server and client
        // state.
        host.server().stop();
        assertNull(MarketEventManager.getServerActiveEvent());
        assertNull(MarketEventManager.getClientActiveEvent());
        assertTrue(QuestManager.getQuestBoard().isEmpty());
    }
}
