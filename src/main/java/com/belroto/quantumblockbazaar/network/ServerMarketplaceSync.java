package com.belroto.quantumblockbazaar.network;

import com.belroto.quantumblockbazaar.marketplace.MarketplaceItem;
import com.belroto.quantumblockbazaar.marketplace.MarketplaceRegistry;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.server.level.ServerPlayer;

/**
 * Server-side utility that collects the marketplace catalog
 * and sends it to a player.
 */
public class ServerMarketplaceSync {

    /**
     * Collects all buy and sell items from MarketplaceRegistry and sends them to the player.
     */
    public static void sendTo(ServerPlayer player) {
        // The whole catalog goes out in one packet, so every entry lands in the same update.
        // Entries keep the registry's list order, and empty registry lists are sent as empty
        // lists.
        List<MarketplaceItem> buyItems = MarketplaceRegistry.getBuyItems();
        List<MarketplaceItem> sellItems = MarketplaceRegistry.getSellItems();

        // Buy and sell items map to Entry the same way. A field added to Entry must be filled in
        // both mappings.
        List<SyncMarketplacePacket.Entry> buyEntries = buyItems.stream()
                .map(mi -> new SyncMarketplacePacket.Entry(
                        mi.getId(), mi.getItemStack(), mi.getDisplayName(), mi.getPrice(), mi.getCategory()))
                .collect(Collectors.toList());

        List<SyncMarketplacePacket.Entry> sellEntries = sellItems.stream()
                .map(mi -> new SyncMarketplacePacket.Entry(
                        mi.getId(), mi.getItemStack(), mi.getDisplayName(), mi.getPrice(), mi.getCategory()))
                .collect(Collectors.toList());

        PacketHandler.sendToPlayer(new SyncMarketplacePacket(buyEntries, sellEntries), player);
    }
}
