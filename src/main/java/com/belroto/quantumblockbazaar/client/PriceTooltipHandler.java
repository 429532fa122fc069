package com.belroto.quantumblockbazaar.client;

import com.belroto.quantumblockbazaar.marketplace.MarketplaceRegistry;

import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Adds the item's market buy and sell prices (from the server-synced snapshot) to its tooltip.
 * Items the market does not list get no lines.
 */
public class PriceTooltipHandler {

    public static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        // Empty stacks get no price lines.
        if (stack.isEmpty()) return;

        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // Buy and sell are checked separately, so an item may show only one of the two lines.
        if (MarketplaceRegistry.clientCanBuy(id)) {
            event.getToolTip().add(Component.literal(
                    String.format(Locale.ROOT, "Buy: %.2f credits", MarketplaceRegistry.getClientBuyPrice(id)))
                    .withStyle(style -> style.withColor(0xFFAA00)));
        }
        if (MarketplaceRegistry.clientCanSell(id)) {
            event.getToolTip().add(Component.literal(
                    String.format(Locale.ROOT, "Sell: %.2f credits", MarketplaceRegistry.getClientSellPrice(id)))
                    .withStyle(style -> style.withColor(0x55FF55)));
        }
    }
}
