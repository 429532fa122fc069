/*
 * Carries a sound id, a volume and a pitch from the server to one client. The codec writes a UTF
 * string and then two floats, and reads them back in that same order. handle defers the work to
 * the main thread and passes the message to the client-side handler only in a client distribution.
 */
package com.belroto.quantumblockbazaar.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * S2C packet that makes the client play a sound for its player (trade success or failure).
 *
 * @param soundId Sound event id, e.g. "minecraft:entity.experience_orb.pickup"
 * @param volume  Sound volume
 * @param pitch   Sound pitch
 */
public record PlaySoundPacket(String soundId, float volume, float pitch) implements CustomPacketPayload {
    /**
     * TYPE wraps this id, and type() returns TYPE, so sender and receiver match the payload by it.
     */
    public static final ResourceLocation ID =
            ResourceLocation.fromNamespaceAndPath("quantumblockbazaar", "play_sound");

    public static final Type<PlaySoundPacket> TYPE = new Type<>(ID);

    public static final StreamCodec<FriendlyByteBuf, PlaySoundPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, packet) -> {
                        // The write order is soundId, volume, pitch, and the reader below must
                        // take the same order, or the two floats would swap.
                        buf.writeUtf(packet.soundId());
                        buf.writeFloat(packet.volume());
                        buf.writeFloat(packet.pitch());
                    },
                    buf -> new PlaySoundPacket(buf.readUtf(), buf.readFloat(), buf.readFloat())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final PlaySoundPacket message, final IPayloadContext context) {
        context.enqueueWork(() -> {
            // The dist check means ClientPacketHandlers is reached only in a client distribution.
            if (FMLEnvironment.dist.isClient()) {
                ClientPacketHandlers.handlePlaySound(message);
            }
        });
    }
}
