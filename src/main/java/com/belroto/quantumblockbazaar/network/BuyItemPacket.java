/*
 * Requests a purchase from the Quantum Terminal. The payload carries an item id and an amount, and
 * the server handler forwards both to buyItem on the menu the player has open. A purchase only
 * happens while that terminal container is the active menu.
 */
package com.belroto.quantumblockbazaar.network;

import com.belroto.quantumblockbazaar.container.QuantumTerminalContainer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Sent from client to server when the player clicks "Buy" in the Quantum Terminal.
 *
 * @param itemId  The ResourceLocation of the item to purchase.
 * @param amount  How many to purchase.
 */
public record BuyItemPacket(ResourceLocation itemId, int amount) implements CustomPacketPayload {

	public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("quantumblockbazaar", "buy_item");
	public static final CustomPacketPayload.Type<BuyItemPacket> TYPE = new CustomPacketPayload.Type<>(ID);

	/**
	 * Encodes the id with the resource-location codec and the amount as a VarInt, so amounts from
	 * 0 to 127 take one byte.
	 */
	public static final StreamCodec<FriendlyByteBuf, BuyItemPacket> STREAM_CODEC =
			StreamCodec.composite(
					ResourceLocation.STREAM_CODEC,
					BuyItemPacket::itemId,
					ByteBufCodecs.VAR_INT,
					BuyItemPacket::amount,
					BuyItemPacket::new
	);

	public void write(FriendlyByteBuf buf) {
        buf.writeResourceLocation(itemId);
        buf.writeInt(amount);
    }

	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }

	public static void handle(BuyItemPacket message, IPayloadContext context) {
		context.enqueueWork(() -> {
			if (context.player() instanceof ServerPlayer player) {
				// If the player has closed the terminal or switched menus before the queued work
				// runs, the packet is silently dropped.
				if (player.containerMenu instanceof QuantumTerminalContainer menu) {
					menu.buyItem(message.itemId, message.amount);
				}
			}
		});
	}
}
