/*
 * Empty client request that, when the sender has the quantum terminal open on the server, is
 * answered with a SyncSettingsPacket built for that player by SyncSettingsPacket.create. Nothing
 * else is read or changed here.
 */
package com.belroto.quantumblockbazaar.network;

import com.belroto.quantumblockbazaar.container.QuantumTerminalContainer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Sent from client to server when the Settings tab opens,
 * requesting a SyncSettingsPacket response.
 */
public record RequestSettingsPacket() implements CustomPacketPayload {

    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("quantumblockbazaar", "request_settings");
    public static final Type<RequestSettingsPacket> TYPE = new Type<>(ID);

    /**
     * The unit codec writes no bytes, and every decode returns this one shared instance, which
     * works because the record has no fields.
     */
    public static final StreamCodec<FriendlyByteBuf, RequestSettingsPacket> STREAM_CODEC = StreamCodec.unit(new RequestSettingsPacket());

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(final RequestSettingsPacket message, final IPayloadContext context) {
        context.enqueueWork(() -> {
            // Without an open terminal the request is ignored and no reply is sent.
            if (context.player() instanceof ServerPlayer player && player.containerMenu instanceof QuantumTerminalContainer) {
                PacketHandler.sendToPlayer(SyncSettingsPacket.create(player), player);
            }
        });
    }
}
