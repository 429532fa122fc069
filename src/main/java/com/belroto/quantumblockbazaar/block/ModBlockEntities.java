/*
 * Registers the auto-sell chest block entity type under the mod namespace, which creates
 * AutoSellChestBlockEntity instances for the ModBlocks.AUTO_SELL_CHEST block. register must be
 * given the mod event bus so the deferred entry exists before it is used.
 */
package com.belroto.quantumblockbazaar.block;

import com.belroto.quantumblockbazaar.block.entity.AutoSellChestBlockEntity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, "quantumblockbazaar");

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AutoSellChestBlockEntity>> AUTO_SELL_CHEST =
            BLOCK_ENTITIES.register("auto_sell_chest", () -> BlockEntityType.Builder.of(
                    AutoSellChestBlockEntity::new, ModBlocks.AUTO_SELL_CHEST.get()).build(null));

    public static void register(IEventBus eventBus) {
        BLOCK_ENTITIES.register(eventBus);
    }
}
