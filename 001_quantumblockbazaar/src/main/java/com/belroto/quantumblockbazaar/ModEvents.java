/*
 * Keeps each player's client in step with the server-side credit balance. On login and on every
 * dimension change, both handlers read the player's PlayerCredits attachment and send its current
 * value in a SyncCreditsPacket. They run on the game event bus and share the same read-then-send
 * steps.
 */
package com.belroto.quantumblockbazaar;

import com.belroto.quantumblockbazaar.capability.PlayerCredits;
import com.belroto.quantumblockbazaar.network.PacketHandler;
import com.belroto.quantumblockbazaar.network.SyncCreditsPacket;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

@EventBusSubscriber(modid = QuantumBlockBazaar.MOD_ID, bus = EventBusSubscriber.Bus.GAME)
public class ModEvents {

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // The pattern match limits the sync to ServerPlayer, the type sendToPlayer takes as its
        // target.
        if (event.getEntity() instanceof ServerPlayer player) {
            PlayerCredits credits = player.getData(PlayerCredits.PLAYER_CREDITS);
            PacketHandler.sendToPlayer(new SyncCreditsPacket(credits.getCredits()), player);
        }
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Repeats the login sync after a dimension change, so the client again gets the server's
        // current balance.
        if (event.getEntity() instanceof ServerPlayer player) {
            PlayerCredits credits = player.getData(PlayerCredits.PLAYER_CREDITS);
            PacketHandler.sendToPlayer(new SyncCreditsPacket(credits.getCredits()), player);
        }
    }
}
