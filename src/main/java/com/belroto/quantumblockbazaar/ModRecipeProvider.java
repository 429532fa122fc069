/*
 * Generates two shaped crafting recipes at data-generation time, one for each mod block, into the
 * output the data generator supplies. Both use the same ring of iron ingots, redstone and ender
 * pearls and differ only in the centre item: a diamond makes the terminal, a chest makes the
 * Auto-Sell Chest.
 */
package com.belroto.quantumblockbazaar;

import com.belroto.quantumblockbazaar.block.ModBlocks;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeOutput;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.data.recipes.ShapedRecipeBuilder;
import net.minecraft.world.item.Items;

/**
 * Crafting recipes of the mod's blocks (data generation).
 */
public class ModRecipeProvider extends RecipeProvider {

    public ModRecipeProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries) {
        super(output, registries);
    }

    /**
     * Each builder needs an unlockedBy criterion before save. It unlocks the recipe in the recipe
     * book once the player holds that item, and save names the recipe after its result item.
     */
    @Override
    protected void buildRecipes(RecipeOutput recipeOutput) {
        // Quantum Block Terminal: the survival way into the market
        ShapedRecipeBuilder.shaped(RecipeCategory.MISC, ModBlocks.QUANTUM_BLOCK_TERMINAL.get())
                .pattern("IRI")
                .pattern("EDE")
                .pattern("IRI")
                .define('I', Items.IRON_INGOT)
                .define('R', Items.REDSTONE)
                .define('E', Items.ENDER_PEARL)
                .define('D', Items.DIAMOND)
                .unlockedBy("has_ender_pearl", has(Items.ENDER_PEARL))
                .save(recipeOutput);

        // Auto-Sell Chest
        ShapedRecipeBuilder.shaped(RecipeCategory.MISC, ModBlocks.AUTO_SELL_CHEST.get())
                .pattern("IRI")
                .pattern("ECE")
                .pattern("IRI")
                .define('I', Items.IRON_INGOT)
                .define('R', Items.REDSTONE)
                .define('E', Items.ENDER_PEARL)
                .define('C', Items.CHEST)
                .unlockedBy("has_chest", has(Items.CHEST))
                .save(recipeOutput);
    }
}
