/*
 * Carries two lists of marketplace listings, buy and sell, from server to client. Each listing is
 * reduced to an Entry of id, item stack, display name, price and category. ENTRY_CODEC encodes one
 * Entry, and STREAM_CODEC wraps it twice as length-prefixed collections in buy-then-sell order. On
 * a client, received packets go on the main thread to ClientPacketHandlers.handleSyncMarketplace.
 */
package com.belroto.quantumblockbazaar.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server → Client: syncs all MarketplaceItems (buy + sell) to the client.
 */
public record SyncMarketplacePacket(
        List<Entry> buyItems,
        List<Entry> sellItems
) implements CustomPacketPayload {

    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("quantumblockbazaar", "sync_marketplace");
    public static final CustomPacketPayload.Type<SyncMarketplacePacket> TYPE = new CustomPacketPayload.Type<>(ID);

    /** Transfer object for one marketplace listing */
    public record Entry(ResourceLocation id, ItemStack stack, String displayName, double price, String category) {}

    /**
     * ENTRY_CODEC must stay declared above STREAM_CODEC, because static initialisers run in
     * textual order and STREAM_CODEC captures this field. RegistryFriendlyByteBuf is required
     * because ItemStack's codec needs registry access.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Entry> ENTRY_CODEC =
            StreamCodec.composite(
                    ResourceLocation.STREAM_CODEC, Entry::id,
                    ItemStack.STREAM_CODEC, Entry::stack,
                    ByteBufCodecs.STRING_UTF8, Entry::displayName,
                    ByteBufCodecs.DOUBLE, Entry::price,
                    ByteBufCodecs.STRING_UTF8, Entry::category,
                    Entry::new
            );

    public static final StreamCodec<RegistryFriendlyByteBuf, SyncMarketplacePacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.collection(ArrayList::new, ENTRY_CODEC), SyncMarketplacePacket::buyItems,
                    ByteBufCodecs.collection(ArrayList::new, ENTRY_CODEC), SyncMarketplacePacket::sellItems,
                    SyncMarketplacePacket::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(SyncMarketplacePacket message, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (FMLEnvironment.dist.isClient()) {
                ClientPacketHandlers.handleSyncMarketplace(message);
            }
        });
    }
}
