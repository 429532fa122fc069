/*
 * Fills the sell side of the marketplace: registerItems passes each item's id, display name,
 * payout and category to MarketplaceRegistry.registerSellItem. The Create entries are added only
 * when that mod is loaded. For every item that appears in both lists, the payout here is below the
 * buy price, so buying an item and selling it back always loses money. For a diamond, paying 600.0
 * and getting 160.00 back leaves a gap of 440.
 */
package com.belroto.quantumblockbazaar.marketplace;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;

public class SellItemList {

    /**
     * Register all sell items at startup
     * Add your sell items here - prices are what PLAYERS GET WHEN SELLING TO YOU
     */
    public static void registerItems() {
        // Common building materials
        MarketplaceRegistry.registerSellItem("minecraft:stone", "Stone", 0.10, "building");
        
        // Farm produce
        MarketplaceRegistry.registerSellItem("minecraft:wheat", "Wheat", 0.10, "farming");
        // Farm payouts are small fractions, such as 0.10 for wheat and 0.20 for carrots, so a
        // player must sell 10 wheat to earn 1.00.
        MarketplaceRegistry.registerSellItem("minecraft:carrot", "Carrot", 0.20, "farming");
        MarketplaceRegistry.registerSellItem("minecraft:potato", "Potato", 0.20, "farming");
        MarketplaceRegistry.registerSellItem("minecraft:beetroot", "Beetroot", 0.20, "farming");

        // Mining materials
        MarketplaceRegistry.registerSellItem("minecraft:coal", "Coal", 3.00, "basic");
        MarketplaceRegistry.registerSellItem("minecraft:copper_ingot", "Copper Ingot", 4.00, "basic");
        MarketplaceRegistry.registerSellItem("minecraft:iron_ingot", "Iron Ingot", 10.00, "metals");
        MarketplaceRegistry.registerSellItem("minecraft:gold_ingot", "Gold Ingot", 20.00, "metals");
        
        // Valuable items (but still less than buy price)
        MarketplaceRegistry.registerSellItem("minecraft:diamond", "Diamond", 160.00, "precious");
        // An emerald pays 30.00 against a buy price of 113.0, roughly a quarter of it, which
        // matches the diamond's 160 out of 600.
        MarketplaceRegistry.registerSellItem("minecraft:emerald", "Emerald", 30.00, "precious");

        // Mob drops
        MarketplaceRegistry.registerSellItem("minecraft:rotten_flesh", "Rotten Flesh", 1.00, "mob_drops");
        MarketplaceRegistry.registerSellItem("minecraft:bone", "Bone", 2.00, "mob_drops");
        MarketplaceRegistry.registerSellItem("minecraft:string", "String", 1.00, "mob_drops");
        MarketplaceRegistry.registerSellItem("minecraft:spider_eye", "Spider Eye", 3.00, "mob_drops");
        
        // Nether items
        MarketplaceRegistry.registerSellItem("minecraft:blaze_rod", "Blaze Rod", 13.00, "nether");
        MarketplaceRegistry.registerSellItem("minecraft:ghast_tear", "Ghast Tear", 15.00, "nether");

        // Create Mod Integration
        if (MarketplaceRegistry.isModLoaded("create")) {
            // Create mod materials
            MarketplaceRegistry.registerSellItem("create:andesite_alloy", "Andesite Alloy", 8.00, "building");
            // The Create entries reuse the vanilla category names. Zinc ingot and crushed raw iron
            // have no entry in BuyItemList, so they appear only on this sell side.
            MarketplaceRegistry.registerSellItem("create:brass_ingot", "Brass Ingot", 15.00, "metals");
            MarketplaceRegistry.registerSellItem("create:cogwheel", "Cogwheel", 6.00, "building");
            MarketplaceRegistry.registerSellItem("create:zinc_ingot", "Zinc Ingot", 2.00, "metals");
            MarketplaceRegistry.registerSellItem("create:crushed_raw_iron", "Crushed Raw Iron", 8.00, "basic");
        }
    }

    private static ItemStack createPotion(Holder<Potion> potion) {
        ItemStack itemStack = new ItemStack(Items.POTION);
        itemStack.set(DataComponents.POTION_CONTENTS, new PotionContents(potion));
        return itemStack;
    }
}
