package com.belroto.quantumblockbazaar.marketplace;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Represents an item in the marketplace with its price
 */
public class MarketplaceItem {
    /**
     * The unique ResourceLocation identifier
     */
    private final ResourceLocation id;

    /**
     * The ItemStack to be traded
     */
    private final ItemStack itemStack;

    /**
     * Display name for the marketplace
     */
    private final String displayName;
    
    /**
     * Price in marketplace currency
     */
    private final double price;
    
    /**
     * Category for organization
     */
    private final String category;
    
    /**
     * Whether this item is currently available
     */
    private boolean enabled = true;


    /**
     * Constructor that uses the minecraft registry key as the id
     */
    public MarketplaceItem(ItemStack itemStack, String displayName, double price, String category) {
        this.id = BuiltInRegistries.ITEM.getKey(itemStack.getItem());
        this.itemStack = itemStack;
        this.displayName = displayName;
        this.price = price;
        this.category = category;
    }

    /**
     * Extended constructor for custom IDs (like potions)
     * Use this when you need a specific ResourceLocation
     */
    public MarketplaceItem(ResourceLocation id, ItemStack itemStack, String displayName, double price, String category) {
        this.id = id;
        this.itemStack = itemStack;
        this.displayName = displayName;
        this.price = price;
        this.category = category;
    }
    

    public ResourceLocation getId() {
        return id;
    }
    
    /**
     * Get the Minecraft Item
     */
    public Item getItem() {
        return itemStack.getItem();
    }
    
    /**
     * Get the ItemStack for this marketplace listing
     */
    public ItemStack getItemStack() {
        return itemStack.copy();
    }
    
    /**
     * Get the display name
     */
    public String getDisplayName() {
        return displayName;
    }
    
    /**
     * Get the item price in marketplace currency
     */
    public double getPrice() {
        return price;
    }
    
    /**
     * Get the category for organizational purposes
     */
    public String getCategory() {
        return category;
    }
    
    /**
     * Check if this item is currently available
     */
    public boolean isEnabled() {
        return enabled;
    }
    
    /**
     * Set whether this item is available
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
