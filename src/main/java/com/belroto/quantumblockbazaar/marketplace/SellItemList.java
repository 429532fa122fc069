/*
 * Registers a fixed table of sellable items with MarketplaceRegistry, one registerSellItem call
 * per item. Each call passes a namespaced item id, an English display name, a per-unit price and a
 * category string. The prices come from the private constants declared above. A constant reused by
 * several calls reprices all of those calls together. createPotion builds a single potion stack
 * that carries a given potion in its POTION_CONTENTS data component.
 */
package com.belroto.quantumblockbazaar.marketplace;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;

/**
 * Defines the items that can be sold on the marketplace.
 * {@link #registerItems()} populates the registry.
 */
@Deprecated
public class SellItemList {

    // Category: misc — Credit Chips (sell for their face value)
    private static final double SELL_PRICE_CREDIT_CHIP_GREEN = 1.0;
    /**
     * Chip prices step by a factor of ten, so ten green chips (10 × 1.0) sell for the same 10.0 as
     * one yellow chip, and ten red chips (10 × 100.0) match one blue chip at 1000.0.
     */
    private static final double SELL_PRICE_CREDIT_CHIP_YELLOW = 10.0;
    private static final double SELL_PRICE_CREDIT_CHIP_RED = 100.0;
    private static final double SELL_PRICE_CREDIT_CHIP_BLUE = 1000.0;

    // Category: building — Basic materials
    private static final double SELL_PRICE_STONE = 0.1;

    // Category: farming — Crops
    private static final double SELL_PRICE_WHEAT = 0.1;
    /**
     * These prices are doubles, so tenths are not exact in binary; in double arithmetic, adding
     * the 0.1 wheat price ten times gives 0.9999999999999999, not 1.0.
     */
    private static final double SELL_PRICE_CARROT = 0.2;
    private static final double SELL_PRICE_POTATO = 0.2;
    private static final double SELL_PRICE_BEETROOT = 0.2;

    // Category: farming — Plant materials
    private static final double SELL_PRICE_SUGAR_CANE = 0.2;
    private static final double SELL_PRICE_SUGAR = 0.2;
    /**
     * Melon slices sit between the 0.1 and 0.2 tiers, so a stack of 64 sells for 9.6 (64 × 0.15).
     */
    private static final double SELL_PRICE_MELON_SLICE = 0.15;

    // Category: farming — Harvestables
    private static final double SELL_PRICE_PUMPKIN = 0.5;
    private static final double SELL_PRICE_COCOA_BEANS = 0.5;

    // Category: metals — Raw minerals
    private static final double SELL_PRICE_COAL = 3.0;
    /**
     * Copper ingot, redstone and lapis lazuli sit under the "metals" string along with coal; these
     * heading comments are not read by any code, and only the category literal passed in
     * registerItems reaches the registry.
     */
    private static final double SELL_PRICE_COPPER_INGOT = 4.0;
    private static final double SELL_PRICE_REDSTONE = 2.0;
    private static final double SELL_PRICE_LAPIS_LAZULI = 2.0;

    // Category: building — Wool
    private static final double SELL_PRICE_WOOL_WHITE = 0.5;
    /**
     * One constant serves all 15 dyed wool registrations, so changing it reprices every colour at
     * once. White wool keeps its own 0.5, so a stack of 64 coloured wool sells for 38.4 against
     * 32.0 for white.
     */
    private static final double SELL_PRICE_WOOL_COLOR = 0.6;

    // Category: metals — Processed metals
    private static final double SELL_PRICE_IRON_INGOT = 10.0;
    /**
     * At 18.0 against iron's 10.0, one gold ingot is worth 1.8 iron ingots.
     */
    private static final double SELL_PRICE_GOLD_INGOT = 18.0;

    // Category: precious — Gems
    private static final double SELL_PRICE_DIAMOND = 120.0;
    /**
     * Diamond's 120.0 is the highest price among the minecraft: entries, 4.8 times the emerald
     * price of 25.0; only the red and blue credit chips are priced higher.
     */
    private static final double SELL_PRICE_EMERALD = 25.0;

    // Category: mob_drops — Common drops
    private static final double SELL_PRICE_ROTTEN_FLESH = 1.0;
    private static final double SELL_PRICE_BONE = 2.0;
    private static final double SELL_PRICE_STRING = 1.0;
    private static final double SELL_PRICE_SPIDER_EYE = 3.0;
    private static final double SELL_PRICE_GUNPOWDER = 4.0;
    /**
     * Arrows are priced the same as rotten flesh and string, so the cheapest mob drops all return
     * 1.0 per item.
     */
    private static final double SELL_PRICE_ARROW = 1.0;

    // Category: mob_drops — Valuable drops
    private static final double SELL_PRICE_ENDER_PEARL = 20.0;
    /**
     * Glow ink sacs are priced at exactly double the plain ink sac, 4.0 against 2.0, while ender
     * pearls at 20.0 are the most valuable mob drop listed.
     */
    private static final double SELL_PRICE_INK_SAC = 2.0;
    private static final double SELL_PRICE_GLOW_INK_SAC = 4.0;

    // Category: nether — Blaze / Ghast drops
    private static final double SELL_PRICE_BLAZE_ROD = 13.0;
    /**
     * In the nether group, ghast tears are priced highest at 15.0, then blaze rods at 13.0.
     */
    private static final double SELL_PRICE_GHAST_TEAR = 15.0;
    private static final double SELL_PRICE_MAGMA_CREAM = 6.0;
    private static final double SELL_PRICE_NETHER_WART = 3.0;

    // Category: fish — Raw fish
    private static final double SELL_PRICE_COD = 0.5;
    /**
     * Fish prices rise in small steps (0.5, 0.6, 0.8, 1.0), so a stack of 64 ranges from 32.0 for
     * cod to 64.0 for pufferfish.
     */
    private static final double SELL_PRICE_SALMON = 0.6;
    private static final double SELL_PRICE_TROPICAL_FISH = 0.8;
    private static final double SELL_PRICE_PUFFERFISH = 1.0;

    /**
     * Register all sellable items with the MarketplaceRegistry.
     */
    public static void registerItems() {
        // --- misc (Credit Chips — sell for their face value) ---
        MarketplaceRegistry.registerSellItem(
                "quantumblockbazaar:credit_chip_green", "Green Credit Chip",
                SELL_PRICE_CREDIT_CHIP_GREEN, "misc");
        // The four credit chips are the only entries in the quantumblockbazaar namespace; every
        // other id uses the minecraft: namespace.
        MarketplaceRegistry.registerSellItem(
                "quantumblockbazaar:credit_chip_yellow", "Yellow Credit Chip",
                SELL_PRICE_CREDIT_CHIP_YELLOW, "misc");
        MarketplaceRegistry.registerSellItem(
                "quantumblockbazaar:credit_chip_red", "Red Credit Chip",
                SELL_PRICE_CREDIT_CHIP_RED, "misc");
        MarketplaceRegistry.registerSellItem(
                "quantumblockbazaar:credit_chip_blue", "Blue Credit Chip",
                SELL_PRICE_CREDIT_CHIP_BLUE, "misc");

        // --- building (Basic materials) ---
        MarketplaceRegistry.registerSellItem(
                "minecraft:stone", "Stone",
                SELL_PRICE_STONE, "building");

        // --- farming (Crops) ---
        MarketplaceRegistry.registerSellItem(
                "minecraft:wheat", "Wheat",
                SELL_PRICE_WHEAT, "farming");
        // Arguments always run in the order id, display name, price, category; the display name is
        // a literal English string, not a translation key.
        MarketplaceRegistry.registerSellItem(
                "minecraft:carrot", "Carrot",
                SELL_PRICE_CARROT, "farming");
        MarketplaceRegistry.registerSellItem(
                "minecraft:potato", "Potato",
                SELL_PRICE_POTATO, "farming");
        MarketplaceRegistry.registerSellItem(
                "minecraft:beetroot", "Beetroot",
                SELL_PRICE_BEETROOT, "farming");

        // --- farming (Plant-derived) ---
        MarketplaceRegistry.registerSellItem(
                "minecraft:sugar_cane", "Sugar Cane",
                SELL_PRICE_SUGAR_CANE, "farming");
        // These plant-derived items pass the same "farming" string as the crops above; the
        // separate sub-heading comments do not create a category of their own.
        MarketplaceRegistry.registerSellItem(
                "minecraft:sugar", "Sugar",
                SELL_PRICE_SUGAR, "farming");
        MarketplaceRegistry.registerSellItem(
                "minecraft:melon_slice", "Melon Slice",
                SELL_PRICE_MELON_SLICE, "farming");

        // --- farming (Harvestables) ---
        MarketplaceRegistry.registerSellItem(
                "minecraft:pumpkin", "Pumpkin",
                SELL_PRICE_PUMPKIN, "farming");
        MarketplaceRegistry.registerSellItem(
                "minecraft:cocoa_beans", "Cocoa Beans",
                SELL_PRICE_COCOA_BEANS, "farming");

        // --- metals (Raw minerals) ---
        MarketplaceRegistry.registerSellItem(
                "minecraft:coal", "Coal",
                SELL_PRICE_COAL, "metals");
        MarketplaceRegistry.registerSellItem(
                "minecraft:copper_ingot", "Copper Ingot",
                SELL_PRICE_COPPER_INGOT, "metals");
        // The display name "Redstone Dust" differs from the id path "redstone"; display names here
        // are free text and need not match the id.
        MarketplaceRegistry.registerSellItem(
                "minecraft:redstone", "Redstone Dust",
                SELL_PRICE_REDSTONE, "metals");
        MarketplaceRegistry.registerSellItem(
                "minecraft:lapis_lazuli", "Lapis Lazuli",
                SELL_PRICE_LAPIS_LAZULI, "metals");

        // --- building (Wool) ---
        MarketplaceRegistry.registerSellItem(
                "minecraft:white_wool", "White Wool",
                SELL_PRICE_WOOL_WHITE, "building");
        // This is the first of 15 dyed wool calls, all of the same shape. Adding another colour
        // means one more call that passes SELL_PRICE_WOOL_COLOR and "building".
        MarketplaceRegistry.registerSellItem(
                "minecraft:light_gray_wool", "Light Gray Wool",
                SELL_PRICE_WOOL_COLOR, "building");
        MarketplaceRegistry.registerSellItem(
                "minecraft:gray_wool", "Gray Wool",
                SELL_PRICE_WOOL_COLOR, "building");
        MarketplaceRegistry.registerSellItem(
                "minecraft:black_wool", "Black Wool",
                SELL_PRICE_WOOL_COLOR, "building");
        MarketplaceRegistry.registerSellItem(
                "minecraft:brown_wool", "Brown Wool",
                SELL_PRICE_WOOL_COLOR, "building");
        MarketplaceRegistry.registerSellItem(
                "minecraft:red_wool", "Red Wool",
                SELL_PRICE_WOOL_COLOR, "building");
        MarketplaceRegistry.registerSellItem(
                "minecraft:orange_wool", "Orange Wool",
                SELL_PRICE_WOOL_COLOR, "building");
        MarketplaceRegistry.registerSellItem(
                "minecraft:yellow_wool", "Yellow Wool",
                SELL_PRICE_WOOL_COLOR, "building");
        MarketplaceRegistry.registerSellItem(
                "minecraft:lime_wool", "Lime Wool",
                SELL_PRICE_WOOL_COLOR, "building");
        MarketplaceRegistry.registerSellItem(
                "minecraft:green_wool", "Green Wool",
                SELL_PRICE_WOOL_COLOR, "building");
        MarketplaceRegistry.registerSellItem(
                "minecraft:cyan_wool", "Cyan Wool",
                SELL_PRICE_WOOL_COLOR, "building");
        MarketplaceRegistry.registerSellItem(
                "minecraft:light_blue_wool", "Light Blue Wool",
                SELL_PRICE_WOOL_COLOR, "building");
        MarketplaceRegistry.registerSellItem(
                "minecraft:blue_wool", "Blue Wool",
                SELL_PRICE_WOOL_COLOR, "building");
        MarketplaceRegistry.registerSellItem(
                "minecraft:purple_wool", "Purple Wool",
                SELL_PRICE_WOOL_COLOR, "building");
        MarketplaceRegistry.registerSellItem(
                "minecraft:magenta_wool", "Magenta Wool",
                SELL_PRICE_WOOL_COLOR, "building");
        MarketplaceRegistry.registerSellItem(
                "minecraft:pink_wool", "Pink Wool",
                SELL_PRICE_WOOL_COLOR, "building");

        // --- metals (Processed) ---
        MarketplaceRegistry.registerSellItem(
                "minecraft:iron_ingot", "Iron Ingot",
                SELL_PRICE_IRON_INGOT, "metals");
        // Iron and gold use "metals", the same category string as the raw minerals registered
        // earlier, even though they are listed further down.
        MarketplaceRegistry.registerSellItem(
                "minecraft:gold_ingot", "Gold Ingot",
                SELL_PRICE_GOLD_INGOT, "metals");

        // --- precious (Gems) ---
        MarketplaceRegistry.registerSellItem(
                "minecraft:diamond", "Diamond",
                SELL_PRICE_DIAMOND, "precious");
        // Emerald shares the "precious" category only with diamond.
        MarketplaceRegistry.registerSellItem(
                "minecraft:emerald", "Emerald",
                SELL_PRICE_EMERALD, "precious");

        // --- mob_drops (Common) ---
        MarketplaceRegistry.registerSellItem(
                "minecraft:rotten_flesh", "Rotten Flesh",
                SELL_PRICE_ROTTEN_FLESH, "mob_drops");
        MarketplaceRegistry.registerSellItem(
                "minecraft:bone", "Bone",
                SELL_PRICE_BONE, "mob_drops");
        MarketplaceRegistry.registerSellItem(
                "minecraft:string", "String",
                SELL_PRICE_STRING, "mob_drops");
        MarketplaceRegistry.registerSellItem(
                "minecraft:spider_eye", "Spider Eye",
                SELL_PRICE_SPIDER_EYE, "mob_drops");
        MarketplaceRegistry.registerSellItem(
                "minecraft:gunpowder", "Gunpowder",
                SELL_PRICE_GUNPOWDER, "mob_drops");
        // Arrow is the last of the common drops, all of which use the "mob_drops" string.
        MarketplaceRegistry.registerSellItem(
                "minecraft:arrow", "Arrow",
                SELL_PRICE_ARROW, "mob_drops");

        // --- mob_drops (Valuable) ---
        MarketplaceRegistry.registerSellItem(
                "minecraft:ender_pearl", "Ender Pearl",
                SELL_PRICE_ENDER_PEARL, "mob_drops");
        MarketplaceRegistry.registerSellItem(
                "minecraft:ink_sac", "Ink Sac",
                SELL_PRICE_INK_SAC, "mob_drops");
        MarketplaceRegistry.registerSellItem(
                "minecraft:glow_ink_sac", "Glow Ink Sac",
                SELL_PRICE_GLOW_INK_SAC, "mob_drops");

        // --- nether (Blaze / Ghast drops) ---
        MarketplaceRegistry.registerSellItem(
                "minecraft:blaze_rod", "Blaze Rod",
                SELL_PRICE_BLAZE_ROD, "nether");
        MarketplaceRegistry.registerSellItem(
                "minecraft:ghast_tear", "Ghast Tear",
                SELL_PRICE_GHAST_TEAR, "nether");
        MarketplaceRegistry.registerSellItem(
                "minecraft:magma_cream", "Magma Cream",
                SELL_PRICE_MAGMA_CREAM, "nether");
        // Nether wart is the cheapest nether entry at 3.0, half the 6.0 price of magma cream.
        MarketplaceRegistry.registerSellItem(
                "minecraft:nether_wart", "Nether Wart",
                SELL_PRICE_NETHER_WART, "nether");

        // --- fish (Raw fish) ---
        MarketplaceRegistry.registerSellItem(
                "minecraft:cod", "Raw Cod",
                SELL_PRICE_COD, "fish");
        // The display names "Raw Cod" and "Raw Salmon" add a word not present in their ids.
        MarketplaceRegistry.registerSellItem(
                "minecraft:salmon", "Raw Salmon",
                SELL_PRICE_SALMON, "fish");
        MarketplaceRegistry.registerSellItem(
                "minecraft:tropical_fish", "Tropical Fish",
                SELL_PRICE_TROPICAL_FISH, "fish");
        // Pufferfish is the final registration and the highest-priced fish, at 1.0.
        MarketplaceRegistry.registerSellItem(
                "minecraft:pufferfish", "Pufferfish",
                SELL_PRICE_PUFFERFISH, "fish");
    }

    /**
     * Creates a potion item stack holding the given potion.
     */
    private static ItemStack createPotion(Holder<Potion> potion) {
        // The single-item ItemStack constructor gives a stack with a count of 1.
        ItemStack stack = new ItemStack(Items.POTION);
        // PotionContents built from the holder alone has no custom colour and no extra effects, so
        // the stack's effects come entirely from the given potion.
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(potion));
        return stack;
    }
}
