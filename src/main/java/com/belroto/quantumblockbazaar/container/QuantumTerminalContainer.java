/*
 * Runs a marketplace terminal menu in which a player buys items for credits or sells them back,
 * with a tab flag deciding which trades are allowed. Prices become whole credit units through
 * roundedUnitPrice, and totals are multiplied and added with overflow checks. Both sell paths
 * check the new balance before touching any slot, so a refused sale leaves the inventory as it
 * was. Purchases add items in stack-sized chunks and charge only for what fit. On the server, each
 * trade also plays a sound and writes a history entry, while the count and affordability queries
 * read client-side registry copies when run on the client.
 */
package com.belroto.quantumblockbazaar.container;

import com.belroto.quantumblockbazaar.QuantumBlockBazaar;
import com.belroto.quantumblockbazaar.capability.CreditAmount;
import com.belroto.quantumblockbazaar.capability.PlayerCredits;
import com.belroto.quantumblockbazaar.capability.TransactionHistory;
import com.belroto.quantumblockbazaar.marketplace.MarketplaceItem;
import com.belroto.quantumblockbazaar.marketplace.MarketplaceRegistry;
import com.belroto.quantumblockbazaar.network.PacketHandler;
import com.belroto.quantumblockbazaar.network.PlaySoundPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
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

  /**
   * QUANTUM_TERMINAL_CONTAINER.get() only resolves after this register has been processed, so no
   * menu can be built before then.
   */
  public static final DeferredRegister<MenuType<?>> CONTAINERS = DeferredRegister.create(BuiltInRegistries.MENU,
      "quantumblockbazaar");

  /**
   * IMenuTypeExtension.create takes the constructor that accepts a FriendlyByteBuf, which is the
   * form used when the menu is opened from network data.
   */
  public static final DeferredHolder<MenuType<?>, MenuType<QuantumTerminalContainer>> QUANTUM_TERMINAL_CONTAINER = CONTAINERS
      .register("quantum_terminal", () -> IMenuTypeExtension.create(QuantumTerminalContainer::new));

  private final Player player;
  /**
   * Starts on the buy tab; the sell methods refuse while this is true and buyItem refuses while it
   * is false.
   */
  private boolean isBuyTab = true;

  /**
   * The extra buffer carries nothing used here, and the player comes from the inventory.
   */
  public QuantumTerminalContainer(int windowId, Inventory playerInventory, FriendlyByteBuf data) {
    this(windowId, playerInventory, playerInventory.player);
  }

  public QuantumTerminalContainer(int windowId, Inventory playerInventory, Player player) {
    super(QUANTUM_TERMINAL_CONTAINER.get(), windowId);
    this.player = player;
  }

  public void switchTab() {
    isBuyTab = !isBuyTab;
  }

  public boolean isBuyTab() {
    return isBuyTab;
  }

  /**
   * No slots are added in this class, so shift-clicking moves nothing and returning EMPTY ends the
   * move at once.
   */
  @Override
  public ItemStack quickMoveStack(Player player, int index) {
    return ItemStack.EMPTY;
  }

  /**
   * Always true, so the menu never closes because of distance or a missing block.
   */
  @Override
  public boolean stillValid(Player player) {
    return true;
  }

  /**
   * Sells a single item type from the player's inventory.
   *
   * @param itemId The marketplace item ID to sell
   * @param amount The number of items to sell; Integer.MAX_VALUE means "all"
   * @return true if the sale succeeded
   */
  public boolean sellItem(ResourceLocation itemId, int amount) {
    if (isBuyTab) return false;

    MarketplaceItem marketItem = MarketplaceRegistry.getSellItem(itemId);
    if (marketItem == null) return false;
    // A price that rounds to zero units, or that is NaN, zero or negative, means the item cannot
    // be sold.
    long unitPrice = roundedUnitPrice(marketItem.getPrice());
    if (unitPrice <= 0L) return false;

    Item item = marketItem.getItem();
    int playerHas = countEligibleMainInventoryItems(item);

    int amountToSell = amount;
    // For example, a request for "all" while holding 0 eligible items becomes 0, which the next
    // check rejects.
    if (amount == Integer.MAX_VALUE) {
      amountToSell = playerHas; // "All" — sell everything present
    }

    if (playerHas < amountToSell || amountToSell <= 0) {
      if (player instanceof ServerPlayer) {
        PacketHandler.sendToPlayer(
            new PlaySoundPacket("minecraft:entity.item.break", 0.8f, 0.6f),
            (ServerPlayer) player
        );
      }
      return false;
    }

    PlayerCredits credits = player.getData(PlayerCredits.PLAYER_CREDITS);
    long totalCreditUnits;
    // The result of addExact is thrown away; the call only proves that balance plus payout fits in
    // a long before any item is removed.
    try {
      totalCreditUnits = totalUnits(unitPrice, amountToSell);
      Math.addExact(credits.getCreditUnits(), totalCreditUnits);
    } catch (ArithmeticException exception) {
      QuantumBlockBazaar.LOGGER.warn(
          "Refusing sale that would overflow credits: {} x {} at {} units",
          amountToSell, itemId, unitPrice
      );
      return false;
    }

    // Remove from main inventory only. Cursor, crafting grid, armour and offhand stay untouched.
    int remaining = amountToSell;
    NonNullList<ItemStack> mainSlots = player.getInventory().items;
    // Works through slots in order until the request is met; selling 70 from stacks of 64 and 20
    // takes 64, then 6, and leaves 14.
    for (int i = 0; i < mainSlots.size() && remaining > 0; i++) {
      ItemStack stack = mainSlots.get(i);
      if (!isEligibleMainInventoryStack(stack, item)) continue;
      int toRemove = Math.min(remaining, stack.getCount());
      stack.shrink(toRemove);
      if (stack.isEmpty()) {
        // Puts back the shared EMPTY instance so later checks see a plain empty slot and not a
        // zero-count copy.
        mainSlots.set(i, ItemStack.EMPTY);
      }
      remaining -= toRemove;
    }

    credits.addCreditUnits(totalCreditUnits, player);

    if (player instanceof ServerPlayer serverPlayer) {
      // Sends the changed slots to the client, since they were edited directly rather than through
      // a menu.
      serverPlayer.inventoryMenu.broadcastChanges();
      TransactionHistory.recordUnits(
          serverPlayer,
          "SELL",
          amountToSell + "× " + marketItem.getDisplayName(),
          totalCreditUnits
      );
      PacketHandler.sendToPlayer(
          new PlaySoundPacket("minecraft:entity.experience_orb.pickup", 0.6f, 1.0f),
          serverPlayer
      );
    }

    return true;
  }

  /**
   * Sells every item in the player's MAIN inventory that has an active
   * sell price. Does not touch the cursor, crafting grid, armour slots or offhand.
   *
   * @return true if anything was sold
   */
  public boolean sellAll() {
    if (isBuyTab) return false;

    // The first pass only totals the payout and records slots, so a failed overflow check leaves
    // the inventory untouched.
    long totalCreditUnits = 0;
    List<Integer> slotsToSell = new ArrayList<>();

    NonNullList<ItemStack> mainSlots = player.getInventory().items;
    for (int i = 0; i < mainSlots.size(); i++) {
      ItemStack stack = mainSlots.get(i);
      // Each slot with a positive rounded bulk price is sold as a whole stack; two stacks of 64 at
      // 5 units add 640.
      long unitPrice = roundedUnitPrice(MarketplaceRegistry.getBulkSellPrice(stack));
      if (unitPrice > 0) {
        try {
          totalCreditUnits = Math.addExact(totalCreditUnits, totalUnits(unitPrice, stack.getCount()));
        } catch (ArithmeticException exception) {
          QuantumBlockBazaar.LOGGER.warn("Refusing Sell All because its payout would overflow credits");
          return false;
        }
        slotsToSell.add(i);
      }
    }

    if (slotsToSell.isEmpty()) {
      if (player instanceof ServerPlayer) {
        PacketHandler.sendToPlayer(
            new PlaySoundPacket("minecraft:entity.item.break", 0.8f, 0.6f),
            (ServerPlayer) player
        );
      }
      return false;
    }

    PlayerCredits credits = player.getData(PlayerCredits.PLAYER_CREDITS);
    try {
      // Checks balance plus total payout, as sellItem does, before any slot is cleared.
      Math.addExact(credits.getCreditUnits(), totalCreditUnits);
    } catch (ArithmeticException exception) {
      QuantumBlockBazaar.LOGGER.warn("Refusing Sell All because the resulting balance would overflow");
      return false;
    }

    // Only slots recorded in the first pass are cleared, and always whole, matching the count used
    // for the payout.
    for (int slot : slotsToSell) {
      mainSlots.set(slot, ItemStack.EMPTY);
    }

    credits.addCreditUnits(totalCreditUnits, player);

    if (player instanceof ServerPlayer serverPlayer) {
      serverPlayer.inventoryMenu.broadcastChanges();
      TransactionHistory.recordUnits(
          serverPlayer,
          "SELL",
          "Sell All (" + slotsToSell.size() + " stacks)",
          totalCreditUnits
      );
      PacketHandler.sendToPlayer(
          new PlaySoundPacket("minecraft:entity.experience_orb.pickup", 0.6f, 0.9f),
          serverPlayer
      );
    }

    return true;
  }

  /**
   * Returns the number of a given marketplace item present in the player's
   * MAIN inventory only. Hotbar is part of the main inventory.
   */
  public int getItemCountInInventory(ResourceLocation itemId) {
    // The client reads its own registry copy so the screen can show counts without asking the
    // server.
    MarketplaceItem marketItem = player.level().isClientSide
        ? MarketplaceRegistry.getClientSellItem(itemId)
        : MarketplaceRegistry.getSellItem(itemId);
    if (marketItem == null) return 0;

    return countEligibleMainInventoryItems(marketItem.getItem());
  }

  /**
   * Purchases amount units of a single item type.
   * Credits are deducted for the actual amount successfully added to inventory.
   * Partial purchases are allowed if inventory has limited space.
   *
   * @param itemId The marketplace item ID to buy
   * @param amount  The number of items to buy
   * @return true if the purchase succeeded
   */
  public boolean buyItem(ResourceLocation itemId, int amount) {
    if (!isBuyTab) return false;

    // Unlike the sell paths, a missing entry is logged here, because a buy request for an unknown
    // id is unexpected.
    MarketplaceItem marketItem = MarketplaceRegistry.getBuyItem(itemId);
    if (marketItem == null) {
      QuantumBlockBazaar.LOGGER.warn("Failed to buy item - MarketplaceItem not found for: {}", itemId);
      return false;
    }

    QuantumBlockBazaar.LOGGER.debug("Attempting to buy item: {} ({}), amount: {}",
        marketItem.getDisplayName(), itemId, amount);
    long unitPrice = roundedUnitPrice(marketItem.getPrice());
    if (unitPrice <= 0L) {
      return false;
    }

    PlayerCredits credits = player.getData(PlayerCredits.PLAYER_CREDITS);
    // With a balance of 1000 units and a price of 300, three are affordable; a request for 5
    // becomes 3, and a negative request stays negative and fails below.
    int maxAffordable = maxAffordableAmount(credits.getCreditUnits(), unitPrice);
    int targetAmount = Math.min(amount, Math.max(0, maxAffordable));

    if (targetAmount <= 0) {
      if (player instanceof ServerPlayer) {
        PacketHandler.sendToPlayer(
            new PlaySoundPacket("minecraft:entity.item.break", 0.8f, 0.6f),
            (ServerPlayer) player
        );
      }
      return false;
    }

    int totalAdded = 0;
    // Gives items at most one max-size stack at a time, so a buy of 100 at stack size 64 goes in
    // as 64, then 36.
    while (totalAdded < targetAmount) {
      ItemStack stack = marketItem.getItemStack().copy();
      int toGive = Math.min(stack.getMaxStackSize(), targetAmount - totalAdded);
      stack.setCount(toGive);

      int before = stack.getCount();
      // Inventory.add shrinks the stack by whatever it placed and returns whether all of it fit,
      // so the leftover count measures what went in.
      boolean fullyAdded = player.getInventory().add(stack);
      int leftover = stack.getCount();
      int actuallyAdded = before - leftover;

      totalAdded += actuallyAdded;

      // Stops once a chunk places nothing, which would otherwise loop forever on a full inventory.
      if (!fullyAdded && actuallyAdded == 0) {
        break;
      }
    }

    if (totalAdded <= 0) {
      QuantumBlockBazaar.LOGGER.warn("Failed to add items to inventory - inventory full");
      if (player instanceof ServerPlayer) {
        PacketHandler.sendToPlayer(
            new PlaySoundPacket("minecraft:entity.item.break", 0.8f, 0.6f),
            (ServerPlayer) player
        );
      }
      return false;
    }

    // Only the items that actually went in are charged; since totalAdded is at most the affordable
    // count, the cost never exceeds the balance.
    long totalCostUnits = totalUnits(unitPrice, totalAdded);
    credits.removeCreditUnits(totalCostUnits, player);

    QuantumBlockBazaar.LOGGER.debug("Successfully added items to inventory: {} (charged {} credits)",
        totalAdded, CreditAmount.ofUnits(totalCostUnits).toBigDecimal());

    if (player instanceof ServerPlayer serverPlayer) {
      TransactionHistory.recordUnits(
          serverPlayer,
          "BUY",
          totalAdded + "× " + marketItem.getDisplayName(),
          Math.negateExact(totalCostUnits)
      );
      PacketHandler.sendToPlayer(
          new PlaySoundPacket("minecraft:entity.experience_orb.pickup", 0.6f, 1.2f),
          serverPlayer
      );
    }

    return true;
  }

  /**
   * Returns the maximum number of a given marketplace item the player can
   * currently afford given their credit balance.
   */
  public int getMaxAffordableAmount(ResourceLocation itemId) {
    // Mirrors getItemCountInInventory: on the client, the buy-side registry copy is used.
    MarketplaceItem marketItem = player.level().isClientSide
        ? MarketplaceRegistry.getClientBuyItem(itemId)
        : MarketplaceRegistry.getBuyItem(itemId);
    if (marketItem == null) return 0;

    long unitPrice = roundedUnitPrice(marketItem.getPrice());
    return maxAffordableAmount(
        player.getData(PlayerCredits.PLAYER_CREDITS).getCreditUnits(), unitPrice
    );
  }

  public static long roundedUnitPrice(double price) {
    // Written as a negated greater-than test so that NaN is also rejected, not just zero and
    // negative values.
    if (!(price > 0.0)) return 0L;
    try {
      return Math.max(0L, CreditAmount.fromCredits(price).units());
    } catch (IllegalArgumentException ignored) {
      return 0L;
    }
  }

  /**
   * Throws ArithmeticException when the product overflows a long, which is the exception both sell
   * paths catch.
   */
  static long totalUnits(long unitPrice, int amount) {
    if (unitPrice < 0L || amount < 0) {
      throw new IllegalArgumentException("unit price and amount must be nonnegative");
    }
    return Math.multiplyExact(unitPrice, (long) amount);
  }

  /**
   * Uses floor division: 1000 units at 300 gives 3. The result is capped so a huge balance still
   * fits in an int.
   */
  static int maxAffordableAmount(long balanceUnits, long unitPrice) {
    if (balanceUnits <= 0L || unitPrice <= 0L) {
      return 0;
    }
    return (int) Math.min(Integer.MAX_VALUE, balanceUnits / unitPrice);
  }

  private int countEligibleMainInventoryItems(Item item) {
    int count = 0;
    for (ItemStack stack : player.getInventory().items) {
      if (isEligibleMainInventoryStack(stack, item)) {
        count += stack.getCount();
      }
    }
    return count;
  }

  /**
   * Stacks carrying any data-component change from the item's defaults, such as a name,
   * enchantment or damage, are neither counted nor sold here.
   */
  private static boolean isEligibleMainInventoryStack(ItemStack stack, Item item) {
    return !stack.isEmpty()
        && stack.getItem() == item
        && stack.getComponentsPatch().isEmpty();
  }

}
