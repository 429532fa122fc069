package com.belroto.quantumblockbazaar.event;

import com.belroto.quantumblockbazaar.QuantumBlockBazaar;
import com.belroto.quantumblockbazaar.network.PacketHandler;
import com.belroto.quantumblockbazaar.network.ServerMarketplaceSync;
import com.belroto.quantumblockbazaar.network.SyncMarketEventPacket;

import java.util.Random;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Server-side manager for dynamic market events.
 *
 * Events tick once per in-game day (every 24000 ticks). A random event
 * has a 20% chance to start on a new day. The active event modifies
 * buy/sell prices for affected categories until it expires.
 *
 * State persists to CompoundTag via MarketEventSavedData.
 */
public class MarketEventManager {

    /**
     * Rolled once per new day, and only while no event is active.
     */
    private static final double EVENT_TRIGGER_CHANCE = 0.20D;
    private static final Random RANDOM = new Random();

    private static MarketEvent activeEvent = null;
    /**
     * -1 means no day has been seen yet since the last reset.
     */
    private static long lastKnownGameDay = -1;

    // Client-side synced data
    private static MarketEvent clientActiveEvent = null;

    private MarketEventManager() {}

    /**
     * Called every server tick. Detects in-game day boundaries
     * and triggers event ticking on new days.
     */
    public static void onServerTick(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        if (overworld == null) return;

        long currentGameDay = gameDay(overworld.getGameTime());
        // The first tick only records the day, so a start or reset is not counted as a day
        // boundary.
        if (lastKnownGameDay < 0) {
            lastKnownGameDay = currentGameDay;
            return;
        }

        // Game time went backwards; resync without ticking the event.
        if (currentGameDay < lastKnownGameDay) {
            lastKnownGameDay = currentGameDay;
        } else if (currentGameDay > lastKnownGameDay) {
            lastKnownGameDay = currentGameDay;
            onNewDay(server);
        }
    }

    /**
     * Expiry runs before the roll, so an event that ends today can be replaced on the same day.
     */
    private static void onNewDay(MinecraftServer server) {
        // 1. Tick the active event's elapsed days
        if (activeEvent != null) {
            activeEvent.incrementDay();
            if (activeEvent.isExpired()) {
                QuantumBlockBazaar.LOGGER.info(
                        "Market event '{}' expired after {} days",
                        activeEvent.getName(), activeEvent.getDurationDays());
                activeEvent = null;
                saveToDisk(server);
                // Ending an event sends full price data as well as event state.
                syncToAllPlayers(server);
            } else {
                QuantumBlockBazaar.LOGGER.info(
                        "Market event '{}' day {}/{}",
                        activeEvent.getName(), activeEvent.getElapsedDays(),
                        activeEvent.getDurationDays());
                saveToDisk(server);
                // Only elapsed days changed, so event state alone is sent.
                syncEventStateToAllPlayers(server);
            }
        }

        // 2. Roll for a new random event if none currently active
        if (activeEvent == null && RANDOM.nextDouble() < EVENT_TRIGGER_CHANCE) {
            // Starts at elapsed 0. Its first increment comes at the next day boundary, so a 1-day
            // event ends there.
            activeEvent = MarketEventDefinitions.getRandomEvent(RANDOM);
            QuantumBlockBazaar.LOGGER.info(
                    "Market event started: '{}' for {} days — {}",
                    activeEvent.getName(), activeEvent.getDurationDays(),
                    activeEvent.getFlavorText());
            saveToDisk(server);
            syncToAllPlayers(server);
        }
    }

    public static MarketEvent getServerActiveEvent() {
        return activeEvent;
    }

    public static MarketEvent getClientActiveEvent() {
        return clientActiveEvent;
    }

    /**
     * Forcefully starts a specific event.
     */
    public static void forceStartEvent(MarketEvent event, MinecraftServer server) {
        // Replaces any running event. event must be non-null; use forceStopEvent to clear.
        activeEvent = event;
        QuantumBlockBazaar.LOGGER.info("Force-started market event: '{}' for {} days",
                event.getName(), event.getDurationDays());
        saveToDisk(server);
        syncToAllPlayers(server);
    }

    /**
     * Forcefully stops the active event.
     */
    public static void forceStopEvent(MinecraftServer server) {
        if (activeEvent != null) {
            QuantumBlockBazaar.LOGGER.info("Force-stopped market event: '{}'",
                    activeEvent.getName());
            activeEvent = null;
            saveToDisk(server);
            syncToAllPlayers(server);
        }
    }

    /**
     * Called when the server world loads — restores event state from SavedData.
     */
    public static void onWorldLoad(ServerLevel level) {
        // State lives only in overworld saved data, the same level saveToDisk writes to.
        if (!level.dimension().equals(ServerLevel.OVERWORLD)) return;
        MarketEventSavedData savedData = MarketEventSavedData.get(level);
        activeEvent = savedData.getActiveEvent();
        // Recorded so that loading is not counted as a new day.
        lastKnownGameDay = gameDay(level.getGameTime());
        if (activeEvent != null) {
            QuantumBlockBazaar.LOGGER.info(
                    "Loaded active market event: '{}' ({}/{} days)",
                    activeEvent.getName(), activeEvent.getElapsedDays(),
                    activeEvent.getDurationDays());
        }
    }

    /**
     * Syncs the active event state to a single player.
     */
    public static void syncToPlayer(ServerPlayer player) {
        // activeEvent is null when no event runs; it is passed on as is.
        PacketHandler.sendToPlayer(SyncMarketEventPacket.create(activeEvent), player);
    }

    /**
     * Syncs the active event state to all connected players.
     */
    public static void syncToAllPlayers(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            syncToPlayer(player);
            // Also send full price data alongside the event
            ServerMarketplaceSync.sendTo(player);
        }
    }

    /**
     * Syncs only the event state, without price data, to all players.
     */
    private static void syncEventStateToAllPlayers(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            syncToPlayer(player);
        }
    }

    /**
     * Client-side handler for receiving/updating the active event.
     */
    public static void setClientEvent(MarketEvent event) {
        // Client copy, kept separate from the server-side activeEvent.
        clientActiveEvent = event;
    }

    /**
     * Resets all state.
     */
    public static void reset() {
        // Clears memory only; saved data is left unchanged.
        activeEvent = null;
        clientActiveEvent = null;
        lastKnownGameDay = -1;
    }

    static long gameDay(long gameTime) {
        // 24000 ticks per day. 47999 gives 1 and 48000 gives 2. floorDiv sends -1 to -1, not 0.
        return Math.floorDiv(gameTime, 24000L);
    }

    /**
     * Nothing is saved when there is no overworld.
     */
    private static void saveToDisk(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        if (overworld != null) {
            MarketEventSavedData savedData = MarketEventSavedData.get(overworld);
            savedData.setActiveEvent(activeEvent);
        }
    }
}
