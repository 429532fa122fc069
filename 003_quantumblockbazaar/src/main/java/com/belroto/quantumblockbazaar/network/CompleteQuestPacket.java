/*
 * Works like the accept flow but for completion. The UUID travels in binary, and on the server
 * thread QuestManager.completeQuest decides the outcome for the sending player. A false result
 * only produces a debug log entry naming the player and quest.
 */
package com.belroto.quantumblockbazaar.network;

import com.belroto.quantumblockbazaar.QuantumBlockBazaar;
import com.belroto.quantumblockbazaar.quest.QuestManager;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record CompleteQuestPacket(UUID questId) implements CustomPacketPayload {

	public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("quantumblockbazaar", "complete_quest");
	public static final CustomPacketPayload.Type<CompleteQuestPacket> TYPE = new CustomPacketPayload.Type<>(ID);
	
	public static final StreamCodec<RegistryFriendlyByteBuf, CompleteQuestPacket> STREAM_CODEC =
			StreamCodec.composite(
					StreamCodec.of((buf, uuid) -> buf.writeUUID(uuid), buf -> buf.readUUID()),
					CompleteQuestPacket::questId,
					CompleteQuestPacket::new
	);
	
	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
	
	public static void handle(CompleteQuestPacket message, IPayloadContext context) {
		// Work is queued rather than run inline because payload handlers can be called off the
		// main server thread, where player and quest state must not be touched.
		context.enqueueWork(() -> {
			if (context.player() instanceof ServerPlayer serverPlayer) {
				// Whether completion succeeds is left entirely to QuestManager; this handler does
				// no checks of its own.
				boolean success = QuestManager.completeQuest(serverPlayer, message.questId);
				if (!success) {
					QuantumBlockBazaar.LOGGER.debug("Quest completion failed for {} (quest {})", serverPlayer.getGameProfile().getName(), message.questId);
				}
			}
		});
	}
}
