// Stand-in for Minecraft's Potions (not the game): the potion kinds the market sells.
package net.minecraft.world.item.alchemy;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;

public final class Potions {
    public static final Map<String, Holder<Potion>> BY_NAME = new LinkedHashMap<>();
    public static final Holder<Potion> STRONG_HEALING = register("strong_healing");
    public static final Holder<Potion> STRONG_STRENGTH = register("strong_strength");
    public static final Holder<Potion> STRONG_SWIFTNESS = register("strong_swiftness");
    public static final Holder<Potion> LONG_FIRE_RESISTANCE = register("long_fire_resistance");

    private Potions() {
    }

    private static Holder<Potion> register(String name) {
        // The game registers potions, but these direct holders belong to no registry.
        Holder<Potion> holder = Holder.direct(new Potion(name));
        BY_NAME.put(name, holder);
        return holder;
    }
}
