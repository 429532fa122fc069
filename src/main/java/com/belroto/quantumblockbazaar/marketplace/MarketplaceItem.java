package com.belroto.quantumblockbazaar.marketplace;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Represents a single item available in the marketplace with all relevant metadata.
 * This is the core data structure for all marketplace listings.
 */
public class MarketplaceItem {

    private final ResourceLocation id;
    private final ItemStack itemStack;
    private final String displayName;
    private final double basePrice;
    private final String category; // e.g., "precious", "metals", "food", "building", etc.
    private final boolean isBuyItem; // true if users can buy this, false if only for selling
    private final boolean authoritativePrice;
    /**
     * This is the only mutable field, and every listing starts enabled.
     */
    private boolean enabled = true;

    /**
     * The id comes from the item's registry key, so two stacks of the same item with different
     * components get the same id. Use the id overload to tell them apart.
     */
    public MarketplaceItem(ItemStack itemStack, String displayName, double basePrice, String category, boolean isBuyItem) {
        this(BuiltInRegistries.ITEM.getKey(itemStack.getItem()), itemStack, displayName, basePrice, category, isBuyItem, false);
    }

    public MarketplaceItem(ResourceLocation id, ItemStack itemStack, String displayName, double basePrice, String category, boolean isBuyItem) {
        this(id, itemStack, displayName, basePrice, category, isBuyItem, false);
    }

    /**
     * Only fromServer reaches this constructor with authoritativePrice true; both public
     * constructors pass false.
     */
    private MarketplaceItem(ResourceLocation id, ItemStack itemStack, String displayName, double basePrice, String category, boolean isBuyItem, boolean authoritativePrice) {
        this.id = id;
        // The caller's stack is stored as given, not copied. getItemStack hands out copies so that
        // readers cannot change it.
        this.itemStack = itemStack;
        this.displayName = displayName;
        this.basePrice = basePrice;
        this.category = category;
        this.isBuyItem = isBuyItem;
        this.authoritativePrice = authoritativePrice;
    }

    /**
     * Creates an item whose price was already computed by the server;
     * {@link #getPrice()} returns that price unchanged.
     */
    public static MarketplaceItem fromServer(ResourceLocation id, ItemStack itemStack, String displayName,
            double effectivePrice, String category, boolean isBuyItem) {
        return new MarketplaceItem(id, itemStack, displayName, effectivePrice, category, isBuyItem, true);
    }

    public ResourceLocation getId() {
        return id;
    }

    public Item getItem() {
        return itemStack.getItem();
    }

    public ItemStack getItemStack() {
        return itemStack.copy();
    }

    public String getDisplayName() {
        return displayName;
    }

    public double getBasePrice() {
        return basePrice;
    }

    public String getCategory() {
        return category;
    }

    public boolean isBuyItem() {
        return isBuyItem;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Gets the current price for this item. Server-provided prices are returned as is;
     * otherwise the base price is adjusted by {@link PriceAdjuster} for buying or selling.
     *
     * @return The current price
     */
    public double getPrice() {
        if (authoritativePrice) {
            return basePrice;
        }
        // isBuyItem picks which adjuster runs. The stored base price itself is never modified.
        if (isBuyItem) {
            return PriceAdjuster.adjustBuyPrice(id, basePrice, category);
        }
        return PriceAdjuster.adjustSellPrice(id, basePrice, category);
    }
}
