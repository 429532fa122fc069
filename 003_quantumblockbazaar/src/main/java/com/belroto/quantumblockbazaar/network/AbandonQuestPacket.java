/*
 * Carries a quest UUID to the server's quest manager so the sending player drops that quest. The
 * codec sends the id as UTF-8 text, and the handler runs the abandon call on the main thread.
 */
package com.belroto.quantumblockbazaar.network;

import com.belroto.quantumblockbazaar.quest.QuestManager;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record AbandonQuestPacket(UUID questId) implements CustomPacketPayload {

	public static final CustomPacketPayload.Type<AbandonQuestPacket> TYPE = new CustomPacketPayload.Type<>(
			ResourceLocation.fromNamespaceAndPath("quantumblockbazaar", "abandon_quest"));

	/**
	 * Encodes the UUID as its string form. Decoding parses it back with UUID.fromString, which
	 * throws if the text is not a valid UUID.
	 */
	public static final StreamCodec<ByteBuf, AbandonQuestPacket> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.STRING_UTF8, p -> p.questId.toString(), s -> new AbandonQuestPacket(UUID.fromString(s)));

	@Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }

	public static void handle(AbandonQuestPacket message, IPayloadContext ctx) {
		ctx.enqueueWork(() -> {
			// The pattern check skips the work when the context player is not a server-side
			// player.
			if (ctx.player() instanceof ServerPlayer serverPlayer) {
				QuestManager.abandonQuest(serverPlayer, message.questId);
			}
		});
	}
}
