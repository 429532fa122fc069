/*
 * Defines and registers the Auto-Sell Chest menu type and the menu, which shows the chest's slots
 * above the player's inventory and hotbar. The server builds the menu from the block entity and
 * the client from the block position sent as extra data; both reach the same constructor, so the
 * slot order matches on both sides. Shift-click moves stacks between the chest part and the player
 * part.
 */
package com.belroto.quantumblockbazaar.container;

import com.belroto.quantumblockbazaar.block.entity.AutoSellChestBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Menu of the Auto-Sell Chest: the chest's 27 slots above the player inventory,
 * laid out as a vanilla 3-row chest.
 */
public class AutoSellChestContainer extends AbstractContainerMenu {

  public static final DeferredRegister<MenuType<?>> CONTAINERS = DeferredRegister.create(BuiltInRegistries.MENU,
      "quantumblockbazaar");

  /**
   * IMenuTypeExtension.create builds a menu type whose client factory receives the extra-data
   * buffer, which the FriendlyByteBuf constructor reads.
   */
  public static final DeferredHolder<MenuType<?>, MenuType<AutoSellChestContainer>> AUTO_SELL_CHEST = CONTAINERS
      .register("auto_sell_chest", () -> IMenuTypeExtension.create(AutoSellChestContainer::new));

  private static final int CHEST_ROWS = 3;
  private static final int CHEST_SLOTS = CHEST_ROWS * 9;

  private final AutoSellChestBlockEntity blockEntity;

  // Client side: the server sent the chest's position as extra data
  public AutoSellChestContainer(int windowId, Inventory playerInventory, FriendlyByteBuf data) {
    this(windowId, playerInventory, findBlockEntity(playerInventory, data.readBlockPos()));
  }

  public AutoSellChestContainer(int windowId, Inventory playerInventory, AutoSellChestBlockEntity blockEntity) {
    super(AUTO_SELL_CHEST.get(), windowId);
    this.blockEntity = blockEntity;

    // Chest slots
    for (int row = 0; row < CHEST_ROWS; row++) {
      for (int col = 0; col < 9; col++) {
        // Menu slots 0 to 26 map to chest slots 0 to 26 in reading order. For example, row 2,
        // column 8 is chest index 26, placed at x 152, y 54.
        addSlot(new Slot(blockEntity, col + row * 9, 8 + col * 18, 18 + row * 18));
      }
    }

    // Player inventory
    for (int row = 0; row < 3; row++) {
      for (int col = 0; col < 9; col++) {
        // Player inventory indices 9 to 35 become menu slots 27 to 53, and hotbar indices 0 to 8
        // follow as 54 to 62, so quickMoveStack can split chest from player at CHEST_SLOTS.
        addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 85 + row * 18));
      }
    }

    // Hotbar
    for (int col = 0; col < 9; col++) {
      addSlot(new Slot(playerInventory, col, 8 + col * 18, 143));
    }
  }

  private static AutoSellChestBlockEntity findBlockEntity(Inventory playerInventory, BlockPos pos) {
    if (playerInventory.player.level().getBlockEntity(pos) instanceof AutoSellChestBlockEntity chest) {
      return chest;
    }
    // Thrown when the client's level no longer holds an Auto-Sell Chest at the sent position.
    throw new IllegalStateException("No Auto-Sell Chest at " + pos);
  }

  public AutoSellChestBlockEntity getBlockEntity() {
    return blockEntity;
  }

  /**
   * Shift-click: chest slots move to the player inventory, player slots move into the chest.
   */
  @Override
  public ItemStack quickMoveStack(Player player, int index) {
    Slot slot = slots.get(index);
    if (!slot.hasItem()) return ItemStack.EMPTY;

    ItemStack stack = slot.getItem();
    ItemStack original = stack.copy();
    if (index < CHEST_SLOTS) {
      // Chest stacks go to the player part, filled from the last slot backwards so the hotbar is
      // tried first. Returning EMPTY when nothing moves ends the shift-click.
      if (!moveItemStackTo(stack, CHEST_SLOTS, slots.size(), true)) return ItemStack.EMPTY;
    } else if (!moveItemStackTo(stack, 0, CHEST_SLOTS, false)) {
      return ItemStack.EMPTY;
    }

    if (stack.isEmpty()) {
      slot.set(ItemStack.EMPTY);
    } else {
      slot.setChanged();
    }
    // Returning the unchanged copy tells the caller that a move happened.
    return original;
  }

  // Valid while the chest is still there and the player within 8 blocks of it
  @Override
  public boolean stillValid(Player player) {
    return blockEntity.stillValid(player);
  }
}
