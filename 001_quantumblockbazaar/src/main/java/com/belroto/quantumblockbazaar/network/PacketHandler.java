/*
 * Registers five custom payload types under the "quantumblockbazaar" namespace and gives helpers
 * for sending them. Buy, sell and tab-switch payloads travel from client to server, while credit
 * syncs and sounds travel from server to client. Each registered handler forwards to that packet's
 * own static handle method. register must receive the RegisterPayloadHandlersEvent before any of
 * these payloads can be sent.
 */
package com.belroto.quantumblockbazaar.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class PacketHandler {

    /**
     * Both sides register with this string, so changing it makes peers built with the old value
     * incompatible.
     */
    private static final String PROTOCOL_VERSION = "1";

    public static void register(RegisterPayloadHandlersEvent event) {
        final PayloadRegistrar registrar = event.registrar("quantumblockbazaar").versioned(PROTOCOL_VERSION);

        // playToServer handlers run on the server when a client sends the payload.
        registrar.playToServer(
                BuyItemPacket.TYPE,
                BuyItemPacket.STREAM_CODEC,
                (payload, context) -> BuyItemPacket.handle(payload, context));

        registrar.playToServer(
                SellItemPacket.TYPE,
                SellItemPacket.STREAM_CODEC,
                (payload, context) -> SellItemPacket.handle(payload, context));

        registrar.playToServer(
                SwitchTabPacket.TYPE,
                SwitchTabPacket.STREAM_CODEC,
                (payload, context) -> SwitchTabPacket.handle(payload, context));

        // playToClient handlers run on the receiving client.
        registrar.playToClient(
                SyncCreditsPacket.TYPE,
                SyncCreditsPacket.STREAM_CODEC,
                (payload, context) -> SyncCreditsPacket.handle(payload, context));

        registrar.playToClient(
                PlaySoundPacket.TYPE,
                PlaySoundPacket.STREAM_CODEC,
                (payload, context) -> PlaySoundPacket.handle(payload, context));
    }

    // Sends a packet from a client to the server
    public static void sendToServer(CustomPacketPayload message) {
        PacketDistributor.sendToServer(message);
    }

    // Sends a packet from the server to a specific client
    public static void sendToPlayer(CustomPacketPayload message, ServerPlayer player) {
        // PacketDistributor takes the player first, the reverse of this method's parameter order.
        PacketDistributor.sendToPlayer(player, message);
    }
}
