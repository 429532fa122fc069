/*
 * Holds fixed base prices in credits for everything the marketplace offers for purchase, and
 * pushes each one into MarketplaceRegistry when registerItems is called. Most entries go in
 * through the string overload of registerBuyItem as a registry id, display name, price constant
 * and category string. The potions are built here as MarketplaceItem objects with their own ids
 * and a potion stack made by createPotion. The class keeps no state besides its constants, so
 * everything it contributes comes from that single method.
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

/**
 * Defines all buyable items in the marketplace.
 */
@Deprecated
public class BuyItemList {
    // ========================================================================
    // Item Prices (Base prices in credits)
    // ========================================================================

    // Quantum Tablets
    private static final double BUY_PRICE_QUANTUM_TERMINAL_TABLET = 1000.0;

    // Credit Chips
    private static final double BUY_PRICE_CREDIT_CHIP_GREEN = 1.0;
    /**
     * The chip tiers climb by a factor of ten (green 1, yellow 10, red 100, blue 1000), so the
     * blue chip is priced the same as the terminal tablet.
     */
    private static final double BUY_PRICE_CREDIT_CHIP_YELLOW = 10.0;
    private static final double BUY_PRICE_CREDIT_CHIP_RED = 100.0;
    private static final double BUY_PRICE_CREDIT_CHIP_BLUE = 1000.0;

    // Precious Resources
    private static final double BUY_PRICE_DIAMOND = 600.0;
    private static final double BUY_PRICE_EMERALD = 113.0;
    /**
     * Netherite at 3750 is 6.25 diamonds at 600 each; the elytra below is set at 7500, exactly two
     * netherite ingots.
     */
    private static final double BUY_PRICE_NETHERITE_INGOT = 3750.0;

    // Metals & Minerals
    private static final double BUY_PRICE_GOLD_INGOT = 150.0;
    private static final double BUY_PRICE_IRON_INGOT = 76.0;
    private static final double BUY_PRICE_COPPER_INGOT = 30.0;
    private static final double BUY_PRICE_COAL = 12.0;
    private static final double BUY_PRICE_REDSTONE = 23.0;
    private static final double BUY_PRICE_LAPIS_LAZULI = 18.0;
    /**
     * Quartz is priced the same as copper, 30 credits each.
     */
    private static final double BUY_PRICE_QUARTZ = 30.0;

    // Food & Rare Combat Items
    private static final double BUY_PRICE_ENCHANTED_GOLDEN_APPLE = 300.0;
    private static final double BUY_PRICE_TOTEM_OF_UNDYING = 450.0;
    /**
     * The elytra is the highest constant in the table, at 7500.
     */
    private static final double BUY_PRICE_ELYTRA = 7500.0;
    private static final double BUY_PRICE_GOLDEN_APPLE = 38.0;
    private static final double BUY_PRICE_GOLDEN_CARROT = 23.0;

    // Food (Naturally obtained)
    private static final double BUY_PRICE_SUGAR = 1.0;
    private static final double BUY_PRICE_COCOA_BEANS = 2.0;

    // Building Blocks & Mined Materials
    private static final double BUY_PRICE_OBSIDIAN = 15.0;
    private static final double BUY_PRICE_CRYING_OBSIDIAN = 30.0;
    /**
     * This one constant feeds four separate registrations, so changing it reprices stone,
     * andesite, diorite and granite together.
     */
    private static final double BUY_PRICE_COMMON_STONE_BULK = 1.0; // Stone, andesite, diorite, granite
    private static final double BUY_PRICE_SAND = 1.0;
    private static final double BUY_PRICE_GRAVEL = 1.0;
    private static final double BUY_PRICE_WOOL_WHITE = 2.0;
    /**
     * Fifteen coloured wool entries share this value, so one edit moves them all, while white wool
     * keeps its own lower price of 2.
     */
    private static final double BUY_PRICE_WOOL_COLOR = 3.0; // All colored wool

    // Combat Materials
    private static final double BUY_PRICE_ARROW = 3.0;
    private static final double BUY_PRICE_GUNPOWDER = 10.0;

    // Magical Materials
    private static final double BUY_PRICE_ENDER_PEARL = 80.0;
    /**
     * The eye of ender costs 100 more than an ender pearl: 180 against 80.
     */
    private static final double BUY_PRICE_EYE_OF_ENDER = 180.0;

    // Potions
    private static final double BUY_PRICE_POTION_HEALING = 150.0;
    /**
     * All four potion constants are currently 150 but are kept apart so each potion's price can
     * change on its own.
     */
    private static final double BUY_PRICE_POTION_STRENGTH = 150.0;
    private static final double BUY_PRICE_POTION_SWIFTNESS = 150.0;
    private static final double BUY_PRICE_POTION_FIRE_RESISTANCE = 150.0;

    /**
     * Registers all items that can be purchased from the marketplace.
     * This populates the MarketplaceRegistry's buy items list.
     */
    public static void registerItems() {
        // ========================================================================
        // Special Items
        // ========================================================================

        // Quantum Tablets
        MarketplaceRegistry.registerBuyItem(
            "quantumblockbazaar:quantum_terminal_tablet",
            "Quantum Terminal Tablet",
            BUY_PRICE_QUANTUM_TERMINAL_TABLET,
            "misc"
        );

        // Credit Chips
        MarketplaceRegistry.registerBuyItem(
            "quantumblockbazaar:credit_chip_green",
            "Green Credit Chip",
            BUY_PRICE_CREDIT_CHIP_GREEN,
            "misc"
        );
        // Mod items use the quantumblockbazaar namespace in their id string and vanilla items use
        // minecraft; the id must match the item's registry key, while the display name is free
        // text.
        MarketplaceRegistry.registerBuyItem(
            "quantumblockbazaar:credit_chip_yellow",
            "Yellow Credit Chip",
            BUY_PRICE_CREDIT_CHIP_YELLOW,
            "misc"
        );
        MarketplaceRegistry.registerBuyItem(
            "quantumblockbazaar:credit_chip_red",
            "Red Credit Chip",
            BUY_PRICE_CREDIT_CHIP_RED,
            "misc"
        );
        MarketplaceRegistry.registerBuyItem(
            "quantumblockbazaar:credit_chip_blue",
            "Blue Credit Chip",
            BUY_PRICE_CREDIT_CHIP_BLUE,
            "misc"
        );

        // ========================================================================
        // Precious Resources
        // ========================================================================

        MarketplaceRegistry.registerBuyItem(
            "minecraft:diamond",
            "Diamond",
            BUY_PRICE_DIAMOND,
            "precious"
        );

        // Emerald is 113 credits, a little under a fifth of a diamond's 600.
        MarketplaceRegistry.registerBuyItem(
            "minecraft:emerald",
            "Emerald",
            BUY_PRICE_EMERALD,
            "precious"
        );

        MarketplaceRegistry.registerBuyItem(
            "minecraft:netherite_ingot",
            "Netherite Ingot",
            BUY_PRICE_NETHERITE_INGOT,
            "precious"
        );

        // ========================================================================
        // Metals & Minerals
        // ========================================================================

        MarketplaceRegistry.registerBuyItem(
            "minecraft:gold_ingot",
            "Gold Ingot",
            BUY_PRICE_GOLD_INGOT,
            "metals"
        );

        // Iron at 76 is roughly half of gold's 150.
        MarketplaceRegistry.registerBuyItem(
            "minecraft:iron_ingot",
            "Iron Ingot",
            BUY_PRICE_IRON_INGOT,
            "metals"
        );

        MarketplaceRegistry.registerBuyItem(
            "minecraft:copper_ingot",
            "Copper Ingot",
            BUY_PRICE_COPPER_INGOT,
            "metals"
        );

        // Coal, redstone, lapis and quartz are filed under the "metals" category string along with
        // the ingots, so they show up in the same grouping.
        MarketplaceRegistry.registerBuyItem(
            "minecraft:coal",
            "Coal",
            BUY_PRICE_COAL,
            "metals"
        );

        MarketplaceRegistry.registerBuyItem(
            "minecraft:redstone",
            "Redstone",
            BUY_PRICE_REDSTONE,
            "metals"
        );

        MarketplaceRegistry.registerBuyItem(
            "minecraft:lapis_lazuli",
            "Lapis Lazuli",
            BUY_PRICE_LAPIS_LAZULI,
            "metals"
        );

        // The registry id is plain "quartz" even though the display name reads "Nether Quartz";
        // the id has to stay as the item's registry path.
        MarketplaceRegistry.registerBuyItem(
            "minecraft:quartz",
            "Nether Quartz",
            BUY_PRICE_QUARTZ,
            "metals"
        );

        // ========================================================================
        // Food Items (Obtainable)
        // ========================================================================

        MarketplaceRegistry.registerBuyItem(
            "minecraft:enchanted_golden_apple",
            "Enchanted Golden Apple",
            BUY_PRICE_ENCHANTED_GOLDEN_APPLE,
            "food"
        );

        // ========================================================================
        // Combat Items (Obtainable)
        // ========================================================================

        MarketplaceRegistry.registerBuyItem(
            "minecraft:totem_of_undying",
            "Totem of Undying",
            BUY_PRICE_TOTEM_OF_UNDYING,
            "combat"
        );

        // The elytra goes under "combat" along with the totem, even though it is registered in its
        // own section of this method.
        MarketplaceRegistry.registerBuyItem(
            "minecraft:elytra",
            "Elytra",
            BUY_PRICE_ELYTRA,
            "combat"
        );

        // ========================================================================
        // Food Items (Craftable/Obtainable)
        // ========================================================================

        MarketplaceRegistry.registerBuyItem(
            "minecraft:golden_apple",
            "Golden Apple",
            BUY_PRICE_GOLDEN_APPLE,
            "food"
        );

        // The "food" category string also covers the enchanted golden apple registered earlier, so
        // one category can collect entries from different sections of this method.
        MarketplaceRegistry.registerBuyItem(
            "minecraft:golden_carrot",
            "Golden Carrot",
            BUY_PRICE_GOLDEN_CARROT,
            "food"
        );

        MarketplaceRegistry.registerBuyItem(
            "minecraft:sugar",
            "Sugar",
            BUY_PRICE_SUGAR,
            "food"
        );

        MarketplaceRegistry.registerBuyItem(
            "minecraft:cocoa_beans",
            "Cocoa Beans",
            BUY_PRICE_COCOA_BEANS,
            "food"
        );

        // ========================================================================
        // Mined Building Materials
        // ========================================================================

        MarketplaceRegistry.registerBuyItem(
            "minecraft:obsidian",
            "Obsidian",
            BUY_PRICE_OBSIDIAN,
            "building"
        );

        MarketplaceRegistry.registerBuyItem(
            "minecraft:crying_obsidian",
            "Crying Obsidian",
            BUY_PRICE_CRYING_OBSIDIAN,
            "building"
        );

        // This and the next three registrations pass COMMON_STONE_BULK, which is 1 credit each.
        MarketplaceRegistry.registerBuyItem(
            "minecraft:stone",
            "Stone",
            BUY_PRICE_COMMON_STONE_BULK,
            "building"
        );

        MarketplaceRegistry.registerBuyItem(
            "minecraft:andesite",
            "Andesite",
            BUY_PRICE_COMMON_STONE_BULK,
            "building"
        );

        MarketplaceRegistry.registerBuyItem(
            "minecraft:diorite",
            "Diorite",
            BUY_PRICE_COMMON_STONE_BULK,
            "building"
        );

        MarketplaceRegistry.registerBuyItem(
            "minecraft:granite",
            "Granite",
            BUY_PRICE_COMMON_STONE_BULK,
            "building"
        );

        MarketplaceRegistry.registerBuyItem(
            "minecraft:sand",
            "Sand",
            BUY_PRICE_SAND,
            "building"
        );

        // Sand and gravel have separate constants even though both are currently 1, so each can be
        // repriced without touching the other.
        MarketplaceRegistry.registerBuyItem(
            "minecraft:gravel",
            "Gravel",
            BUY_PRICE_GRAVEL,
            "building"
        );

        // Wool
        MarketplaceRegistry.registerBuyItem("minecraft:white_wool", "White Wool", BUY_PRICE_WOOL_WHITE, "building");
        // Every coloured wool below uses BUY_PRICE_WOOL_COLOR, 3 credits, and only white wool uses
        // its own constant.
        MarketplaceRegistry.registerBuyItem("minecraft:light_gray_wool", "Light Gray Wool", BUY_PRICE_WOOL_COLOR, "building");
        MarketplaceRegistry.registerBuyItem("minecraft:gray_wool", "Gray Wool", BUY_PRICE_WOOL_COLOR, "building");
        MarketplaceRegistry.registerBuyItem("minecraft:black_wool", "Black Wool", BUY_PRICE_WOOL_COLOR, "building");
        MarketplaceRegistry.registerBuyItem("minecraft:brown_wool", "Brown Wool", BUY_PRICE_WOOL_COLOR, "building");
        MarketplaceRegistry.registerBuyItem("minecraft:red_wool", "Red Wool", BUY_PRICE_WOOL_COLOR, "building");
        MarketplaceRegistry.registerBuyItem("minecraft:orange_wool", "Orange Wool", BUY_PRICE_WOOL_COLOR, "building");
        MarketplaceRegistry.registerBuyItem("minecraft:yellow_wool", "Yellow Wool", BUY_PRICE_WOOL_COLOR, "building");
        MarketplaceRegistry.registerBuyItem("minecraft:lime_wool", "Lime Wool", BUY_PRICE_WOOL_COLOR, "building");
        MarketplaceRegistry.registerBuyItem("minecraft:green_wool", "Green Wool", BUY_PRICE_WOOL_COLOR, "building");
        MarketplaceRegistry.registerBuyItem("minecraft:cyan_wool", "Cyan Wool", BUY_PRICE_WOOL_COLOR, "building");
        MarketplaceRegistry.registerBuyItem("minecraft:light_blue_wool", "Light Blue Wool", BUY_PRICE_WOOL_COLOR, "building");
        MarketplaceRegistry.registerBuyItem("minecraft:blue_wool", "Blue Wool", BUY_PRICE_WOOL_COLOR, "building");
        MarketplaceRegistry.registerBuyItem("minecraft:purple_wool", "Purple Wool", BUY_PRICE_WOOL_COLOR, "building");
        MarketplaceRegistry.registerBuyItem("minecraft:magenta_wool", "Magenta Wool", BUY_PRICE_WOOL_COLOR, "building");
        MarketplaceRegistry.registerBuyItem("minecraft:pink_wool", "Pink Wool", BUY_PRICE_WOOL_COLOR, "building");

        // ========================================================================
        // Combat Materials
        // ========================================================================

        MarketplaceRegistry.registerBuyItem(
            "minecraft:arrow",
            "Arrow",
            BUY_PRICE_ARROW,
            "combat"
        );

        // Gunpowder at 10 is more than three times the price of an arrow at 3.
        MarketplaceRegistry.registerBuyItem(
            "minecraft:gunpowder",
            "Gunpowder",
            BUY_PRICE_GUNPOWDER,
            "combat"
        );

        // ========================================================================
        // Magical Materials
        // ========================================================================

        MarketplaceRegistry.registerBuyItem(
            "minecraft:ender_pearl",
            "Ender Pearl",
            BUY_PRICE_ENDER_PEARL,
            "end"
        );

        // The id uses the vanilla path "ender_eye", not the display wording "Eye of Ender".
        MarketplaceRegistry.registerBuyItem(
            "minecraft:ender_eye",
            "Eye of Ender",
            BUY_PRICE_EYE_OF_ENDER,
            "end"
        );

        // ========================================================================
        // Potions (Craftable/Obtainable)
        // ========================================================================

        MarketplaceRegistry.registerBuyItem(new MarketplaceItem(
            ResourceLocation.fromNamespaceAndPath("quantumblockbazaar", "potion_healing"),
            createPotion(Potions.STRONG_HEALING),
            "Potion of Healing",
            BUY_PRICE_POTION_HEALING,
            "magic",
            true
        ));

        // Potions are built directly as MarketplaceItem with an explicit ResourceLocation because
        // every potion stack is the same Items.POTION; the stack-only constructor would give each
        // one the registry key of that item, so all four would share one id. Passing true marks
        // the entry as a buy item, so getPrice runs the 150 base through
        // PriceAdjuster.adjustBuyPrice with this id and the "magic" category.
        MarketplaceRegistry.registerBuyItem(new MarketplaceItem(
            ResourceLocation.fromNamespaceAndPath("quantumblockbazaar", "potion_strength"),
            createPotion(Potions.STRONG_STRENGTH),
            "Potion of Strength",
            BUY_PRICE_POTION_STRENGTH,
            "magic",
            true
        ));

        // Like healing and strength, this uses the STRONG variant of the potion rather than the
        // base one.
        MarketplaceRegistry.registerBuyItem(new MarketplaceItem(
            ResourceLocation.fromNamespaceAndPath("quantumblockbazaar", "potion_swiftness"),
            createPotion(Potions.STRONG_SWIFTNESS),
            "Potion of Swiftness",
            BUY_PRICE_POTION_SWIFTNESS,
            "magic",
            true
        ));

        // Fire resistance uses the LONG variant, unlike the STRONG variants chosen for the other
        // three potions.
        MarketplaceRegistry.registerBuyItem(new MarketplaceItem(
            ResourceLocation.fromNamespaceAndPath("quantumblockbazaar", "potion_fire_resistance"),
            createPotion(Potions.LONG_FIRE_RESISTANCE),
            "Potion of Fire Resistance",
            BUY_PRICE_POTION_FIRE_RESISTANCE,
            "magic",
            true
        ));
    }

    /**
     * Creates a potion item stack with the specified potion type.
     */
    private static ItemStack createPotion(Holder<Potion> potion) {
        // The stack holds one potion item, with its contents set on the next line.
        ItemStack itemStack = new ItemStack(Items.POTION);
        // Setting POTION_CONTENTS is what makes the stack carry the chosen potion; without it the
        // stack keeps the item's default contents, and all four entries would hold the same stack.
        itemStack.set(DataComponents.POTION_CONTENTS,
            new PotionContents(potion));
        // Each call returns a fresh stack, and MarketplaceItem.getItemStack hands out copies, so
        // callers cannot change the stored listing.
        return itemStack;
    }
}
