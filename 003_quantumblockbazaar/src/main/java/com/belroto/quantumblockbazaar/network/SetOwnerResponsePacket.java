/*
 * Carries a success flag and a text message from server to client, and shows the message in the
 * local player's chat: green on success, red otherwise. write sends the boolean first and then the
 * string, and the buffer constructor reads them in the same order, so both must change together.
 */
package com.belroto.quantumblockbazaar.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SetOwnerResponsePacket(boolean success, String message) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<SetOwnerResponsePacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("quantumblockbazaar", "set_owner_response"));

    public static final StreamCodec<FriendlyByteBuf, SetOwnerResponsePacket> STREAM_CODEC =
            CustomPacketPayload.codec(SetOwnerResponsePacket::write, SetOwnerResponsePacket::new);

    public SetOwnerResponsePacket(FriendlyByteBuf buf) {
        this(buf.readBoolean(), buf.readUtf());
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeBoolean(success);
        // writeUtf applies the default length cap, so an overly long message fails to encode
        // instead of being cut short.
        buf.writeUtf(message);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SetOwnerResponsePacket packet, IPayloadContext context) {
        // Defers the chat update to the client's main thread.
        context.enqueueWork(() -> {
            // This runs on client side
            if (Minecraft.getInstance().player != null) {
                int color = packet.success ? 0x55FF55 : 0xFF5555; // Green or red
                // Passing false puts the text in the chat log rather than the action-bar overlay.
                Minecraft.getInstance().player.displayClientMessage(
                    Component.literal(packet.message)
                        .withStyle(style -> style.withColor(color)), 
                    false
                );
            }
        });
    }
}
