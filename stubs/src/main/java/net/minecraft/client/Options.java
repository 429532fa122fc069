// Stand-in for Minecraft's Options (not the game): the key bindings the GUI reads, at their default keys.
package net.minecraft.client;

public class Options {
    /** E (GLFW 69) opens and closes the inventory. */
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", 69, "key.categories.inventory");
}
