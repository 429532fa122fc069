/*
 * Entry point that wires the mod into NeoForge's loading lifecycle. The constructor takes the mod
 * event bus, registers the deferred registers for blocks, items, menu types and player data
 * attachments, and adds lifecycle listeners. Common setup then builds the marketplace once all
 * registries are filled. On the client, the terminal menu type is bound to its screen. During data
 * generation the recipe provider is added.
 */
package com.belroto.quantumblockbazaar;

import com.mojang.logging.LogUtils;
import com.belroto.quantumblockbazaar.block.ModBlocks;
import com.belroto.quantumblockbazaar.capability.PlayerCredits;
import com.belroto.quantumblockbazaar.container.QuantumTerminalContainer;
import com.belroto.quantumblockbazaar.item.ModItems;
import com.belroto.quantumblockbazaar.marketplace.MarketplaceRegistry;
import com.belroto.quantumblockbazaar.network.PacketHandler;
import com.belroto.quantumblockbazaar.screen.QuantumTerminalScreen;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.DataGenerator;
import net.minecraft.data.PackOutput;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.data.event.GatherDataEvent;

import org.slf4j.Logger;

@Mod(QuantumBlockBazaar.MOD_ID)
public class QuantumBlockBazaar {
    public static final String MOD_ID = "quantumblockbazaar";
    public static final Logger LOGGER = LogUtils.getLogger();

    public QuantumBlockBazaar() {
        // The bus comes from the active mod container, so this constructor only works while
        // NeoForge is loading this mod.
        IEventBus modEventBus = ModLoadingContext.get().getActiveContainer().getEventBus();

        // Register everything
        ModBlocks.register(modEventBus);
        ModItems.register(modEventBus);
        QuantumTerminalContainer.CONTAINERS.register(modEventBus);
        // Registers the attachment type that ModEvents reads through PlayerCredits.PLAYER_CREDITS.
        // Without it, getData would have no registered type to resolve.
        PlayerCredits.ATTACHMENT_TYPES.register(modEventBus);

        // Register setup events
        modEventBus.addListener(this::clientSetup);
        modEventBus.addListener(this::gatherData);
        modEventBus.addListener(this::commonSetup);

        // Register menu screens - only on client
        if (FMLEnvironment.dist.isClient()) {
            // Screen classes are client-only code, so this listener is added only on the client
            // dist and dedicated servers never run it.
            modEventBus.addListener(this::registerMenuScreens);
        }

        // Register packet handler for networking
        modEventBus.addListener(PacketHandler::register);
    }

    private void clientSetup(final FMLClientSetupEvent event) {
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // Initialize the marketplace after all registries are ready
        LOGGER.info("Common setup phase - initializing marketplace with all mod items available");
        MarketplaceRegistry.initialize();
    }

    private void registerMenuScreens(final RegisterMenuScreensEvent event) {
        // Calling get() on the deferred menu holder is only valid once registration has completed,
        // which is already true when this event fires.
        event.register(QuantumTerminalContainer.QUANTUM_TERMINAL_CONTAINER.get(),
                (menu, inventory, title) -> new QuantumTerminalScreen(menu, inventory, title));
    }

    @SubscribeEvent
    public void gatherData(GatherDataEvent event) {
        // Runs only when the data generator is launched, not during normal play.
        DataGenerator generator = event.getGenerator();
        PackOutput packOutput = generator.getPackOutput();
        CompletableFuture<HolderLookup.Provider> lookupProvider = event.getLookupProvider();

        // Create the recipe provider
        generator.addProvider(
                event.includeServer(),
                new ModRecipeProvider(packOutput, lookupProvider)
        );
    }
}
