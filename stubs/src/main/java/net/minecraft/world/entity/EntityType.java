// Stand-in for Minecraft's EntityType (not the game): a registered kind of entity and how to make one.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Stray;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = register("player", null);
    /**
     * Item has no factory here, so create gives null, while the game's item type creates an
     * ItemEntity.
     */
    public static final EntityType<ItemEntity> ITEM = register("item", null);
    /**
     * Pigs are built as Cow objects in this stub; the game's pig type creates a Pig.
     */
    public static final EntityType<Cow> PIG = register("pig", Cow::new);
    public static final EntityType<Cow> COW = register("cow", Cow::new);
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Zombie::new);
    public static final EntityType<Husk> HUSK = register("husk", Husk::new);
    public static final EntityType<Drowned> DROWNED = register("drowned", Drowned::new);
    public static final EntityType<ZombifiedPiglin> ZOMBIFIED_PIGLIN = register("zombified_piglin", ZombifiedPiglin::new);
    public static final EntityType<Skeleton> SKELETON = register("skeleton", Skeleton::new);
    public static final EntityType<Stray> STRAY = register("stray", Stray::new);
    public static final EntityType<WitherSkeleton> WITHER_SKELETON = register("wither_skeleton", WitherSkeleton::new);

    static {
        for (String name : new String[] {"blaze", "cave_spider", "creeper", "enderman", "magma_cube", "phantom", "pillager",
                "slime", "spider", "vindicator", "witch"}) {
            // Each of these kinds creates a plain Monster rather than the game's own class for it,
            // such as Creeper or Blaze.
            register(name, Monster::new);
        }
    }

    private final EntityFactory<T> factory;

    private EntityType(EntityFactory<T> factory) {
        this.factory = factory;
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityFactory<T> factory) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(name), new EntityType<>(factory));
    }

    /** A new entity of this kind in the level, or null for kinds that are not made this way. */
    public T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    public Component getDescription() {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return Component.translatable("entity." + id.getNamespace() + "." + id.getPath());
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
