/*
 * Carries a quest UUID from a client request to the server and abandons that quest there. The
 * codec encodes only the UUID. handle queues its work onto the main thread and acts only when the
 * sender is a ServerPlayer with a QuantumTerminalContainer open. Otherwise the request is dropped
 * without any reply.
 */
package com.belroto.quantumblockbazaar.network;

import com.belroto.quantumblockbazaar.container.QuantumTerminalContainer;
import com.belroto.quantumblockbazaar.quest.QuestManager;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record AbandonQuestPacket(UUID questId) implements CustomPacketPayload {

    /**
     * The channel id quantumblockbazaar:abandon_quest must match on both sides for the payload to
     * be routed here.
     */
    public static final CustomPacketPayload.Type<AbandonQuestPacket> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("quantumblockbazaar", "abandon_quest"));

    /**
     * The UUID is the only field encoded, and the codec is typed to a plain ByteBuf.
     */
    public static final StreamCodec<ByteBuf, AbandonQuestPacket> STREAM_CODEC =
            StreamCodec.composite(
                    UUIDUtil.STREAM_CODEC, AbandonQuestPacket::questId,
                    AbandonQuestPacket::new
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final AbandonQuestPacket message, final IPayloadContext ctx) {
        // enqueueWork defers the quest change to the main game thread rather than running it on
        // the network thread.
        ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer serverPlayer) {
                // Requests arriving while no Quantum Terminal menu is open are ignored silently.
                if (serverPlayer.containerMenu instanceof QuantumTerminalContainer) {
                    QuestManager.abandonQuest(serverPlayer, message.questId());
                }
            }
        });
    }
}
