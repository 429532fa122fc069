// Stand-in for Minecraft's PotionContents (not the game): the potion a potion item holds.
package net.minecraft.world.item.alchemy;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/**
 * This stub holds only the potion, unlike Minecraft's PotionContents, which also carries a custom
 * colour and custom effects.
 */
public record PotionContents(Optional<Holder<Potion>> potion) {
    public static final Codec<PotionContents> CODEC = Codec.of(contents -> StringTag.valueOf(contents.name()),
            tag -> byName(tag.getAsString()));
    public static final StreamCodec<RegistryFriendlyByteBuf, PotionContents> STREAM_CODEC = StreamCodec.of(
            (buf, contents) -> buf.writeUtf(contents.name()), buf -> byName(buf.readUtf()));

    public PotionContents(Holder<Potion> potion) {
        this(Optional.of(potion));
    }

    private String name() {
        return potion.map(p -> p.value().getName()).orElse("");
    }

    private static PotionContents byName(String name) {
        return new PotionContents(Optional.ofNullable(Potions.BY_NAME.get(name)));
    }
}
