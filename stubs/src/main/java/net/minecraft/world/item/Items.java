// Stand-in for Minecraft's Items (not the game): the vanilla items the mod names (market lists, config defaults,
// recipes); every other id reads as air.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    /**
     * Air is a plain Item here, while in the game it is a block item for the air block.
     */
    public static final Item AIR = register("air", new Item.Properties());
    /**
     * A plain Item with no default potion contents, unlike the game's potion item.
     */
    public static final Item POTION = register("potion", new Item.Properties().stacksTo(1));
    public static final Item CHEST = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace("chest"),
            new BlockItem(Blocks.CHEST, new Item.Properties()));
    public static final Item DIAMOND = register("diamond", new Item.Properties());
    public static final Item EMERALD = register("emerald", new Item.Properties());
    public static final Item ENDER_PEARL = register("ender_pearl", new Item.Properties().stacksTo(16));
    public static final Item GOLD_INGOT = register("gold_ingot", new Item.Properties());
    public static final Item IRON_INGOT = register("iron_ingot", new Item.Properties());
    public static final Item REDSTONE = register("redstone", new Item.Properties());

    static {
        // Every entry is a plain Item, though in the game many of them (stone, sand, the wools,
        // the crops) are block items that can be placed.
        register("andesite", new Item.Properties());
        register("arrow", new Item.Properties());
        register("beetroot", new Item.Properties());
        register("black_wool", new Item.Properties());
        register("blaze_rod", new Item.Properties());
        register("blue_wool", new Item.Properties());
        register("bone", new Item.Properties());
        register("brown_wool", new Item.Properties());
        register("carrot", new Item.Properties());
        register("coal", new Item.Properties());
        register("cocoa_beans", new Item.Properties());
        register("cod", new Item.Properties());
        register("copper_ingot", new Item.Properties());
        register("crying_obsidian", new Item.Properties());
        register("cyan_wool", new Item.Properties());
        register("diorite", new Item.Properties());
        register("elytra", new Item.Properties().stacksTo(1));
        register("enchanted_golden_apple", new Item.Properties());
        register("ender_eye", new Item.Properties());
        register("ghast_tear", new Item.Properties());
        register("glow_ink_sac", new Item.Properties());
        register("golden_apple", new Item.Properties());
        register("golden_carrot", new Item.Properties());
        register("granite", new Item.Properties());
        register("gravel", new Item.Properties());
        register("gray_wool", new Item.Properties());
        register("green_wool", new Item.Properties());
        register("gunpowder", new Item.Properties());
        register("ink_sac", new Item.Properties());
        register("lapis_lazuli", new Item.Properties());
        register("light_blue_wool", new Item.Properties());
        register("light_gray_wool", new Item.Properties());
        register("lime_wool", new Item.Properties());
        register("magenta_wool", new Item.Properties());
        register("magma_cream", new Item.Properties());
        register("melon_slice", new Item.Properties());
        register("nether_wart", new Item.Properties());
        register("netherite_ingot", new Item.Properties());
        register("obsidian", new Item.Properties());
        register("orange_wool", new Item.Properties());
        register("pink_wool", new Item.Properties());
        register("potato", new Item.Properties());
        register("pufferfish", new Item.Properties());
        register("pumpkin", new Item.Properties());
        register("purple_wool", new Item.Properties());
        register("quartz", new Item.Properties());
        register("red_wool", new Item.Properties());
        register("rotten_flesh", new Item.Properties());
        register("salmon", new Item.Properties());
        register("sand", new Item.Properties());
        register("spider_eye", new Item.Properties());
        register("stone", new Item.Properties());
        register("string", new Item.Properties());
        register("sugar", new Item.Properties());
        register("sugar_cane", new Item.Properties());
        register("totem_of_undying", new Item.Properties().stacksTo(1));
        register("tropical_fish", new Item.Properties());
        register("wheat", new Item.Properties());
        register("white_wool", new Item.Properties());
        register("yellow_wool", new Item.Properties());
    }

    private Items() {
    }

    private static Item register(String name, Item.Properties properties) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), new Item(properties));
    }
}
