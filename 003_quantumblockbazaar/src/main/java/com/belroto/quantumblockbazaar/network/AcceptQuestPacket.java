/*
 * Lets a player ask the server to accept a quest by UUID. The payload is decoded with a binary
 * UUID codec, and the handler passes the sender and id to QuestManager.acceptQuest on the main
 * thread. A false result is only logged at debug level.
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

public record AcceptQuestPacket(UUID questId) implements CustomPacketPayload {
	
	public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("quantumblockbazaar", "accept_quest");
	public static final CustomPacketPayload.Type<AcceptQuestPacket> TYPE = new CustomPacketPayload.Type<>(ID);
	
	/**
	 * A single-field composite: the inline codec writes the UUID as two longs with writeUUID and
	 * reads it back with readUUID, so the wire form has a fixed size rather than being text.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, AcceptQuestPacket> STREAM_CODEC =
			StreamCodec.composite(
					StreamCodec.of((buf, uuid) -> buf.writeUUID(uuid), buf -> buf.readUUID()),
					AcceptQuestPacket::questId,
					AcceptQuestPacket::new
	);
	
	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
	
	public static void handle(AcceptQuestPacket message, IPayloadContext context) {
		context.enqueueWork(() -> {
			if (context.player() instanceof ServerPlayer serverPlayer) {
				// The boolean only chooses whether to log, and the client gets no reply from this
				// handler.
				boolean success = QuestManager.acceptQuest(serverPlayer, message.questId);
				if (!success) {
					QuantumBlockBazaar.LOGGER.debug("Quest accept failed for {} (quest {})", serverPlayer.getGameProfile().getName(), message.questId);
				}
			}
		});
	}
}
