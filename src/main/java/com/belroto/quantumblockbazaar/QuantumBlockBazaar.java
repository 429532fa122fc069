/*
 * Serves as the mod's entry point: the constructor wires up every registry and event listener, and
 * the private handlers pass each lifecycle event on to the mod's managers. On the mod bus it
 * registers the deferred registers for blocks, items, menus, block entities and player
 * attachments, along with the setup, packet, capability and data-generation listeners; client-only
 * listeners are added only on a client. On the game bus it loads the config and the marketplace at
 * server start, ticks the market event and quest managers after every server tick, and syncs state
 * to players on login. It also loads saved state for each server level and clears the managers
 * when the server stops. MOD_ID and LOGGER are shared with the rest of the mod.
 */
package com.belroto.quantumblockbazaar;

import com.mojang.logging.LogUtils;
import com.belroto.quantumblockbazaar.block.ModBlockEntities;
import com.belroto.quantumblockbazaar.block.ModBlocks;
import com.belroto.quantumblockbazaar.capability.PlayerCredits;
import com.belroto.quantumblockbazaar.capability.TransactionHistory;
import com.belroto.quantumblockbazaar.client.PriceTooltipHandler;
import com.belroto.quantumblockbazaar.container.AutoSellChestContainer;
import com.belroto.quantumblockbazaar.container.QuantumTerminalContainer;
import com.belroto.quantumblockbazaar.item.ModItems;
import com.belroto.quantumblockbazaar.marketplace.MarketplaceRegistry;
import com.belroto.quantumblockbazaar.network.PacketHandler;
import com.belroto.quantumblockbazaar.network.ServerMarketplaceSync;
import com.belroto.quantumblockbazaar.quest.PlayerQuestData;
import com.belroto.quantumblockbazaar.quest.QuestProgressHandler;
import com.belroto.quantumblockbazaar.screen.AutoSellChestScreen;
import com.belroto.quantumblockbazaar.screen.QuantumTerminalScreen;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.DataGenerator;
import net.minecraft.data.PackOutput;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.data.event.GatherDataEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.items.wrapper.InvWrapper;

import org.slf4j.Logger;

/**
 * QuantumBlockBazaar - Main mod class
 */
@Mod("quantumblockbazaar")
public class QuantumBlockBazaar {
    
    public static final String MOD_ID = "quantumblockbazaar";
    public static final Logger LOGGER = LogUtils.getLogger();

    public QuantumBlockBazaar() {
        // The deferred registers are attached to the mod's own bus, taken from the container being
        // constructed; this has to happen during construction, before the registry events they
        // listen for fire.
        IEventBus modEventBus = ModLoadingContext.get().getActiveContainer().getEventBus();
        // Register deferred registers
        ModBlocks.register(modEventBus);
        ModItems.register(modEventBus);
        QuantumTerminalContainer.CONTAINERS.register(modEventBus);
        AutoSellChestContainer.CONTAINERS.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        PlayerCredits.ATTACHMENT_TYPES.register(modEventBus);
        PlayerQuestData.ATTACHMENT_TYPES.register(modEventBus);
        TransactionHistory.ATTACHMENT_TYPES.register(modEventBus);
        
        // Register event listeners
        modEventBus.addListener(this::gatherData);
        modEventBus.addListener(this::commonSetup);
        
        // Client-only setup
        if (FMLEnvironment.dist.isClient()) {
            // The dist check keeps client-only classes such as screens, renderers and the tooltip
            // handler from ever loading on a dedicated server.
            modEventBus.addListener(this::clientSetup);
            modEventBus.addListener(this::registerMenuScreens);
            // Tooltip events fire on the game bus, not the mod bus, which is why this listener
            // goes to NeoForge.EVENT_BUS.
            net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(PriceTooltipHandler::onItemTooltip);
        }
        
        // Register packet handlers
        modEventBus.addListener(PacketHandler::register);
        // Register capabilities
        modEventBus.addListener(this::registerCapabilities);
        
        // Register to NeoForge event bus
        NeoForge.EVENT_BUS.addListener(this::onServerStarting);
        NeoForge.EVENT_BUS.addListener(this::onRegisterCommands);
        NeoForge.EVENT_BUS.addListener(this::onServerTick);
        NeoForge.EVENT_BUS.addListener(this::onPlayerJoin);
        NeoForge.EVENT_BUS.addListener(this::onWorldLoad);
        NeoForge.EVENT_BUS.addListener(this::onServerStopped);
        
        // Register quest progress handler
        NeoForge.EVENT_BUS.register(QuestProgressHandler.class);
    }

    private void clientSetup(final net.neoforged.fml.event.lifecycle.FMLClientSetupEvent event) {
        // enqueueWork defers the renderer registration to the main client thread, because setup
        // events may run in parallel.
        event.enqueueWork(() -> net.minecraft.client.renderer.blockentity.BlockEntityRenderers.register(
                ModBlockEntities.AUTO_SELL_CHEST.get(),
                com.belroto.quantumblockbazaar.client.renderer.AutoSellChestRenderer::new));
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        LOGGER.info("Common setup phase - basic initialization");
    }
    
    private void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Exposes the chest's inventory to item-moving blocks such as hoppers; the side argument
        // is ignored, so every face sees the same slots through a fresh InvWrapper.
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, ModBlockEntities.AUTO_SELL_CHEST.get(), (be, side) -> new InvWrapper(be));
    }

    private void onServerStarting(ServerStartingEvent event) {
        LOGGER.info("Server starting - initializing marketplace with all mod items available");
        // Load config using resolved server folder
        try {
            // getFile(".") resolves against the server's root directory, which is where the config
            // is loaded from or created.
            var path = event.getServer().getFile(".");
            LOGGER.info("QBB resolved server root for config: {}", path.toAbsolutePath());
            com.belroto.quantumblockbazaar.config.ConfigManager.loadOrCreate(path);
        } catch (Exception e) {
            LOGGER.error("Failed to resolve server root for config load", e);
        }
        MarketplaceRegistry.initialize();
    }

    private void onRegisterCommands(RegisterCommandsEvent event) {
        com.belroto.quantumblockbazaar.command.QbbCommands.register(event);
    }

    /**
     * Post fires once per server tick after that tick's work, so both managers advance about 20
     * times a second while the server runs at normal speed.
     */
    private void onServerTick(ServerTickEvent.Post event) {
        // Call the MarketEventManager tick method
        com.belroto.quantumblockbazaar.event.MarketEventManager.onServerTick(event.getServer());
        // Call the QuestManager tick method
        com.belroto.quantumblockbazaar.quest.QuestManager.onServerTick(event.getServer());
    }

    private void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        // The credit sync on login is done separately in ModEvents; this handler sends the
        // marketplace, event, quest, settings and transaction-history state, in that order.
        if (event.getEntity() instanceof ServerPlayer player) {
            // Sync marketplace data to the player
            ServerMarketplaceSync.sendTo(player);
            // Sync active events to the player
            com.belroto.quantumblockbazaar.event.MarketEventManager.syncToPlayer(player);
            // Sync quest state to the player
            com.belroto.quantumblockbazaar.quest.QuestManager.syncToPlayer(player);
            // Sync player-specific settings
            PacketHandler.sendToPlayer(com.belroto.quantumblockbazaar.network.SyncSettingsPacket.create(player), player);
            // Sync transaction history
            com.belroto.quantumblockbazaar.capability.TransactionHistory.syncTo(player);
        }
    }

    private void onWorldLoad(LevelEvent.Load event) {
        // Load fires once for each level, so every dimension's ServerLevel passes through here,
        // while client levels are skipped.
        if (event.getLevel() instanceof ServerLevel serverLevel) {
            // Load event and quest state for the world
            com.belroto.quantumblockbazaar.event.MarketEventManager.onWorldLoad(serverLevel);
            com.belroto.quantumblockbazaar.quest.QuestManager.onWorldLoad(serverLevel);
        }
    }

    private void onServerStopped(ServerStoppedEvent event) {
        // Clear in-memory state on server shutdown
        com.belroto.quantumblockbazaar.event.MarketEventManager.reset();
        com.belroto.quantumblockbazaar.quest.QuestManager.reset();
    }
    
    private void registerMenuScreens(RegisterMenuScreensEvent event) {
        // Binds each menu type to its screen constructor, so the client opens the matching screen
        // when the server opens that menu.
        event.register(QuantumTerminalContainer.QUANTUM_TERMINAL_CONTAINER.get(), QuantumTerminalScreen::new);
        event.register(AutoSellChestContainer.AUTO_SELL_CHEST.get(), AutoSellChestScreen::new);
    }

    @SubscribeEvent
    public void gatherData(GatherDataEvent event) {
        DataGenerator generator = event.getGenerator();
        PackOutput packOutput = generator.getPackOutput();
        CompletableFuture<HolderLookup.Provider> lookupProvider = event.getLookupProvider();

        // Add recipe provider for crafting recipes
        generator.addProvider(event.includeServer(), new ModRecipeProvider(packOutput, lookupProvider));
    }
}
