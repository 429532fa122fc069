/*
 * Sends a player's credit balance from the server as a single long and, on the receiving physical
 * client, passes it to ClientPacketHandlers.handleSyncCredits on the main thread.
 */
package com.belroto.quantumblockbazaar.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SyncCreditsPacket(long creditUnits) implements CustomPacketPayload {

    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("quantumblockbazaar", "sync_credits");
    public static final Type<SyncCreditsPacket> TYPE = new Type<>(ID);

    /**
     * The encoder and decoder each use one long, in the same form as write below, so the two must
     * be kept in step if the field changes.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncCreditsPacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> buf.writeLong(packet.creditUnits),
            buf -> new SyncCreditsPacket(buf.readLong())
    );

    public void write(FriendlyByteBuf buf) {
        buf.writeLong(creditUnits);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(final SyncCreditsPacket message, final IPayloadContext context) {
        // The work is queued so that the client-side update runs on the main thread, not on the
        // network thread.
        context.enqueueWork(() -> {
            // Only reach client-only code on the physical client
            if (FMLEnvironment.dist.isClient()) {
                ClientPacketHandlers.handleSyncCredits(message);
            }
        });
    }
}
