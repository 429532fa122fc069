/*
 * Carries a quest UUID from the client and, on the server's main thread, asks QuestManager to
 * complete that quest for the sending player. The packet is acted on only while the sender is a
 * ServerPlayer whose open menu is a QuantumTerminalContainer; otherwise it is dropped silently.
 */
package com.belroto.quantumblockbazaar.network;

import com.belroto.quantumblockbazaar.QuantumBlockBazaar;
import com.belroto.quantumblockbazaar.container.QuantumTerminalContainer;
import com.belroto.quantumblockbazaar.quest.QuestManager;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Sent from player to server requesting quest completion.
 */
public record CompleteQuestPacket(UUID questId) implements CustomPacketPayload {

    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("quantumblockbazaar", "complete_quest");
    public static final Type<CompleteQuestPacket> TYPE = new Type<>(ID);

    /**
     * The wire form is just the UUID, written and read by UUIDUtil.STREAM_CODEC and passed to the
     * record constructor on decode.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CompleteQuestPacket> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC,
            CompleteQuestPacket::questId,
            CompleteQuestPacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final CompleteQuestPacket message, final IPayloadContext context) {
        // Work is queued so that quest state is changed on the main server thread rather than on
        // the network thread.
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player && player.containerMenu instanceof QuantumTerminalContainer) {
                boolean success = QuestManager.completeQuest(player, message.questId());
                // A false result is only logged at debug level; no reply is sent to the client
                // here.
                if (!success) {
                    QuantumBlockBazaar.LOGGER.debug("Quest completion failed for {} (quest {})",
                            player.getGameProfile().getName(), message.questId());
                }
            }
        });
    }
}
