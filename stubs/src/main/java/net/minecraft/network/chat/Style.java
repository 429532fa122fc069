// Stand-in for Minecraft's Style (not the game): the colour of a piece of chat text (null = inherit).
package net.minecraft.network.chat;

public final class Style {
    public static final Style EMPTY = new Style(null);
    private final Integer color;

    private Style(Integer color) {
        this.color = color;
    }

    public Style withColor(int rgb) {
        return new Style(rgb & 0xFFFFFF);
    }

    /** @return the RGB colour, or null to keep the surrounding colour */
    public Integer getColor() {
        return color;
    }

    /**
     * This takes this style or the parent whole, while Minecraft merges field by field.
     */
    public Style applyTo(Style parent) {
        return color != null ? this : parent;
    }
}
