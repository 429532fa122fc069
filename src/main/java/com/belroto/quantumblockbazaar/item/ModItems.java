/*
 * Registers the mod's items and its creative-mode tab through two NeoForge deferred registers that
 * share the "quantumblockbazaar" namespace. The tab's contents lambda reads the item and block
 * holders lazily, when the tab is filled, so it may name holders declared further down. register
 * must be called with the mod event bus; until those registry events fire, calling get on any
 * holder here fails.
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
    public static final DeferredRegister<Item> ITEMS =
        DeferredRegister.create(BuiltInRegistries.ITEM, "quantumblockbazaar");

    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
        DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "quantumblockbazaar");

    /**
     * The icon and display lambdas only run after registration, so calling get inside them is safe
     * at that point but not during class loading.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> QUANTUM_BLOCK_BAZAAR_TAB =
        CREATIVE_MODE_TABS.register("quantum_block_bazaar_tab", () -> CreativeModeTab.builder()
            .icon(() -> new ItemStack(ModBlocks.QUANTUM_BLOCK_TERMINAL.get()))
            .title(Component.translatable("creativetab.quantumblockbazaar.quantum_block_bazaar_tab"))
            .displayItems((itemDisplayParameters, output) -> {
                output.accept(ModBlocks.QUANTUM_BLOCK_TERMINAL.get().asItem());
                output.accept(ModItems.QUANTUM_TERMINAL_TABLET.get());
                output.accept(ModBlocks.AUTO_SELL_CHEST.get());
                output.accept(ModItems.CREDIT_CHIP_GREEN.get());
                output.accept(ModItems.CREDIT_CHIP_YELLOW.get());
                output.accept(ModItems.CREDIT_CHIP_RED.get());
                output.accept(ModItems.CREDIT_CHIP_BLUE.get());
            })
            .build());

    // Quantum Terminal Tablet
    public static final DeferredHolder<Item, Item> QUANTUM_TERMINAL_TABLET = ITEMS.register(
        "quantum_terminal_tablet",
        () -> new QuantumTerminalTabletItem(new Item.Properties().stacksTo(1))
    );

    // Credit Chips
    public static final DeferredHolder<Item, Item> CREDIT_CHIP_GREEN = ITEMS.register(
        "credit_chip_green",
        () -> new CreditChipItem(new Item.Properties())
    );

    /**
     * The chip variants differ only by registry name; default properties leave them stackable to
     * 64, unlike the tablet's limit of 1.
     */
    public static final DeferredHolder<Item, Item> CREDIT_CHIP_YELLOW = ITEMS.register(
        "credit_chip_yellow",
        () -> new CreditChipItem(new Item.Properties())
    );

    public static final DeferredHolder<Item, Item> CREDIT_CHIP_RED = ITEMS.register(
        "credit_chip_red",
        () -> new CreditChipItem(new Item.Properties())
    );

    public static final DeferredHolder<Item, Item> CREDIT_CHIP_BLUE = ITEMS.register(
        "credit_chip_blue",
        () -> new CreditChipItem(new Item.Properties())
    );

    /**
     * Both registers must be attached; skipping the second leaves the tab unregistered while the
     * items still register.
     */
    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
        CREATIVE_MODE_TABS.register(eventBus);
    }
}
