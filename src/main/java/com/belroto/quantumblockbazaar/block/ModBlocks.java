/*
 * Registers the mod's two blocks in a NeoForge deferred register, each with a BlockItem under the
 * same id, and hooks that register onto the mod event bus.
 */
package com.belroto.quantumblockbazaar.block;

import com.belroto.quantumblockbazaar.item.ModItems;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS =
        DeferredRegister.create(BuiltInRegistries.BLOCK, "quantumblockbazaar");

    // Quantum Block Terminal: opens the Quantum Terminal
    public static final DeferredHolder<Block, QuantumTerminalBlock> QUANTUM_BLOCK_TERMINAL = registerBlock(
        "quantum_block_terminal",
        () -> new QuantumTerminalBlock(BlockBehaviour.Properties.of().strength(3.5f))
    );

    // Auto-Sell Chest: sells its contents for its owner
    public static final DeferredHolder<Block, AutoSellChestBlock> AUTO_SELL_CHEST = registerBlock(
        "auto_sell_chest",
        () -> new AutoSellChestBlock(BlockBehaviour.Properties.of().strength(2.5f).noOcclusion())
    );

    // Registers the block and its block item under the same id
    private static <T extends Block> DeferredHolder<Block, T> registerBlock(String name, Supplier<T> block) {
        DeferredHolder<Block, T> holder = BLOCKS.register(name, block);
        // The item supplier calls holder.get() only when it runs during item registration, after
        // the blocks have been registered; calling get() earlier would fail because the block does
        // not exist yet.
        ModItems.ITEMS.register(name, () -> new BlockItem(holder.get(), new Item.Properties()));
        return holder;
    }

    public static void register(IEventBus eventBus) {
        // Must be called on the mod event bus during mod construction so the deferred entries are
        // added when the registry event fires.
        BLOCKS.register(eventBus);
    }
}
