package com.belroto.quantumblockbazaar.marketplace;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Represents an item available in the marketplace.
 *
 * Categories include:
 * - special: Quantum Terminal Tablet, Credit Chips, Ender Pearl, Eye of Ender, special items
 * - precious: Diamond, Emerald, Netherite Ingot
 * - metals: Gold, Iron, Copper ingots
 * - basic: Coal, Redstone, Lapis, Quartz, Arrow, Gunpowder
 * - food: Golden Apple, Golden Carrot, Sugar, Cocoa
 * - potions: All Potion variants
 * - building: Obsidian, Stone, Wool and other building materials
 */
public class MarketplaceItem {
    private final ResourceLocation id;
    private final ItemStack itemStack;
    private final String displayName;
    private final double basePrice;
    private final String category;
    private final boolean isBuyItem;
    private boolean enabled = true;

    public MarketplaceItem(ItemStack itemStack, String displayName, double basePrice, String category, boolean isBuyItem) {
        this.id = BuiltInRegistries.ITEM.getKey(itemStack.getItem());
        this.itemStack = itemStack;
        this.displayName = displayName;
        this.basePrice = basePrice;
        this.category = category;
        this.isBuyItem = isBuyItem;
    }

    public MarketplaceItem(ResourceLocation id, ItemStack itemStack, String displayName, double basePrice, String category, boolean isBuyItem) {
        this.id = id;
        this.itemStack = itemStack;
        this.displayName = displayName;
        this.basePrice = basePrice;
        this.category = category;
        this.isBuyItem = isBuyItem;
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
     * Gets the current price for this item, as adjusted by PriceAdjuster.
     */
    public double getPrice() {
        if (isBuyItem) {
            return PriceAdjuster.adjustBuyPrice(id, basePrice, category);
        } else {
            return PriceAdjuster.adjustSellPrice(id, basePrice, category);
        }
    }
}
