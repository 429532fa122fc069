// Stand-in for Minecraft's RecipeOutput (not the game): takes each recipe a provider builds (here as its JSON).
package net.minecraft.data.recipes;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;

public interface RecipeOutput {
    void accept(ResourceLocation id, JsonObject recipe);
}
