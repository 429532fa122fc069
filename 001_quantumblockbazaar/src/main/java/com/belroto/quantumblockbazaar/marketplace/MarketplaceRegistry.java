package com.belroto.quantumblockbazaar.marketplace;

import com.belroto.quantumblockbazaar.QuantumBlockBazaar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.ModList;

/**
 * Central registry for managing all marketplace items and their prices
 */
public class MarketplaceRegistry {
    /**
     * Storage for buy items
     */
    private static final Map<ResourceLocation, MarketplaceItem> BUY_ITEMS = new ConcurrentHashMap<>();

    /**
     * Storage for sell items
     */
    private static final Map<ResourceLocation, MarketplaceItem> SELL_ITEMS = new ConcurrentHashMap<>();

    /**
     * Storage for registered item providers
     */
    private static final Map<String, MarketplaceItemProvider> PROVIDERS = new ConcurrentHashMap<>();

    /**
     * Interface for mods to provide items to the marketplace
     */
    public interface MarketplaceItemProvider {
        void registerItems();
        void unregisterItems();
        String getModId();
    }
    
    /**
     * Initialize the marketplace with default items
     */
    public static void initialize() {
        QuantumBlockBazaar.LOGGER.info("Initializing Quantum Block Bazaar marketplace...");

        // Count items before registration
        int buyItemsBefore = BUY_ITEMS.size();
        int sellItemsBefore = SELL_ITEMS.size();

        // Register buy items
        BuyItemList.registerItems();

        // Register sell items
        SellItemList.registerItems();

        // Count items after registration
        int buyItemsRegistered = BUY_ITEMS.size() - buyItemsBefore;
        int sellItemsRegistered = SELL_ITEMS.size() - sellItemsBefore;

        QuantumBlockBazaar.LOGGER.info("Marketplace initialization complete! Registered {} buy items and {} sell items",
                buyItemsRegistered, sellItemsRegistered);
        QuantumBlockBazaar.LOGGER.info("Total marketplace items: {} buy, {} sell",
                BUY_ITEMS.size(), SELL_ITEMS.size());
    }

    // ================== BUY ITEMS FUNCTIONS ==================
    
    /**
     * Register an item that players can buy
     */
    public static void registerBuyItem(String itemName, String displayName, double price, String category) {
        ResourceLocation id = ResourceLocation.tryParse(itemName);

        if (id == null) {
            QuantumBlockBazaar.LOGGER.warn("Invalid ResourceLocation string: {}", itemName);
            return;
        }

        Item item = BuiltInRegistries.ITEM.get(id);

        // Only register if the item actually exists
        if (item != null && item != Items.AIR) {
            QuantumBlockBazaar.LOGGER.debug("Successfully registered buy item: {} ({})", displayName, itemName);

            // Create ItemStack from Item
            ItemStack itemStack = new ItemStack(item);
            
            MarketplaceItem marketItem = new MarketplaceItem(itemStack, displayName, price, category);
            registerBuyItem(marketItem);
        } else {
            QuantumBlockBazaar.LOGGER.warn("Item not found, skipping buy item registration: {}", itemName);
        }
    }

    /**
     * Register a buy marketplace item
     */
    public static void registerBuyItem(MarketplaceItem item) {
        if (item.isEnabled()) {
            BUY_ITEMS.put(item.getId(), item);
        }
    }
    
    /**
     * Remove a buy item from the marketplace
     */
    public static void unregisterBuyItem(ResourceLocation id) {
        BUY_ITEMS.remove(id);
    }
    
    /**
     * Get all available buy items
     */
    public static List<MarketplaceItem> getBuyItems() {
        return new ArrayList<>(BUY_ITEMS.values());
    }

    /**
     * Get buy items by category
     */
    public static List<MarketplaceItem> getBuyItemsByCategory(String category) {
        return BUY_ITEMS.values().stream()
                .filter(item -> item.getCategory().equals(category))
                .collect(ArrayList::new, ArrayList::add, ArrayList::addAll);
    }
    
    /**
     * Get a specific buy item by id
     */
    public static MarketplaceItem getBuyItem(ResourceLocation id) {
        return BUY_ITEMS.get(id);
    }
    
    /**
     * Get buy price for an item
     */
    public static double getBuyPrice(ResourceLocation id) {
        MarketplaceItem marketItem = BUY_ITEMS.get(id);

        return marketItem != null ? marketItem.getPrice() : 0.0;
    }
    
    // ================== SELL ITEMS FUNCTIONS ==================
    
    /**
     * Register an item that players can sell
     */
    public static void registerSellItem(String itemName, String displayName, double price, String category) {
        ResourceLocation id = ResourceLocation.tryParse(itemName);

        if (id == null) {
            QuantumBlockBazaar.LOGGER.warn("Invalid ResourceLocation string: {}", itemName);
            return;
        }

        Item item = BuiltInRegistries.ITEM.get(id);

        // Only register if the item actually exists
        if (item != null && item != Items.AIR) {
            QuantumBlockBazaar.LOGGER.debug("Successfully registered sell item: {} ({})", displayName, itemName);

            // Create ItemStack from Item
            ItemStack itemStack = new ItemStack(item);
            
            MarketplaceItem marketItem = new MarketplaceItem(itemStack, displayName, price, category);
            registerSellItem(marketItem);
        } else {
            QuantumBlockBazaar.LOGGER.warn("Item not found, skipping sell item registration: {}", itemName);
        }
    }

    /**
     * Register a marketplace item for selling
     */
    public static void registerSellItem(MarketplaceItem item) {
        if (item.isEnabled()) {
            SELL_ITEMS.put(item.getId(), item);
        }
    }
    
    /**
     * Remove an item from the sell marketplace
     */
    public static void unregisterSellItem(ResourceLocation id) {
        SELL_ITEMS.remove(id);
    }
    
    /**
     * Get all items available for selling
     */
    public static List<MarketplaceItem> getSellItems() {
        return new ArrayList<>(SELL_ITEMS.values());
    }

    /**
     * Get sell items by category
     */
    public static List<MarketplaceItem> getSellItemsByCategory(String category) {
        return SELL_ITEMS.values().stream()
                .filter(item -> item.getCategory().equals(category))
                .collect(ArrayList::new, ArrayList::add, ArrayList::addAll);
    }
    
    /**
     * Get a specific sell item by id
     */
    public static MarketplaceItem getSellItem(ResourceLocation id) {
        return SELL_ITEMS.get(id);
    }
    
    /**
     * Get sell price for an item
     */
    public static double getSellPrice(ResourceLocation id) {
        MarketplaceItem marketItem = SELL_ITEMS.get(id);
        
        return marketItem != null ? marketItem.getPrice() : 0.0;
    }
    
    // ================== PROVIDER FUNCTIONS ==================
    
    /**
     * Register a marketplace item provider from another mod
     */
    public static void registerProvider(String modId, MarketplaceItemProvider provider) {
        PROVIDERS.put(modId, provider);
        provider.registerItems();
    }
    
    /**
     * Unregister a provider and its items
     */
    public static void unregisterProvider(String modId) {
        MarketplaceItemProvider provider = PROVIDERS.remove(modId);

        if (provider != null) {
            provider.unregisterItems();
        }
    }
    
    /**
     * Check if an item can be bought from the marketplace
     */
    public static boolean canBuy(ResourceLocation id) {
        return BUY_ITEMS.containsKey(id);
    }
    
    /**
     * Check if an item can be sold to the marketplace
     */
    public static boolean canSell(ItemStack stack) {
        return SELL_ITEMS.values().stream()
                .anyMatch(item -> item.getItem() == stack.getItem());
    }
    
    /**
     * Clear all marketplace items
     */
    public static void clearAll() {
        BUY_ITEMS.clear();
        SELL_ITEMS.clear();
    }

    /**
     * Check if a mod is loaded
     * @param modId ModID of the mod to look for
     * @return Whether mod is enabled/loaded in instance
     */
    public static boolean isModLoaded(String modId) {
        boolean isLoaded = ModList.get().isLoaded(modId);
        
        QuantumBlockBazaar.LOGGER.info("Mod '{}' is {}", modId, isLoaded ? "LOADED" : "NOT LOADED");
        return isLoaded;
    }
}
