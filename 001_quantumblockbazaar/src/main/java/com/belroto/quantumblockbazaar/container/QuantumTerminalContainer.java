package com.belroto.quantumblockbazaar.container;

import com.belroto.quantumblockbazaar.QuantumBlockBazaar;
import com.belroto.quantumblockbazaar.capability.PlayerCredits;
import com.belroto.quantumblockbazaar.marketplace.MarketplaceItem;
import com.belroto.quantumblockbazaar.marketplace.MarketplaceRegistry;
import com.belroto.quantumblockbazaar.network.PacketHandler;
import com.belroto.quantumblockbazaar.network.PlaySoundPacket;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class QuantumTerminalContainer extends AbstractContainerMenu {
    public static final DeferredRegister<MenuType<?>> CONTAINERS =
            DeferredRegister.create(BuiltInRegistries.MENU, QuantumBlockBazaar.MOD_ID);

    public static final DeferredHolder<MenuType<?>, MenuType<QuantumTerminalContainer>> QUANTUM_TERMINAL_CONTAINER =
            CONTAINERS.register("quantum_terminal", () -> IMenuTypeExtension.create(QuantumTerminalContainer::new));

    private final Player player;
    private boolean isBuyTab = true; // Default to buy tab

    // Client constructor
    public QuantumTerminalContainer(int windowId, Inventory playerInventory, FriendlyByteBuf data) {
        this(windowId, playerInventory, playerInventory.player);
    }

    // Server constructor
    public QuantumTerminalContainer(int windowId, Inventory playerInventory, Player player) {
        super(QUANTUM_TERMINAL_CONTAINER.get(), windowId);
        this.player = player;

        // We're not using item handlers for this container since it's purely a GUI
        // and doesn't need to store items - we're just calculating credits based on player inventory
    }

    // Toggle between buy and sell tabs
    public void switchTab() {
        isBuyTab = !isBuyTab;
    }

    public boolean isBuyTab() {
        return isBuyTab;
    }

    // Since we're not using the typical slot system, we don't need these
    @Override
    public net.minecraft.world.item.ItemStack quickMoveStack(Player player, int index) {
        return net.minecraft.world.item.ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    // Sells items from the player's inventory for credits
    public boolean sellItem(ResourceLocation itemId, int amount) {
        if (isBuyTab) return false; // Can't sell in buy tab

        MarketplaceItem marketItem = MarketplaceRegistry.getSellItem(itemId);
        if (marketItem == null) return false;

        double price = marketItem.getPrice();
        Item item = marketItem.getItem();

        // Check if player has enough of the item
        int playerHas = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.getItem() == item) {
                playerHas += stack.getCount();
            }
        }

        // Handle "sell all" case
        int amountToSell = amount;
        if (amount == Integer.MAX_VALUE) {
            amountToSell = playerHas;
        }

        if (playerHas >= amountToSell && amountToSell > 0) {
            double totalCredits = amountToSell * price;

            // Remove items from inventory
            int remaining = amountToSell;
            for (int i = 0; i < player.getInventory().getContainerSize() && remaining > 0; i++) {
                ItemStack stack = player.getInventory().getItem(i);
                if (stack.getItem() == item) {
                    int toRemove = Math.min(remaining, stack.getCount());
                    stack.shrink(toRemove);
                    remaining -= toRemove;
                }
            }

            // Add credits to player
            PlayerCredits credits = player.getData(PlayerCredits.PLAYER_CREDITS);
            credits.addCredits(totalCredits, player);

            // Play success sound
            if (player instanceof ServerPlayer serverPlayer) {
                PacketHandler.sendToPlayer(
                        new PlaySoundPacket("minecraft:entity.experience_orb.pickup", 0.6F, 1.0F),
                        serverPlayer
                );
            }

            return true;
        }

        // Play failure sound
        if (player instanceof ServerPlayer serverPlayer) {
            PacketHandler.sendToPlayer(
                    new PlaySoundPacket("minecraft:entity.item.break", 0.8F, 0.6F),
                    serverPlayer
            );
        }

        return false;
    }

    // Get available item count in player's inventory
    public int getItemCountInInventory(ResourceLocation itemId) {
        MarketplaceItem marketItem = MarketplaceRegistry.getSellItem(itemId);
        if (marketItem == null) return 0;

        Item item = marketItem.getItem();
        int count = 0;

        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.getItem() == item) {
                count += stack.getCount();
            }
        }

        return count;
    }

    // Method for buying items
    public boolean buyItem(ResourceLocation itemId, int amount) {
        if (!isBuyTab) return false; // Can't buy in sell tab

        MarketplaceItem marketItem = MarketplaceRegistry.getBuyItem(itemId);
        if (marketItem == null) {
            QuantumBlockBazaar.LOGGER.warn("Failed to buy item - MarketplaceItem not found for: {}", itemId);
            return false;
        }

        QuantumBlockBazaar.LOGGER.info("Attempting to buy item: {} ({}), amount: {}",
                marketItem.getDisplayName(), itemId, amount);

        double price = marketItem.getPrice();
        double totalCost = amount * price;

        PlayerCredits credits = player.getData(PlayerCredits.PLAYER_CREDITS);
        double playerCredits = credits.getCredits();

        // Check if player has enough credits
        if (playerCredits < totalCost) {
            // Play error sound
            if (player instanceof ServerPlayer serverPlayer) {
                PacketHandler.sendToPlayer(
                    new PlaySoundPacket("minecraft:entity.item.break", 0.8F, 0.6F),
                    serverPlayer
                );
            }
            return false;
        }

        // Create ItemStack with the actual item from the marketplace item
        ItemStack itemsToGive = marketItem.getItemStack().copy();
        itemsToGive.setCount(amount);

        QuantumBlockBazaar.LOGGER.info("Created ItemStack: {} x{} for purchase",
                itemsToGive.getItem().toString(), itemsToGive.getCount());

        // Check if there's space in player's inventory
        if (!player.getInventory().add(itemsToGive)) {
            QuantumBlockBazaar.LOGGER.warn("Failed to add items to inventory - inventory full");
            // Play error sound
            if (player instanceof ServerPlayer serverPlayer) {
                PacketHandler.sendToPlayer(
                    new PlaySoundPacket("minecraft:entity.item.break", 0.8F, 0.6F),
                    serverPlayer
                );
            }
            return false;
        }

        QuantumBlockBazaar.LOGGER.info("Successfully added items to inventory");

        // Deduct credits from player
        PlayerCredits playerCreditsCapability = player.getData(PlayerCredits.PLAYER_CREDITS);
        playerCreditsCapability.removeCredits(totalCost, player);

        // Play success sound
        if (player instanceof ServerPlayer serverPlayer) {
            PacketHandler.sendToPlayer(
                new PlaySoundPacket("minecraft:entity.experience_orb.pickup", 0.6F, 1.2F),
                serverPlayer
            );
        }

        return true;
    }

    // Get maximum quantity player can afford for an item
    public int getMaxAffordableAmount(ResourceLocation itemId) {
        MarketplaceItem marketItem = MarketplaceRegistry.getBuyItem(itemId);
        if (marketItem == null) return 0;

        double price = marketItem.getPrice();
        if (price <= 0) return 0;

        PlayerCredits credits = player.getData(PlayerCredits.PLAYER_CREDITS);
        double playerCredits = credits.getCredits();

        return (int) (playerCredits / price);
    }

    // Get the sell price for an item from the registry
    private double getSellPrice(ResourceLocation id) {
        return MarketplaceRegistry.getSellPrice(id);
    }

    // Get the buy price for an item from the registry
    private double getBuyPrice(ResourceLocation id) {
        return MarketplaceRegistry.getBuyPrice(id);
    }
}
