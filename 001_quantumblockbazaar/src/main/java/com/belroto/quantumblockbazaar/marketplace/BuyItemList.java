/*
 * Fills the buy side of the marketplace: a single static call to registerItems hands each item's
 * id, display name, price and category to MarketplaceRegistry.registerBuyItem. Most entries are
 * plain string ids. The Create entries are added only when that mod is loaded. Potions are passed
 * as whole MarketplaceItem objects built around an ItemStack from createPotion, because they need
 * a potion component that a bare item id cannot carry.
 */
package com.belroto.quantumblockbazaar.marketplace;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;

public class BuyItemList {
    
    /**
     * Register all buy items at startup
     * Add your buy items here - prices are what PLAYERS PAY TO BUY FROM YOU
     */
    public static void registerItems() {
        // Valuable materials
        MarketplaceRegistry.registerBuyItem("minecraft:diamond", "Diamond", 600.0, "precious");
        MarketplaceRegistry.registerBuyItem("minecraft:emerald", "Emerald", 113.0, "precious");
        MarketplaceRegistry.registerBuyItem("minecraft:netherite_ingot", "Netherite Ingot", 3750.0, "precious");
        
        // Common materials
        MarketplaceRegistry.registerBuyItem("minecraft:gold_ingot", "Gold Ingot", 150.0, "metals");
        MarketplaceRegistry.registerBuyItem("minecraft:iron_ingot", "Iron Ingot", 76.0, "metals");
        MarketplaceRegistry.registerBuyItem("minecraft:coal", "Coal", 12.0, "basic");
        MarketplaceRegistry.registerBuyItem("minecraft:redstone", "Redstone", 23.0, "basic");
        MarketplaceRegistry.registerBuyItem("minecraft:lapis_lazuli", "Lapis Lazuli", 18.0, "basic");
        MarketplaceRegistry.registerBuyItem("minecraft:quartz", "Nether Quartz", 30.0, "basic");
        
        // Special items
        MarketplaceRegistry.registerBuyItem("minecraft:enchanted_golden_apple", "Enchanted Golden Apple", 300.0, "special");
        MarketplaceRegistry.registerBuyItem("minecraft:totem_of_undying", "Totem of Undying", 450.0, "special");
        MarketplaceRegistry.registerBuyItem("minecraft:elytra", "Elytra", 7500.0, "special");
        
        // Food items
        MarketplaceRegistry.registerBuyItem("minecraft:golden_apple", "Golden Apple", 38.0, "food");
        MarketplaceRegistry.registerBuyItem("minecraft:golden_carrot", "Golden Carrot", 23.0, "food");
        
        // Building materials
        MarketplaceRegistry.registerBuyItem("minecraft:obsidian", "Obsidian", 15.0, "building");
        MarketplaceRegistry.registerBuyItem("minecraft:crying_obsidian", "Crying Obsidian", 30.0, "building");

        // Create Mod Integration
        if (MarketplaceRegistry.isModLoaded("create")) {
            // This block runs only when isModLoaded("create") returns true, so without that mod
            // these ids are never registered. The entries reuse the vanilla category names
            // building, metals and special rather than a category of their own.
            MarketplaceRegistry.registerBuyItem("create:andesite_alloy", "Andesite Alloy", 25.0, "building");
            MarketplaceRegistry.registerBuyItem("create:brass_ingot", "Brass Ingot", 90.0, "metals");
            MarketplaceRegistry.registerBuyItem("create:precision_mechanism", "Precision Mechanism", 150.0, "special");
            MarketplaceRegistry.registerBuyItem("create:cogwheel", "Cogwheel", 20.0, "building");
            MarketplaceRegistry.registerBuyItem("create:large_cogwheel", "Large Cogwheel", 35.0, "building");
        }

        // Potions
        MarketplaceRegistry.registerBuyItem(new MarketplaceItem(
            ResourceLocation.fromNamespaceAndPath("quantumblockbazaar", "potion_healing"),
            createPotion(Potions.STRONG_HEALING),
            "Potion of Healing",
            150.0,
            "potions"
        ));
        
        // Like the healing entry before it, each potion gets an id in this mod's own namespace
        // rather than a game item id. Every potion shares the one potion item, and only the
        // attached contents tell Strength from Swiftness. All four potions cost 150.0 and sit in
        // the potions category.
        MarketplaceRegistry.registerBuyItem(new MarketplaceItem(
            ResourceLocation.fromNamespaceAndPath("quantumblockbazaar", "potion_strength"),
            createPotion(Potions.STRONG_STRENGTH),
            "Potion of Strength",
            150.0,
            "potions"
        ));

        MarketplaceRegistry.registerBuyItem(new MarketplaceItem(
            ResourceLocation.fromNamespaceAndPath("quantumblockbazaar", "potion_swiftness"),
            createPotion(Potions.STRONG_SWIFTNESS),
            "Potion of Swiftness",
            150.0,
            "potions"
        ));

        // Fire resistance uses the LONG variant while the other three use STRONG, so this potion
        // differs in duration rather than in potency.
        MarketplaceRegistry.registerBuyItem(new MarketplaceItem(
            ResourceLocation.fromNamespaceAndPath("quantumblockbazaar", "potion_fire_resistance"),
            createPotion(Potions.LONG_FIRE_RESISTANCE),
            "Potion of Fire Resistance",
            150.0,
            "potions"
        ));
    }
    
    /**
     * Helper method to create potion items
     */
    private static ItemStack createPotion(Holder<Potion> potion) {
        // Builds a single potion stack and tags it with the given potion through the
        // POTION_CONTENTS data component. Without that set call the stack would carry no effect,
        // and the four potion entries could not be told apart.
        ItemStack itemStack = new ItemStack(Items.POTION);
        itemStack.set(DataComponents.POTION_CONTENTS, new PotionContents(potion));
        return itemStack;
    }
}
