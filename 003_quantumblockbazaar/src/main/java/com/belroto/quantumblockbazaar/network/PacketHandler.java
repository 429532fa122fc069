/*
 * Registers every custom payload on the quantumblockbazaar network channel with NeoForge, and
 * offers two thin helpers for sending. Each registration binds three things: a payload's type, the
 * stream codec that turns it into bytes, and the static handle method that receives it. The
 * registrations are grouped by direction: playToServer for payloads a client sends, and
 * playToClient for payloads the server sends. register must receive the payload-registration event
 * before any of these payloads is sent, because only registered types can be encoded or handled.
 */
package com.belroto.quantumblockbazaar.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class PacketHandler {
    /**
     * NeoForge compares this string between client and server. If a codec's byte layout changes
     * but this string stays the same, a mismatched client and server still connect and then
     * misread each other's packets.
     */
    private static final String PROTOCOL_VERSION = "1";

    public static void register(RegisterPayloadHandlersEvent event) {
        // Every registration below goes through this one versioned registrar, so all payloads
        // share the namespace and PROTOCOL_VERSION.
        PayloadRegistrar registrar = event.registrar("quantumblockbazaar").versioned(PROTOCOL_VERSION);

        // --- Client → Server ---

        registrar.playToServer(
            BuyItemPacket.TYPE,
            BuyItemPacket.STREAM_CODEC,
            (packet, context) -> BuyItemPacket.handle(packet, context)
        );

        registrar.playToServer(
            SellItemPacket.TYPE,
            SellItemPacket.STREAM_CODEC,
            (packet, context) -> SellItemPacket.handle(packet, context)
        );

        registrar.playToServer(
            SwitchTabPacket.TYPE,
            SwitchTabPacket.STREAM_CODEC,
            (packet, context) -> SwitchTabPacket.handle(packet, context)
        );
        registrar.playToServer(
            SetOwnerPacket.TYPE,
            SetOwnerPacket.STREAM_CODEC,
            (packet, context) -> SetOwnerPacket.handle(packet, context)
        );

        // --- Server → Client ---

        registrar.playToClient(
            SyncCreditsPacket.TYPE,
            SyncCreditsPacket.STREAM_CODEC,
            (packet, context) -> SyncCreditsPacket.handle(packet, context)
        );

        registrar.playToClient(
            PlaySoundPacket.TYPE,
            PlaySoundPacket.STREAM_CODEC,
            (packet, context) -> PlaySoundPacket.handle(packet, context)
        );

        registrar.playToClient(
            SyncMarketplacePacket.TYPE,
            SyncMarketplacePacket.STREAM_CODEC,
            (packet, context) -> SyncMarketplacePacket.handle(packet, context)
        );

        registrar.playToClient(
            SetOwnerResponsePacket.TYPE,
            SetOwnerResponsePacket.STREAM_CODEC,
            (packet, context) -> SetOwnerResponsePacket.handle(packet, context)
        );
        
        registrar.playToClient(
            SyncMarketEventPacket.TYPE,
            SyncMarketEventPacket.STREAM_CODEC,
            (packet, context) -> SyncMarketEventPacket.handle(packet, context)
        );

        // Quest packets — Client → Server
        registrar.playToServer(AcceptQuestPacket.TYPE, AcceptQuestPacket.STREAM_CODEC,
                (packet, context) -> AcceptQuestPacket.handle(packet, context));
        // Quest payloads use the same three-argument pattern in a compact form: accept, complete
        // and abandon travel to the server, and only SyncQuestDataPacket travels back.
        registrar.playToServer(CompleteQuestPacket.TYPE, CompleteQuestPacket.STREAM_CODEC,
                (packet, context) -> CompleteQuestPacket.handle(packet, context));
        registrar.playToServer(AbandonQuestPacket.TYPE, AbandonQuestPacket.STREAM_CODEC,
                (packet, context) -> AbandonQuestPacket.handle(packet, context));

        // Quest packets — Server → Client
        registrar.playToClient(SyncQuestDataPacket.TYPE, SyncQuestDataPacket.STREAM_CODEC,
                (packet, context) -> SyncQuestDataPacket.handle(packet, context));
    }

    // Helpers: send from the client to the server, or from the server to one player
    public static void sendToServer(CustomPacketPayload message) {
        // This works only on the client, since it sends over the local player's connection. The
        // payload must be one of the playToServer types registered above.
        PacketDistributor.sendToServer(message);
    }

    public static void sendToPlayer(CustomPacketPayload message, net.minecraft.server.level.ServerPlayer player) {
        // The argument order is swapped compared with PacketDistributor.sendToPlayer, which takes
        // the player first. The payload should be a playToClient type.
        PacketDistributor.sendToPlayer(player, message);
    }
}
