// Stand-in for Minecraft's TooltipComponent (not the game): an image shown in an item tooltip (none here).
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
