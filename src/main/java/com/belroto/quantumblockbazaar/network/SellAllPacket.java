/*
 * Fieldless request that makes the server run sellAll on the sender's open
 * QuantumTerminalContainer, on the main thread. If the sender is not a ServerPlayer or has another
 * menu open, nothing happens.
 */
package com.belroto.quantumblockbazaar.network;

import com.belroto.quantumblockbazaar.container.QuantumTerminalContainer;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Packet sent from client to server when the player clicks "Sell All".
 */
public record SellAllPacket() implements CustomPacketPayload {

    public static final Type<SellAllPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("quantumblockbazaar", "sell_all"));

    /**
     * No payload bytes are sent; the server learns who is selling from the connection's player,
     * not from the packet.
     */
    public static final StreamCodec<ByteBuf, SellAllPacket> STREAM_CODEC = StreamCodec.unit(new SellAllPacket());

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(final SellAllPacket message, final IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer serverPlayer) {
                // The container comes from the server's own record of the player's open menu, so
                // the sale acts on that server-side menu state.
                if (serverPlayer.containerMenu instanceof QuantumTerminalContainer terminalContainer) {
                    terminalContainer.sellAll();
                }
            }
        });
    }
}
