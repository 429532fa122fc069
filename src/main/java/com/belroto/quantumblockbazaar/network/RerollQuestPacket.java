/*
 * Carries a quest UUID from client to server and, if the sender has a QuantumTerminalContainer
 * open, hands it to QuestManager.rerollQuest on the main server thread. QuestManager decides
 * whether the reroll happens; this handler neither checks nor reports any outcome.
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

/**
 * Sent from player to server requesting a quest reroll.
 */
public record RerollQuestPacket(UUID questId) implements CustomPacketPayload {

    public static final Type<RerollQuestPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("quantumblockbazaar", "reroll_quest"));

    /**
     * Declared over plain ByteBuf because the UUID needs no registry access; the registration
     * still accepts it for the play phase.
     */
    public static final StreamCodec<ByteBuf, RerollQuestPacket> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC,
            RerollQuestPacket::questId,
            RerollQuestPacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final RerollQuestPacket message, final IPayloadContext context) {
        context.enqueueWork(() -> {
            // Requests from a player without the terminal open are dropped, so a client cannot
            // reroll quests outside that menu.
            if (context.player() instanceof ServerPlayer player && player.containerMenu instanceof QuantumTerminalContainer) {
                QuestManager.rerollQuest(player, message.questId());
            }
        });
    }
}
