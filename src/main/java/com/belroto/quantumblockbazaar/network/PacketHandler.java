/*
 * Registers the payloads the mod exchanges, pairing each type with its stream codec and handler,
 * and offers two thin send helpers used by the packet handlers. register must run from the
 * RegisterPayloadHandlersEvent, because a payload type that is not registered there cannot be
 * encoded or decoded. Client-to-server types are bound with playToServer and server-to-client ones
 * with playToClient, so each handler runs only on the side that receives it. The send helpers wrap
 * PacketDistributor and are how server code, such as RequestSettingsPacket's handler, replies to a
 * client.
 */
package com.belroto.quantumblockbazaar.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class PacketHandler {

    /**
     * Version string attached to all payloads registered below. Client and server must register
     * the same string for these payloads to match, so it should change whenever a codec or the set
     * of payloads changes.
     */
    private static final String PROTOCOL_VERSION = "6";

    public static void register(final RegisterPayloadHandlersEvent event) {
        // The registrar is scoped to the mod namespace, which matches the namespace in each
        // payload's ResourceLocation.
        final PayloadRegistrar registrar = event.registrar("quantumblockbazaar").versioned(PROTOCOL_VERSION);

        // Client -> Server
        registrar.playToServer(
                BuyItemPacket.TYPE, BuyItemPacket.STREAM_CODEC,
                (msg, ctx) -> BuyItemPacket.handle(msg, ctx)
        );
        registrar.playToServer(
                SellItemPacket.TYPE, SellItemPacket.STREAM_CODEC,
                (msg, ctx) -> SellItemPacket.handle(msg, ctx)
        );
        registrar.playToServer(
                SellAllPacket.TYPE, SellAllPacket.STREAM_CODEC,
                (msg, ctx) -> SellAllPacket.handle(msg, ctx)
        );
        registrar.playToServer(
                SwitchTabPacket.TYPE, SwitchTabPacket.STREAM_CODEC,
                (msg, ctx) -> SwitchTabPacket.handle(msg, ctx)
        );
        registrar.playToServer(
                SetOwnerPacket.TYPE, SetOwnerPacket.STREAM_CODEC,
                (msg, ctx) -> SetOwnerPacket.handle(msg, ctx)
        );
        registrar.playToServer(
                RequestSettingsPacket.TYPE, RequestSettingsPacket.STREAM_CODEC,
                (msg, ctx) -> RequestSettingsPacket.handle(msg, ctx)
        );
        registrar.playToServer(
                UpdateSettingsPacket.TYPE, UpdateSettingsPacket.STREAM_CODEC,
                (msg, ctx) -> UpdateSettingsPacket.handle(msg, ctx)
        );

        // Quest packets (Client -> Server)
        registrar.playToServer(
                AcceptQuestPacket.TYPE, AcceptQuestPacket.STREAM_CODEC,
                (msg, ctx) -> AcceptQuestPacket.handle(msg, ctx)
        );
        // The codec buffer types differ between packets (ByteBuf, FriendlyByteBuf,
        // RegistryFriendlyByteBuf). All of them are accepted here because the play-phase buffer is
        // a RegistryFriendlyByteBuf, which is a subclass of both of the others.
        registrar.playToServer(
                CompleteQuestPacket.TYPE, CompleteQuestPacket.STREAM_CODEC,
                (msg, ctx) -> CompleteQuestPacket.handle(msg, ctx)
        );
        registrar.playToServer(
                AbandonQuestPacket.TYPE, AbandonQuestPacket.STREAM_CODEC,
                (msg, ctx) -> AbandonQuestPacket.handle(msg, ctx)
        );
        registrar.playToServer(
                RerollQuestPacket.TYPE, RerollQuestPacket.STREAM_CODEC,
                (msg, ctx) -> RerollQuestPacket.handle(msg, ctx)
        );

        // Server -> Client
        registrar.playToClient(
                SyncCreditsPacket.TYPE, SyncCreditsPacket.STREAM_CODEC,
                (msg, ctx) -> SyncCreditsPacket.handle(msg, ctx)
        );
        registrar.playToClient(
                PlaySoundPacket.TYPE, PlaySoundPacket.STREAM_CODEC,
                (msg, ctx) -> PlaySoundPacket.handle(msg, ctx)
        );
        registrar.playToClient(
                SyncMarketplacePacket.TYPE, SyncMarketplacePacket.STREAM_CODEC,
                (msg, ctx) -> SyncMarketplacePacket.handle(msg, ctx)
        );
        registrar.playToClient(
                SetOwnerResponsePacket.TYPE, SetOwnerResponsePacket.STREAM_CODEC,
                (msg, ctx) -> SetOwnerResponsePacket.handle(msg, ctx)
        );
        registrar.playToClient(
                AutoSellPayoutPacket.TYPE, AutoSellPayoutPacket.STREAM_CODEC,
                (msg, ctx) -> AutoSellPayoutPacket.handle(msg, ctx)
        );
        registrar.playToClient(
                SyncMarketEventPacket.TYPE, SyncMarketEventPacket.STREAM_CODEC,
                (msg, ctx) -> SyncMarketEventPacket.handle(msg, ctx)
        );
        // Settings follow a request-and-reply pattern: the client sends RequestSettingsPacket, and
        // the server answers through sendToPlayer with this packet.
        registrar.playToClient(
                SyncSettingsPacket.TYPE, SyncSettingsPacket.STREAM_CODEC,
                (msg, ctx) -> SyncSettingsPacket.handle(msg, ctx)
        );

        // Quest sync (Server -> Client)
        registrar.playToClient(
                SyncQuestDataPacket.TYPE, SyncQuestDataPacket.STREAM_CODEC,
                (msg, ctx) -> SyncQuestDataPacket.handle(msg, ctx)
        );
        registrar.playToClient(
                SyncTransactionHistoryPacket.TYPE, SyncTransactionHistoryPacket.STREAM_CODEC,
                (msg, ctx) -> SyncTransactionHistoryPacket.handle(msg, ctx)
        );
    }

    /**
     * Send a packet to the server (from client).
     */
    public static void sendToServer(CustomPacketPayload packet) {
        // Meant to be called on the client, since it sends over the client's connection to the
        // server.
        PacketDistributor.sendToServer(packet);
    }

    /**
     * Send a packet to a specific player (from server).
     */
    public static void sendToPlayer(CustomPacketPayload packet, ServerPlayer player) {
        // The argument order is the reverse of PacketDistributor.sendToPlayer, which takes the
        // player first.
        PacketDistributor.sendToPlayer(player, packet);
    }
}
