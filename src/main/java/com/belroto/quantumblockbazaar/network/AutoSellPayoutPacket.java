package com.belroto.quantumblockbazaar.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * S2C packet sent when an Auto-Sell Chest processes items and credits the owner.
 * The client shows the earnings as a chat message.
 *
 * @param creditUnits Total credit units earned
 */
public record AutoSellPayoutPacket(long creditUnits) implements CustomPacketPayload {
    public static final ResourceLocation ID =
            ResourceLocation.fromNamespaceAndPath("quantumblockbazaar", "auto_sell_payout");

    public static final Type<AutoSellPayoutPacket> TYPE = new Type<>(ID);

    /**
     * Exactly one long is written and read, in that order on both sides. The value is raw credit
     * units, not a decimal amount.
     */
    public static final StreamCodec<FriendlyByteBuf, AutoSellPayoutPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, packet) -> buf.writeLong(packet.creditUnits()),
                    buf -> new AutoSellPayoutPacket(buf.readLong())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final AutoSellPayoutPacket message, final IPayloadContext context) {
        // The work runs on the client's main thread, not the network thread.
        context.enqueueWork(() -> {
            // The dist check means ClientPacketHandlers is only reached on a physical client.
            if (FMLEnvironment.dist.isClient()) {
                ClientPacketHandlers.handleAutoSellPayout(message);
            }
        });
    }
}
