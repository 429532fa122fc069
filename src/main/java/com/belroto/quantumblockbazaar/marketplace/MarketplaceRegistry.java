/*
 * Keeps the server's buy and sell listings as maps keyed by item id, plus separate client-side
 * mirrors that are filled only from a server snapshot. initialize rebuilds the server maps in a
 * fixed order: clear, built-in buy and sell lists, the bundled CSV, mod providers sorted by id,
 * items injected from the override config, and finally the exclude lists, so an excluded id stays
 * out whatever added it. String-based registration resolves the id against the item registry and
 * skips unknown or air items, and a put for an id replaces any earlier entry. Lookups return
 * copies of the values, or null and 0.0 when an id is missing.
 */
package com.belroto.quantumblockbazaar.marketplace;

import com.belroto.quantumblockbazaar.QuantumBlockBazaar;
import com.belroto.quantumblockbazaar.config.ConfigManager;
import com.belroto.quantumblockbazaar.config.PriceConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.ModList;

public class MarketplaceRegistry {

    /**
     * Server-side buy listings keyed by item id; only items reporting isEnabled are stored, and
     * getBuyBasePrice reads here for PriceAdjuster's sell cap.
     */
    private static final Map<ResourceLocation, MarketplaceItem> BUY_ITEMS = new ConcurrentHashMap<>();
    /**
     * Server-side sell listings keyed by item id; canSell and getBulkSellPrice consult only this
     * map, never the client mirrors.
     */
    private static final Map<ResourceLocation, MarketplaceItem> SELL_ITEMS = new ConcurrentHashMap<>();

    // Client-side mirrors (populated from server sync). Separate from server configs.
    private static final Map<ResourceLocation, MarketplaceItem> CLIENT_BUY_ITEMS = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, MarketplaceItem> CLIENT_SELL_ITEMS = new ConcurrentHashMap<>();

    /**
     * Set when a server snapshot arrives and never reset in this class, so hasClientSnapshot stays
     * true after later replacements and after clearAll, which leaves the client side alone.
     */
    private static volatile boolean clientSnapshotReceived = false;

    /**
     * Interface for registering marketplace items from mods.
     * Mods should implement this and register it during their initialization.
     */
    public interface MarketplaceItemProvider {
        /**
         * Called by replayProviders on every initialize, after the built-in lists and CSV, so a
         * provider's put for an id replaces what those sources listed.
         */
        void registerItems();
        /**
         * Called only from unregisterProvider; the registry itself keeps no record of which ids a
         * provider added.
         */
        void unregisterItems();
        /**
         * Not read in this class; registerProvider keys the provider by its own modId argument
         * instead.
         */
        String getModId();
    }

    // Store registered providers
    private static final Map<String, MarketplaceItemProvider> PROVIDERS = new ConcurrentHashMap<>();

    // Store items that failed to register initially (for retry)
    // Each pending item entry stores the resource location string and display/price/category so
    // registration can be re-attempted later.
    private static final Queue<PendingItem> PENDING_BUY_ITEMS = new ConcurrentLinkedQueue<>();
    private static final Queue<PendingItem> PENDING_SELL_ITEMS = new ConcurrentLinkedQueue<>();

    private static class PendingItem {
        final String itemName;
        final String displayName;
        final double price;
        final String category;

        PendingItem(String itemName, String displayName, double price, String category) {
            this.itemName = itemName;
            this.displayName = displayName;
            this.price = price;
            this.category = category;
        }
    }

    /**
     * Register all marketplace items from default lists and rebuild from registered providers.
     */
    public static void initialize() {
        QuantumBlockBazaar.LOGGER.info("Initializing Quantum Block Bazaar marketplace...");
        // Only the server maps are emptied; providers stay registered and are replayed below, and
        // the client mirrors are untouched.
        clearAll();

        // Track how many items were registered
        int buyItemsBefore = BUY_ITEMS.size();
        int sellItemsBefore = SELL_ITEMS.size();

        // Register items from current-state lists
    BuyItemList.registerItems();
        SellItemList.registerItems();

        // Optional: Load CSV-based default prices (best-effort; skip if missing)
        loadDefaultCSVPrices();

        // Replay mod providers into the current state
        replayProviders();

    // Layer QBB local injections/overrides/excludes (non-persistent)
    injectFromOverrides();
    // Excludes run after injection, so an id named in both buyOverrides and buyExclude ends up
    // absent from the buy map.
    applyExcludes();

        int buyItemsRegistered = BUY_ITEMS.size() - buyItemsBefore;
        int sellItemsRegistered = SELL_ITEMS.size() - sellItemsBefore;

        QuantumBlockBazaar.LOGGER.info("Marketplace initialization complete! Registered {} buy items and {} sell items",
                buyItemsRegistered, sellItemsRegistered);
        QuantumBlockBazaar.LOGGER.info("Total marketplace items: {} buy, {} sell", BUY_ITEMS.size(), SELL_ITEMS.size());

        // Log summary of pending items
        if (!PENDING_BUY_ITEMS.isEmpty() || !PENDING_SELL_ITEMS.isEmpty()) {
            QuantumBlockBazaar.LOGGER.warn("Still have {} pending buy items and {} pending sell items that couldn't be registered",
                PENDING_BUY_ITEMS.size(), PENDING_SELL_ITEMS.size());
        }
    }

    /**
     * Load default prices from CSV files (optional)
     */
    private static void loadDefaultCSVPrices() {
        // Best-effort: a false return only logs at info level, and initialize carries on with
        // whatever the lists registered before it.
        QuantumBlockBazaar.LOGGER.info("Loading default mod prices from CSV files...");
        // Check if default CSV exists in resources and load it
        boolean loaded = CSVItemLoader.loadFromResource("data/quantumblockbazaar/marketplace/default_mod_prices.csv");
        if (!loaded) {
            QuantumBlockBazaar.LOGGER.info("No default CSV price file found (this is optional)");
        }
    }

    /**
     * Inject items named in the QBB buy/sell overrides that are not yet listed (non-persistent).
     */
    private static void injectFromOverrides() {
        // Only ids not already listed are added here; for ids that are already listed, the
        // override price is read by PriceAdjuster when prices are computed.
        PriceConfig cfg = ConfigManager.get();
        if (cfg.buyOverrides != null) {
            for (var e : cfg.buyOverrides.entrySet()) {
                ResourceLocation id = ResourceLocation.tryParse(e.getKey());
                // A malformed key is logged and skipped rather than aborting the remaining
                // overrides.
                if (id == null) { QuantumBlockBazaar.LOGGER.warn("Invalid ResourceLocation in buyOverrides: {}", e.getKey()); continue; }
                // An existing listing keeps its own display name, price and category; nothing here
                // replaces it.
                if (BUY_ITEMS.containsKey(id)) continue;
                Item item = BuiltInRegistries.ITEM.get(id);
                // A missing id counts as not found whether the registry lookup yields null or air.
                if (item == null || item == Items.AIR) { QuantumBlockBazaar.LOGGER.warn("buyOverrides inject skipped; item not found: {}", id); continue; }
                // The display name comes from the item's default hover name, because the override
                // map carries only a price.
                String display = new ItemStack(item).getHoverName().getString();
                // A null override value lists the item at base 0.0, e.g. minecraft:stone with a
                // null value; PriceAdjuster then lifts any result at or below 0.01 to 0.01.
                double price = e.getValue() != null ? e.getValue().doubleValue() : 0.0;
                // Injected buy entries go into category misc; the last constructor argument is
                // true for buy entries and false for sell entries throughout this class.
                registerBuyItem(new MarketplaceItem(new ItemStack(item), display, price, "misc", true));
            }
        }
        if (cfg.sellOverrides != null) {
            for (var e : cfg.sellOverrides.entrySet()) {
                ResourceLocation id = ResourceLocation.tryParse(e.getKey());
                if (id == null) { QuantumBlockBazaar.LOGGER.warn("Invalid ResourceLocation in sellOverrides: {}", e.getKey()); continue; }
                // Same steps as the buy loop but checked against the sell map, so an id can be
                // injected into one map and not the other.
                if (SELL_ITEMS.containsKey(id)) continue;
                Item item = BuiltInRegistries.ITEM.get(id);
                if (item == null || item == Items.AIR) { QuantumBlockBazaar.LOGGER.warn("sellOverrides inject skipped; item not found: {}", id); continue; }
                String display = new ItemStack(item).getHoverName().getString();
                double price = e.getValue() != null ? e.getValue().doubleValue() : 0.0;
                registerSellItem(new MarketplaceItem(new ItemStack(item), display, price, "misc", false));
            }
        }
    }

    /**
     * Apply QBB buyExclude / sellExclude: remove matching items from the final in-memory sets.
     * No baseline caching; absolute removal on each application.
     */
    private static void applyExcludes() {
        PriceConfig cfg = ConfigManager.get();
        int removedBuy = 0;
        int removedSell = 0;
        // A null or empty list removes nothing, and the summary log below still reports the
        // counts.
        if (cfg.buyExclude != null && !cfg.buyExclude.isEmpty()) {
            for (String key : cfg.buyExclude) {
                ResourceLocation id = ResourceLocation.tryParse(key);
                if (id == null) { QuantumBlockBazaar.LOGGER.warn("Invalid ResourceLocation in buyExclude: {}", key); continue; }
                // remove returns null for ids that were never listed, so only real removals are
                // counted and a key repeated in the list counts once.
                if (BUY_ITEMS.remove(id) != null) removedBuy++;
            }
        }
        if (cfg.sellExclude != null && !cfg.sellExclude.isEmpty()) {
            for (String key : cfg.sellExclude) {
                ResourceLocation id = ResourceLocation.tryParse(key);
                if (id == null) { QuantumBlockBazaar.LOGGER.warn("Invalid ResourceLocation in sellExclude: {}", key); continue; }
                if (SELL_ITEMS.remove(id) != null) removedSell++;
            }
        }
        QuantumBlockBazaar.LOGGER.info("QBB excludes applied: removed {} buy and {} sell items", removedBuy, removedSell);
    }

    // ========== BUY ITEM MANAGEMENT ==========

    /**
     * Register an item for buy listing (enabled items only)
     */
    public static void registerBuyItem(String itemName, String displayName, double price, String category) {
        // tryParse returns null for strings that are not valid ids, such as ones with uppercase
        // letters; those names are logged and dropped.
        ResourceLocation id = ResourceLocation.tryParse(itemName);
        if (id == null) {
            QuantumBlockBazaar.LOGGER.warn("Invalid ResourceLocation string: {}", itemName);
            return;
        }

        // Skip items that are not present in the registry
        Item item = BuiltInRegistries.ITEM.get(id);
        // A missing item is logged and skipped, so calls naming items from mods that are not
        // loaded do nothing.
        if (item == null || item == Items.AIR) {
            QuantumBlockBazaar.LOGGER.warn("Item not found, skipping buy item registration: {}", itemName);
            return;
        }

        QuantumBlockBazaar.LOGGER.debug("QBB register BUY {} ({}): base={}", displayName, itemName, price);
        // The listing's stack is a fresh single ItemStack of the item with no data components.
        MarketplaceItem marketItem = new MarketplaceItem(new ItemStack(item), displayName, price, category, true);
        registerBuyItem(marketItem);
    }

    /**
     * Register a buy MarketplaceItem
     */
    public static void registerBuyItem(MarketplaceItem item) {
        // Items whose isEnabled is false are dropped silently; otherwise the put replaces any
        // entry with the same id, so the last registration for an id wins.
        if (!item.isEnabled()) {
            return;
        }
        BUY_ITEMS.put(item.getId(), item);
    }

    /**
     * Unregister a buy item
     */
    public static void unregisterBuyItem(ResourceLocation id) {
        // Removing an id that is not listed does nothing.
        BUY_ITEMS.remove(id);
    }

    /**
     * Get all buy items
     */
    public static List<MarketplaceItem> getBuyItems() {
        // Returns a copy, so callers may sort or change it without touching the registry; its
        // order follows the map's iteration.
        return new ArrayList<>(BUY_ITEMS.values());
    }

    /**
     * Get buy items by category
     */
    public static List<MarketplaceItem> getBuyItemsByCategory(String category) {
        // Exact, case-sensitive match on category; a null argument matches nothing and gives an
        // empty list.
        return BUY_ITEMS.values().stream()
                .filter(item -> item.getCategory().equals(category))
                .collect(ArrayList::new, ArrayList::add, ArrayList::addAll);
    }

    /**
     * Get a specific buy item
     */
    public static MarketplaceItem getBuyItem(ResourceLocation id) {
        return BUY_ITEMS.get(id);
    }

    /**
     * Get buy price for a resource ID
     */
    public static double getBuyPrice(ResourceLocation id) {
        // Returns 0.0 when the id is not listed, so a 0.0 result cannot tell a missing item from
        // one priced at zero.
        MarketplaceItem marketItem = BUY_ITEMS.get(id);
        return marketItem != null ? marketItem.getPrice() : 0.0;
    }

    /**
     * Base price before adjustment; PriceAdjuster caps sell prices with it, and the 0.0 for
     * unlisted ids turns that cap off.
     */
    public static double getBuyBasePrice(ResourceLocation id) {
        MarketplaceItem marketItem = BUY_ITEMS.get(id);
        return marketItem != null ? marketItem.getBasePrice() : 0.0;
    }

    // ========== SELL ITEM MANAGEMENT ==========

    /**
     * Register an item for sell listing (enabled items only)
     */
    public static void registerSellItem(String itemName, String displayName, double price, String category) {
        // Same parsing and registry checks as registerBuyItem, ending in the sell map.
        ResourceLocation id = ResourceLocation.tryParse(itemName);
        if (id == null) {
            QuantumBlockBazaar.LOGGER.warn("Invalid ResourceLocation string: {}", itemName);
            return;
        }

        // Skip items that are not present in the registry
        Item item = BuiltInRegistries.ITEM.get(id);
        if (item == null || item == Items.AIR) {
            QuantumBlockBazaar.LOGGER.warn("Item not found, skipping sell item registration: {}", itemName);
            return;
        }

        QuantumBlockBazaar.LOGGER.debug("QBB register SELL {} ({}): base={}", displayName, itemName, price);
        MarketplaceItem marketItem = new MarketplaceItem(new ItemStack(item), displayName, price, category, false);
        registerSellItem(marketItem);
    }

    /**
     * Register a sell MarketplaceItem
     */
    public static void registerSellItem(MarketplaceItem item) {
        // Disabled items are skipped; an enabled one replaces any sell entry with the same id.
        if (!item.isEnabled()) {
            return;
        }
        SELL_ITEMS.put(item.getId(), item);
    }

    /**
     * Unregister a sell item
     */
    public static void unregisterSellItem(ResourceLocation id) {
        SELL_ITEMS.remove(id);
    }

    /**
     * Get all sell items
     */
    public static List<MarketplaceItem> getSellItems() {
        // A copy, as with getBuyItems.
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
     * Get a specific sell item
     */
    public static MarketplaceItem getSellItem(ResourceLocation id) {
        return SELL_ITEMS.get(id);
    }

    /**
     * Get sell price for a resource ID
     */
    public static double getSellPrice(ResourceLocation id) {
        // 0.0 for unlisted ids, the same value canSell-style checks would need to rule out
        // separately.
        MarketplaceItem marketItem = SELL_ITEMS.get(id);
        return marketItem != null ? marketItem.getPrice() : 0.0;
    }

    /**
     * Replay registered providers into current state.
     */
    private static void replayProviders() {
        // Copies and sorts the entries by mod id, so providers run in a fixed order and, when two
        // list the same item id, the one with the later id wins; a provider registered during
        // replay runs only on the next initialize.
        List<Map.Entry<String, MarketplaceItemProvider>> providers = new ArrayList<>(PROVIDERS.entrySet());
        providers.sort(Map.Entry.comparingByKey());
        for (Map.Entry<String, MarketplaceItemProvider> entry : providers) {
            // A provider throwing a RuntimeException is logged and skipped; entries it put before
            // throwing stay and later providers still run, while an Error still propagates out of
            // initialize.
            try {
                entry.getValue().registerItems();
            } catch (RuntimeException ex) {
                QuantumBlockBazaar.LOGGER.error(
                        "Marketplace provider '{}' failed while registering items",
                        entry.getKey(),
                        ex
                );
            }
        }
    }

    /**
     * Register a marketplace item provider (mod integration).
     */
    public static void registerProvider(String modId, MarketplaceItemProvider provider) {
        // A null modId or provider throws NullPointerException with the parameter name as its
        // message.
        String providerId = Objects.requireNonNull(modId, "modId");
        MarketplaceItemProvider candidate = Objects.requireNonNull(provider, "provider");
        // putIfAbsent makes the check and insert one atomic step; a second provider for the same
        // id is rejected and the first stays. Items are not registered here; they appear on the
        // next initialize.
        MarketplaceItemProvider existing = PROVIDERS.putIfAbsent(providerId, candidate);
        if (existing != null) {
            throw new IllegalStateException("Marketplace provider ID is already registered: " + providerId);
        }
    }

    /**
     * Unregister a marketplace item provider and its items
     */
    public static void unregisterProvider(String modId) {
        // An unknown id does nothing; the provider's items leave the maps only through its
        // unregisterItems or a later initialize without it.
        MarketplaceItemProvider provider = PROVIDERS.remove(modId);
        if (provider != null) {
            provider.unregisterItems();
        }
    }

    // ========== UTILITY METHODS ==========

    /**
     * Check if an item can be bought
     */
    public static boolean canBuy(ResourceLocation id) {
        return BUY_ITEMS.containsKey(id);
    }

    /**
     * Check if an item can be sold
     */
    public static boolean canSell(ResourceLocation id) {
        return SELL_ITEMS.containsKey(id);
    }

    /**
     * Check if an ItemStack can be sold
     */
    public static boolean canSell(ItemStack stack) {
        // Linear scan comparing only the item type, so a stack with custom data counts as sellable
        // here even though getBulkSellPrice prices it at 0.0.
        return SELL_ITEMS.values().stream()
                .anyMatch(item -> item.getItem() == stack.getItem());
    }

    /**
     * Get bulk sell price for ItemStacks (defensive).
     * Only plain stacks are eligible; stacks carrying data components fail closed.
     */
    public static double getBulkSellPrice(ItemStack stack) {
        if (stack.isEmpty()) return 0.0;
        // Any component change from the item's defaults, such as a custom name or an enchantment,
        // makes the stack ineligible and returns 0.0.
        if (!stack.getComponentsPatch().isEmpty()) {
            return 0.0;
        }
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (!SELL_ITEMS.containsKey(id)) return 0.0;
        // The stack's count is not used; the result is the listed price for one item.
        return getSellPrice(id);
    }

    // Client-side query helpers (return server-sourced snapshot only)
    public static List<MarketplaceItem> getClientBuyItems() {
        // Reads only the snapshot from replaceClientLists; before the first sync this is empty,
        // which hasClientSnapshot tells apart from an empty market.
        return new ArrayList<>(CLIENT_BUY_ITEMS.values());
    }

    public static List<MarketplaceItem> getClientSellItems() {
        return new ArrayList<>(CLIENT_SELL_ITEMS.values());
    }

    public static MarketplaceItem getClientBuyItem(ResourceLocation id) {
        return CLIENT_BUY_ITEMS.get(id);
    }

    public static MarketplaceItem getClientSellItem(ResourceLocation id) {
        return CLIENT_SELL_ITEMS.get(id);
    }

    public static boolean clientCanBuy(ResourceLocation id) {
        return CLIENT_BUY_ITEMS.containsKey(id);
    }

    public static boolean clientCanSell(ResourceLocation id) {
        return CLIENT_SELL_ITEMS.containsKey(id);
    }

    public static double getClientBuyPrice(ResourceLocation id) {
        MarketplaceItem m = CLIENT_BUY_ITEMS.get(id);
        return m != null ? m.getPrice() : 0.0;
    }

    public static double getClientSellPrice(ResourceLocation id) {
        MarketplaceItem m = CLIENT_SELL_ITEMS.get(id);
        return m != null ? m.getPrice() : 0.0;
    }

    public static double getClientBulkSellPrice(ItemStack stack) {
        if (stack.isEmpty()) return 0.0;
        if (!stack.getComponentsPatch().isEmpty()) {
            return 0.0;
        }
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // No listing check is needed because getClientSellPrice already returns 0.0 for unlisted
        // ids; the component rule matches getBulkSellPrice.
        return getClientSellPrice(id);
    }

    /**
     * Clear all registered items (useful for reloading)
     */
    public static void clearAll() {
        // Only the server maps are cleared; providers, client mirrors and the snapshot flag keep
        // their state.
        BUY_ITEMS.clear();
        SELL_ITEMS.clear();
    }

    /**
     * Replace client snapshot with server-provided lists
     */
    public static void replaceClientLists(List<MarketplaceItem> buy, List<MarketplaceItem> sell) {
        // Clears and refills rather than merging, so items missing from the new lists disappear; a
        // repeated id within one list keeps its last entry.
        CLIENT_BUY_ITEMS.clear();
        CLIENT_SELL_ITEMS.clear();
        for (MarketplaceItem it : buy) CLIENT_BUY_ITEMS.put(it.getId(), it);
        for (MarketplaceItem it : sell) CLIENT_SELL_ITEMS.put(it.getId(), it);
        // The flag is set only after both maps have been filled.
        clientSnapshotReceived = true;
        QuantumBlockBazaar.LOGGER.debug("Client marketplace snapshot replaced from server sync: {} buy, {} sell",
                CLIENT_BUY_ITEMS.size(), CLIENT_SELL_ITEMS.size());
    }

    public static boolean hasClientSnapshot() {
        return clientSnapshotReceived;
    }

    public static boolean isModLoaded(String modId) {
        // Logs at info level on every call, so each check adds a log line.
        boolean isLoaded = ModList.get().isLoaded(modId);
        QuantumBlockBazaar.LOGGER.info("Mod '{}' is {}", modId, isLoaded ? "LOADED" : "NOT LOADED");
        return isLoaded;
    }

    /**
     * Attempt to register any pending items that failed initial registration.
     * Items still missing from the registry are dropped with a warning.
     */
    private static void retryPendingItems() {
        QuantumBlockBazaar.LOGGER.info(
            "Retrying {} pending buy items and {} pending sell items",
            PENDING_BUY_ITEMS.size(),
            PENDING_SELL_ITEMS.size()
        );
        int buyRetryCount = 0;
        PendingItem pending;
        while ((pending = PENDING_BUY_ITEMS.poll()) != null) {
            ResourceLocation id = ResourceLocation.tryParse(pending.itemName);
            if (id == null) continue;
            Item item = BuiltInRegistries.ITEM.get(id);
            if (item != null && item != Items.AIR) {
                QuantumBlockBazaar.LOGGER.info("Successfully registered delayed buy item: {} ({})", pending.displayName, pending.itemName);
                registerBuyItem(new MarketplaceItem(new ItemStack(item), pending.displayName, pending.price, pending.category, true));
                buyRetryCount++;
            } else {
                QuantumBlockBazaar.LOGGER.warn("Pending buy item still not available: {}", pending.itemName);
            }
        }

        int sellRetryCount = 0;
        while ((pending = PENDING_SELL_ITEMS.poll()) != null) {
            ResourceLocation id = ResourceLocation.tryParse(pending.itemName);
            if (id == null) continue;
            Item item = BuiltInRegistries.ITEM.get(id);
            if (item != null && item != Items.AIR) {
                QuantumBlockBazaar.LOGGER.info("Successfully registered delayed sell item: {} ({})", pending.displayName, pending.itemName);
                registerSellItem(new MarketplaceItem(new ItemStack(item), pending.displayName, pending.price, pending.category, false));
                sellRetryCount++;
            } else {
                QuantumBlockBazaar.LOGGER.warn("Pending sell item still not available: {}", pending.itemName);
            }
        }

        if (buyRetryCount > 0 || sellRetryCount > 0) {
            QuantumBlockBazaar.LOGGER.info("Successfully registered {} delayed buy items and {} delayed sell items on retry", buyRetryCount, sellRetryCount);
        }
    }
}
