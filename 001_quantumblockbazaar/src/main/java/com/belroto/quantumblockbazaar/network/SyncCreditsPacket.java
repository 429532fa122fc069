/*
 * Carries a player's credit balance from server to client as a single double. The codec encodes
 * that one field, and handle defers the update to the game's main thread, passing it to
 * ClientPacketHandlers only on a client.
 */
package com.belroto.quantumblockbazaar.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SyncCreditsPacket(double credits) implements CustomPacketPayload {

    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("quantumblockbazaar", "sync_credits");
    public static final Type<SyncCreditsPacket> TYPE = new Type<>(ID);

    /**
     * A one-field composite: encodes credits as an 8-byte double and decodes by calling the record
     * constructor.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncCreditsPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.DOUBLE, SyncCreditsPacket::credits,
            SyncCreditsPacket::new
    );

    public void write(FriendlyByteBuf buf) {
        // Writes the same 8-byte layout as STREAM_CODEC.
        buf.writeDouble(credits);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SyncCreditsPacket message, IPayloadContext context) {
        // enqueueWork runs the update on the main game thread, not the network thread, so player
        // data is changed there.
        context.enqueueWork(() -> {
            // This check keeps the client-only handler class from loading on a dedicated server.
            if (FMLEnvironment.dist.isClient()) {
                ClientPacketHandlers.handleSyncCredits(message);
            }
        });
    }
}
