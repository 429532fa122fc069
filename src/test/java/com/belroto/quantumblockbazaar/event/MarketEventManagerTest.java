/*
 * Follows an active market event's day count as ticks pass on the scripted host, checking both the
 * server event and the client copy.
 */
package com.belroto.quantumblockbazaar.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belroto.quantumblockbazaar.HostTestBase;

import org.junit.jupiter.api.Test;

/** Daily market events: each new game day ages the active event until it ends. */
class MarketEventManagerTest extends HostTestBase {
    @Test
    void eachNewGameDayAgesTheEventUntilItEnds() {
        // A game day is 24000 ticks, so 23999 ticks stay on day 0 and one more starts day 1 of the
        // three-day event.
        run("login Alice", "/qbb event start Crop Drought", "tick 23999");
        assertEquals(0, MarketEventManager.getServerActiveEvent().getElapsedDays());
        run("tick 1");
        assertEquals(1, MarketEventManager.getServerActiveEvent().getElapsedDays());
        assertEquals(2, MarketEventManager.getClientActiveEvent().getRemainingDays());
        // Two more days end the event; a new random event may start that same day, so only its age
        // and the client's matching name are checked.
        run("tick 48000");
        MarketEvent after = MarketEventManager.getServerActiveEvent();
        assertTrue(after == null || after.getElapsedDays() == 0, "ended; at most a new event rolled that day");
        assertEquals(after == null ? null : after.getName(),
                MarketEventManager.getClientActiveEvent() == null ? null : MarketEventManager.getClientActiveEvent().getName());
    }
}
