/*
 * Server-side menu for a terminal where a player trades items for credits. A buy/sell tab flag
 * decides which of buyItem and sellItem may act, prices and items come from MarketplaceRegistry,
 * and the balance lives in the player's PlayerCredits data. Both trade methods scan or fill the
 * player's own inventory, adjust credits, then send a sound packet that signals success or failure
 * to the client. The registration constants tie the menu type to the constructor that takes a
 * network buffer.
 */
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
            DeferredRegister.create(BuiltInRegistries.MENU, "quantumblockbazaar");

    /**
     * The menu type is built from the buffer constructor, so menus created from the network go
     * through it.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<QuantumTerminalContainer>> QUANTUM_TERMINAL_CONTAINER =
            CONTAINERS.register("quantum_terminal", () -> IMenuTypeExtension.create(QuantumTerminalContainer::new));

    private final Player player;
    /**
     * Flipped only by switchTab; sellItem requires it false and buyItem requires it true, so a
     * trade on the wrong tab returns false without any sound.
     */
    private boolean isBuyTab = true; // Default to buy tab

    // FriendlyByteBuf constructor for client-side
    public QuantumTerminalContainer(int windowId, Inventory playerInventory, FriendlyByteBuf data) {
        // The buffer's content is not read; the player is taken from the inventory.
        this(windowId, playerInventory, playerInventory.player);
    }

    public QuantumTerminalContainer(int windowId, Inventory playerInventory, Player player) {
        super(QUANTUM_TERMINAL_CONTAINER.get(), windowId);
        this.player = player;
    }

    public void switchTab() {
        this.isBuyTab = !this.isBuyTab;
    }

    public boolean isBuyTab() {
        return this.isBuyTab;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Returning an empty stack tells the menu that shift-clicking moved nothing.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // Always valid - no proximity check
        return true;
    }

    // Sell logic
    public boolean sellItem(ResourceLocation itemId, int amount) {
        if (isBuyTab) return false;

        // Sell lookups use the registry's sell table; an unknown id fails without a sound.
        MarketplaceItem marketItem = MarketplaceRegistry.getSellItem(itemId);
        if (marketItem == null) return false;

        double price = marketItem.getPrice();
        Item item = marketItem.getItem();

        // Count items in player's inventory only
        int playerHas = 0;
        // Sums matching stacks across every inventory slot by item identity alone, so differently
        // tagged stacks of the same item all count.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.getItem() == item) {
                playerHas += stack.getCount();
            }
        }

        // If amount is Integer.MAX_VALUE, sell all items
        int amountToSell = (amount == Integer.MAX_VALUE) ? playerHas : amount;

        // Check if player has enough items
        if (playerHas >= amountToSell && amountToSell > 0) {
            // Computed from the checked count before anything is removed, e.g. selling all 100 at
            // price 2.5 yields 250 credits.
            double totalCredits = amountToSell * price;

            // Remove items from player's inventory
            int remaining = amountToSell;
            // Removes from slots in index order, shrinking stacks in place; the earlier count
            // guarantees remaining reaches zero and ends the loop.
            for (int i = 0; i < player.getInventory().getContainerSize() && remaining > 0; i++) {
                ItemStack stack = player.getInventory().getItem(i);
                if (stack.getItem() == item) {
                    int toRemove = Math.min(remaining, stack.getCount());
                    stack.shrink(toRemove);
                    remaining -= toRemove;
                }
            }

            // Add credits
            PlayerCredits credits = player.getData(PlayerCredits.PLAYER_CREDITS);
            // Credits are added only after the items have been taken.
            credits.addCredits(totalCredits, player);

            // Send sound packet to player
            if (player instanceof ServerPlayer serverPlayer) {
                PacketHandler.sendToPlayer(
                    new PlaySoundPacket("minecraft:entity.experience_orb.pickup", 0.6f, 1.0f),
                    serverPlayer
                );
            }

            return true;
        }

        // Insufficient items - send break sound
        if (player instanceof ServerPlayer serverPlayer) {
            PacketHandler.sendToPlayer(
                new PlaySoundPacket("minecraft:entity.item.break", 0.8f, 0.6f),
                serverPlayer
            );
        }

        return false;
    }

    // Get item count in player's inventory
    public int getItemCountInInventory(ResourceLocation itemId) {
        // Matches against the sell table, so an item that is only buyable reports 0 even if the
        // player holds it.
        MarketplaceItem marketItem = MarketplaceRegistry.getSellItem(itemId);
        if (marketItem == null) return 0;

        Item item = marketItem.getItem();
        int count = 0;

        // Count items in player's inventory only
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.getItem() == item) {
                count += stack.getCount();
            }
        }

        return count;
    }

    // Buy logic
    public boolean buyItem(ResourceLocation itemId, int amount) {
        if (!isBuyTab) return false;

        // Buy lookups use the buy table, separate from the sell table used by sellItem.
        MarketplaceItem marketItem = MarketplaceRegistry.getBuyItem(itemId);
        if (marketItem == null) {
            QuantumBlockBazaar.LOGGER.warn("Failed to buy item - MarketplaceItem not found for: {}", itemId);
            return false;
        }

        QuantumBlockBazaar.LOGGER.info("Attempting to buy item: {} ({}), amount: {}", 
            marketItem.getDisplayName(), itemId, amount);

        double price = marketItem.getPrice();
        PlayerCredits credits = player.getData(PlayerCredits.PLAYER_CREDITS);
        double playerCredits = credits.getCredits();

        // Clamp the requested amount to what the player can afford
        int maxAffordable = price > 0 ? (int) Math.floor(playerCredits / price) : 0;
        // Example: 100 credits at price 3 gives floor(33.3) = 33, so a request for 64 becomes 33;
        // a non-positive price makes nothing affordable, and a negative result clamps to 0.
        int targetAmount = Math.min(amount, Math.max(0, maxAffordable));

        if (targetAmount <= 0) {
            // Insufficient credits - send break sound
            if (player instanceof ServerPlayer serverPlayer) {
                PacketHandler.sendToPlayer(
                    new PlaySoundPacket("minecraft:entity.item.break", 0.8f, 0.6f),
                    serverPlayer
                );
            }
            return false;
        }

        // Add items to player's inventory by splitting into valid stacks (<=64 per stack)
        int totalAdded = 0;
        // Gives at most 64 per pass, e.g. a target of 150 becomes passes of 64, 64 and 22.
        while (totalAdded < targetAmount) {
            int toGive = Math.min(64, targetAmount - totalAdded);
            ItemStack stack = marketItem.getItemStack().copy();
            stack.setCount(toGive);

            // Try to add; if it fails completely, stop
            int before = stack.getCount();
            boolean fullyAdded = player.getInventory().add(stack);
            // Inventory.add shrinks the stack by what it placed, so the remaining count is what
            // did not fit.
            int leftover = stack.getCount();
            int actuallyAdded = before - leftover;

            totalAdded += actuallyAdded;
            // Stops only when a pass places nothing; after a partial add the loop runs again, and
            // that next pass ends it if nothing more fits.
            if (!fullyAdded && actuallyAdded == 0) {
                break; // inventory full
            }
        }

        if (totalAdded <= 0) {
            // Inventory full - send break sound
            QuantumBlockBazaar.LOGGER.warn("Failed to add items to inventory - inventory full");
            if (player instanceof ServerPlayer serverPlayer) {
                PacketHandler.sendToPlayer(
                    new PlaySoundPacket("minecraft:entity.item.break", 0.8f, 0.6f),
                    serverPlayer
                );
            }
            return false;
        }

        // Deduct credits proportional to items actually added
        double totalCost = totalAdded * price;
        credits.removeCredits(totalCost, player);
        QuantumBlockBazaar.LOGGER.info("Successfully added items to inventory: {} (charged {} credits)", totalAdded, totalCost);

        // Send sound packet to player
        if (player instanceof ServerPlayer serverPlayer) {
            PacketHandler.sendToPlayer(
                new PlaySoundPacket("minecraft:entity.experience_orb.pickup", 0.6f, 1.2f),
                serverPlayer
            );
        }

        return true;
    }

    public int getMaxAffordableAmount(ResourceLocation itemId) {
        MarketplaceItem marketItem = MarketplaceRegistry.getBuyItem(itemId);
        if (marketItem == null) return 0;

        double price = marketItem.getPrice();
        if (price <= 0) return 0;

        PlayerCredits credits = player.getData(PlayerCredits.PLAYER_CREDITS);
        double playerCredits = credits.getCredits();
        // The cast truncates toward zero, matching the floor in buyItem for non-negative balances;
        // it ignores free inventory space, so buyItem may still give fewer.
        return (int) (playerCredits / price);
    }

    private double getSellPrice(ResourceLocation id) {
        return MarketplaceRegistry.getSellPrice(id);
    }

    private double getBuyPrice(ResourceLocation id) {
        return MarketplaceRegistry.getBuyPrice(id);
    }
}
