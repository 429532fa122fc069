// Stand-in for Minecraft's DataComponents (not the game): the one item data kind the mod uses.
package net.minecraft.core.component;

import java.util.List;

import net.minecraft.world.item.alchemy.PotionContents;

public final class DataComponents {
    public static final DataComponentType<PotionContents> POTION_CONTENTS =
            new DataComponentType<>("minecraft:potion_contents", PotionContents.CODEC, PotionContents.STREAM_CODEC);
    public static final List<DataComponentType<?>> ALL = List.of(POTION_CONTENTS);

    private DataComponents() {
    }
}
