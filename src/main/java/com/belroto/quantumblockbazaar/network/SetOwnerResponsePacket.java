package com.belroto.quantumblockbazaar.network;

import com.belroto.quantumblockbazaar.screen.AutoSellChestScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Response packet from server to client after a SetOwnerPacket.
 * Passes the result to an open AutoSellChestScreen; if the screen
 * doesn't handle it, the message is shown in chat.
 */
public record SetOwnerResponsePacket(boolean success, String message) implements CustomPacketPayload {

    public static final Type<SetOwnerResponsePacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("quantumblockbazaar", "set_owner_response"));

    public static final StreamCodec<FriendlyByteBuf, SetOwnerResponsePacket> STREAM_CODEC = CustomPacketPayload.codec(
            (SetOwnerResponsePacket payload, FriendlyByteBuf buf) -> payload.write(buf),
            SetOwnerResponsePacket::new
    );

    public SetOwnerResponsePacket(FriendlyByteBuf buf) {
        // The 256 limit must match write(). writeUtf throws when the message is longer, so
        // server-side messages have to stay within it.
        this(buf.readBoolean(), buf.readUtf(256));
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeBoolean(success);
        buf.writeUtf(message, 256);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(final SetOwnerResponsePacket message, final IPayloadContext context) {
        // Screens and the player may only be touched on the client main thread, not the network
        // thread that delivers the packet.
        context.enqueueWork(() -> {
            Minecraft minecraft = Minecraft.getInstance();
            // Notify the current AutoSellChestScreen about the result
            boolean handled = false;
            if (minecraft.screen instanceof AutoSellChestScreen autoSellScreen) {
                // onOwnerResponse returns false when the screen did not consume the result. The
                // message then falls through to chat.
                handled = autoSellScreen.onOwnerResponse(message.success(), message.message());
            }
            // If screen didn't handle it (e.g. already closed), show in chat
            if (!handled && minecraft.player != null) {
                // Success shows in green, failure in red.
                int color = message.success() ? 0x55FF55 : 0xFF5555; // green or red
                minecraft.player.displayClientMessage(
                        Component.literal(message.message())
                                .withStyle(style -> style.withColor(color)),
                        false); // false = system chat (not action bar)
            }
        });
    }
}
