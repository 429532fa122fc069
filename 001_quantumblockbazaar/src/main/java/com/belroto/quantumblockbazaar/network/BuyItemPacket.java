/*
 * Carries a client's request to buy some amount of an item, named by its resource location, to the
 * server. STREAM_CODEC writes the id and then the amount, and reads them back into the record in
 * that same order. handle then passes both values to buyItem on the sender's open
 * QuantumTerminalContainer.
 */
package com.belroto.quantumblockbazaar.network;

import com.belroto.quantumblockbazaar.container.QuantumTerminalContainer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record BuyItemPacket(ResourceLocation itemId, int amount) implements CustomPacketPayload {

    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("quantumblockbazaar", "buy_item");
    public static final Type<BuyItemPacket> TYPE = new Type<>(ID);

    /**
     * The pairs fix the wire order as id first, then amount; VAR_INT stores small amounts
     * compactly, so 64 takes a single byte.
     */
    public static final StreamCodec<FriendlyByteBuf, BuyItemPacket> STREAM_CODEC = StreamCodec.composite(
            ResourceLocation.STREAM_CODEC, BuyItemPacket::itemId,
            ByteBufCodecs.VAR_INT, BuyItemPacket::amount,
            BuyItemPacket::new
    );

    public void write(FriendlyByteBuf buf) {
        buf.writeResourceLocation(itemId);
        buf.writeInt(amount);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(BuyItemPacket message, IPayloadContext context) {
        // enqueueWork runs the lambda on the main game thread, so the container is changed there
        // rather than on the thread that received the packet.
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                // If the player has closed or swapped menus before this runs, the request is
                // dropped with no reply.
                if (player.containerMenu instanceof QuantumTerminalContainer container) {
                    container.buyItem(message.itemId, message.amount);
                }
            }
        });
    }
}
