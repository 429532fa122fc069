/*
 * Tells the server to switch tabs in the player's open QuantumTerminalContainer. The payload has
 * no fields, so only its type id identifies it on the wire. handle queues the switch onto the main
 * thread and runs it only when the sender is a server player who has that container open.
 */
package com.belroto.quantumblockbazaar.network;

import com.belroto.quantumblockbazaar.container.QuantumTerminalContainer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SwitchTabPacket() implements CustomPacketPayload {

    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("quantumblockbazaar", "switch_tab");
    public static final Type<SwitchTabPacket> TYPE = new Type<>(ID);

    /**
     * unit writes no bytes and always decodes to this one instance, which works because the record
     * has no state to carry.
     */
    public static final StreamCodec<FriendlyByteBuf, SwitchTabPacket> STREAM_CODEC = StreamCodec.unit(new SwitchTabPacket());

    public void write(FriendlyByteBuf buf) {}

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SwitchTabPacket message, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                if (player.containerMenu instanceof QuantumTerminalContainer container) {
                    container.switchTab();
                }
            }
        });
    }
}
