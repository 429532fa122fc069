/*
 * Sets up the mod's item and creative-tab registers and attaches both to an event bus. It defines
 * one creative tab that uses the terminal block's item as its icon and as its only listed entry.
 */
package com.belroto.quantumblockbazaar.item;

import com.belroto.quantumblockbazaar.block.ModBlocks;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
    
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(BuiltInRegistries.ITEM, "quantumblockbazaar");
    
    // Creative Mode Tab
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "quantumblockbazaar");

    /**
     * The builder supplier and its icon lambda run later, when the tab registry fills, so the
     * terminal block must already be registered by then.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> QUANTUM_BLOCK_BAZAAR_TAB = CREATIVE_MODE_TABS.register("quantum_block_bazaar_tab", () -> CreativeModeTab.builder()
        .icon(() -> new ItemStack(ModBlocks.QUANTUM_BLOCK_TERMINAL.get()))
        .title(Component.translatable("creativetab.quantumblockbazaar.quantum_block_bazaar_tab"))
        .displayItems((parameters, output) -> {
            output.accept(ModBlocks.QUANTUM_BLOCK_TERMINAL.get().asItem());
        }).build());

    
    /**
     * Call once with the mod event bus during mod construction, before registry events fire;
     * otherwise nothing in these registers is added.
     */
    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
        CREATIVE_MODE_TABS.register(eventBus);
    }
}
