// Stand-in for Minecraft's RecipeProvider (not the game): writes the recipes a mod builds to data/<ns>/recipe/.
package net.minecraft.data.recipes;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.advancements.Criterion;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

public abstract class RecipeProvider implements DataProvider {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private final PackOutput.PathProvider recipePathProvider;
    private final CompletableFuture<HolderLookup.Provider> registries;

    public RecipeProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries) {
        this.recipePathProvider = output.createPathProvider(PackOutput.Target.DATA_PACK, "recipe");
        this.registries = registries;
    }

    @Override
    public CompletableFuture<?> run(CachedOutput output) {
        return registries.thenAccept(provider -> {
            Set<ResourceLocation> written = new HashSet<>();
            // Only the recipe file is written; vanilla's recipe output also receives each recipe's
            // unlock advancement and writes it alongside.
            buildRecipes((ResourceLocation id, JsonObject recipe) -> {
                if (!written.add(id)) {
                    throw new IllegalStateException("Duplicate recipe " + id);
                }
                try {
                    output.writeIfNeeded(recipePathProvider.json(id),
                            GSON.toJson(recipe).getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
        });
    }

    protected abstract void buildRecipes(RecipeOutput recipeOutput);

    /** Unlocked once the player has the item (vanilla: an inventory-changed trigger). */
    protected static Criterion<ItemLike> has(ItemLike item) {
        return new Criterion<>(item);
    }

    @Override
    public String getName() {
        return "Recipes";
    }
}
