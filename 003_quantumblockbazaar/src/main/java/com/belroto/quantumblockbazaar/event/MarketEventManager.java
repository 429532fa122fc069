package com.belroto.quantumblockbazaar.event;

import com.belroto.quantumblockbazaar.QuantumBlockBazaar;
import com.belroto.quantumblockbazaar.network.PacketHandler;
import com.belroto.quantumblockbazaar.network.SyncMarketEventPacket;

import java.util.Random;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * All state is static, so there is one event per process: activeEvent on the server,
 * clientActiveEvent for the client copy. reset() must run between worlds or state carries over.
 */
public class MarketEventManager {

    private static final double EVENT_TRIGGER_CHANCE = 0.2; // 20% daily chance

    private static final Random RANDOM = new Random();

    private static MarketEvent activeEvent = null;
    private static long lastKnownDay = -1;

    // Client-side cache
    private static MarketEvent clientActiveEvent = null;

    private MarketEventManager() {}

    public static void onServerTick(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        if (overworld == null) return;

        // 24000 ticks per day. Example: day time 50000 is day 2.
        long currentDay = overworld.getDayTime() / 24000L;

        // -1 marks "not yet seen". The first tick only records the day and never counts as a new
        // day.
        if (lastKnownDay < 0) {
            // First tick after world load — just record the day
            lastKnownDay = currentDay;
            return;
        }

        // Setting time backwards only re-bases the counter; the event does not age.
        if (currentDay < lastKnownDay) {
            // Time was set back: count days from the earlier day
            lastKnownDay = currentDay;
        } else if (currentDay > lastKnownDay) {
            // One or more new days have passed
            lastKnownDay = currentDay;
            onNewDay(server);
        }
    }

    /**
     * Expiry runs before the start roll, so a new event can begin on the same day the old one
     * ends. Players are synced only when an event starts or ends; daily progress is saved but not
     * sent.
     */
    private static void onNewDay(MinecraftServer server) {
        // Advance existing event
        if (activeEvent != null) {
            activeEvent.incrementDay();
            if (activeEvent.isExpired()) {
                QuantumBlockBazaar.LOGGER.info("Market event '{}' expired after {} days",
                        activeEvent.getName(), activeEvent.getDurationDays());
                activeEvent = null;
                saveToDisk(server);
                syncToAllPlayers(server);
            } else {
                QuantumBlockBazaar.LOGGER.info("Market event '{}' day {}/{}",
                        activeEvent.getName(), activeEvent.getElapsedDays(), activeEvent.getDurationDays());
                saveToDisk(server);
            }
        }

        // Try to start a new event
        if (activeEvent == null && RANDOM.nextDouble() < EVENT_TRIGGER_CHANCE) {
            activeEvent = MarketEventDefinitions.getRandomEvent(RANDOM);
            QuantumBlockBazaar.LOGGER.info("Market event started: '{}' for {} days — {}",
                    activeEvent.getName(), activeEvent.getDurationDays(), activeEvent.getFlavorText());
            saveToDisk(server);
            syncToAllPlayers(server);
        }
    }

    public static MarketEvent getActiveEvent() {
        // A server-side event takes precedence; the client cache is used only when none is set.
        return activeEvent != null ? activeEvent : clientActiveEvent;
    }

    /**
     * Replaces any running event without logging or expiring it.
     */
    public static void forceStartEvent(MarketEvent event, MinecraftServer server) {
        activeEvent = event;
        QuantumBlockBazaar.LOGGER.info("Force-started market event: '{}' for {} days",
                event.getName(), event.getDurationDays());
        saveToDisk(server);
        syncToAllPlayers(server);
    }

    public static void forceStopEvent(MinecraftServer server) {
        if (activeEvent != null) {
            QuantumBlockBazaar.LOGGER.info("Force-stopped market event: '{}'", activeEvent.getName());
            activeEvent = null;
            saveToDisk(server);
            syncToAllPlayers(server);
        }
    }

    /**
     * Called during world load to restore persisted event state.
     */
    public static void onWorldLoad(ServerLevel level) {
        // Only the overworld holds event data, matching saveToDisk and onServerTick.
        if (!level.dimension().equals(ServerLevel.OVERWORLD)) return;

        MarketEventSavedData savedData = MarketEventSavedData.get(level);
        activeEvent = savedData.getActiveEvent();

        // Initialize lastKnownDay so onServerTick won't replay days that already passed
        // before this world session started.
        lastKnownDay = level.getDayTime() / 24000L;

        if (activeEvent != null) {
            QuantumBlockBazaar.LOGGER.info("Loaded active market event: '{}' ({}/{} days)",
                    activeEvent.getName(), activeEvent.getElapsedDays(), activeEvent.getDurationDays());
        }
    }

    public static void syncToPlayer(ServerPlayer player) {
        PacketHandler.sendToPlayer(
                SyncMarketEventPacket.create(activeEvent),
                player
        );
    }

    public static void syncToAllPlayers(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            syncToPlayer(player);
        }
    }

    public static void setClientEvent(MarketEvent event) {
        clientActiveEvent = event;
    }

    public static void reset() {
        activeEvent = null;
        clientActiveEvent = null;
        lastKnownDay = -1;
    }

    private static void saveToDisk(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        if (overworld != null) {
            MarketEventSavedData savedData = MarketEventSavedData.get(overworld);
            // setActiveEvent marks the data dirty, so the next world save writes it.
            savedData.setActiveEvent(activeEvent);
        }
    }
}
