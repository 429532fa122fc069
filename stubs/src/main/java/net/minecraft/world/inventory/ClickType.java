// Stand-in for Minecraft's ClickType (not the game): the kinds of slot clicks the stand-in plays out.
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP, QUICK_MOVE
}
