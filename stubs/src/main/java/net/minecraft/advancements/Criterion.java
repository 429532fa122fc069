// Stand-in for Minecraft's Criterion (not the game): a condition of an advancement, such as the one that unlocks a recipe.
package net.minecraft.advancements;

public record Criterion<T>(T triggerInstance) {
}
