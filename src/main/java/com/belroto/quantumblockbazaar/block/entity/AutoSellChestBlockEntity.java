/*
 * Keeps the chest's slots, its owner and any earnings banked while the owner is offline, and sells
 * the contents for credits on the server. serverTick counts down sellCooldown and calls
 * sellContents for an owned chest. sellContents first tries to pay out banked earnings, totals the
 * priced slots with overflow checks, then pays the online owner through payOwner or banks the
 * total. Slots are emptied only after the money is paid or banked.
 */
package com.belroto.quantumblockbazaar.block.entity;

import com.belroto.quantumblockbazaar.QuantumBlockBazaar;
import com.belroto.quantumblockbazaar.block.ModBlockEntities;
import com.belroto.quantumblockbazaar.capability.PlayerCredits;
import com.belroto.quantumblockbazaar.container.AutoSellChestContainer;
import com.belroto.quantumblockbazaar.container.QuantumTerminalContainer;
import com.belroto.quantumblockbazaar.marketplace.MarketplaceRegistry;
import com.belroto.quantumblockbazaar.network.AutoSellPayoutPacket;
import com.belroto.quantumblockbazaar.network.PacketHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block entity of the Auto-Sell Chest.
 * Holds 27 slots and an owner (name + UUID). Once a second a chest with an owner sells every
 * plain stack that has a market sell price; other stacks stay. The earnings go to the owner
 * when online, otherwise they are banked with the chest until the owner is online.
 */
public class AutoSellChestBlockEntity extends BlockEntity implements Container, MenuProvider {
    /**
     * Matches the menu's three rows of nine; the slot list and getContainerSize both use it.
     */
    private static final int SLOT_COUNT = 27;
    /**
     * At the game's 20 ticks per second this gives one sell pass each second.
     */
    private static final int SELL_INTERVAL_TICKS = 20;

    private static final String OWNER_NAME_KEY = "OwnerName";
    private static final String OWNER_UUID_KEY = "OwnerUUID";
    private static final String PENDING_CREDIT_UNITS_KEY = "PendingCreditUnits";

    private final NonNullList<ItemStack> items = NonNullList.withSize(SLOT_COUNT, ItemStack.EMPTY);
    /**
     * An empty name means no owner, and hasOwner tests only this field, so a chest with a UUID but
     * no name never sells.
     */
    private String ownerName = "";
    /**
     * May be null; findOnlineOwner then looks the owner up by name instead.
     */
    private UUID ownerUUID;
    // Earnings banked while the owner was offline, in fixed-point credit units
    private long pendingCreditUnits;
    /**
     * Not saved, so after a reload the first sale comes a full interval later.
     */
    private int sellCooldown = SELL_INTERVAL_TICKS;

    public AutoSellChestBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.AUTO_SELL_CHEST.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, AutoSellChestBlockEntity chest) {
        // Pre-decrement: starting at 20, the nineteenth call leaves 1 and returns, and the
        // twentieth reaches 0 and falls through, so one pass runs every 20 ticks.
        if (--chest.sellCooldown > 0) return;
        chest.sellCooldown = SELL_INTERVAL_TICKS;
        if (chest.hasOwner()) {
            chest.sellContents();
        }
    }

    // ==========================================
    // OWNER
    // ==========================================

    /** @return the owner's name, or an empty string when the chest has no owner */
    public String getOwnerName() {
        return ownerName;
    }

    /** @return the owner's UUID, or null when unknown */
    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public void setOwner(String name, UUID uuid) {
        this.ownerName = name;
        this.ownerUUID = uuid;
        setChanged();
        if (level != null && !level.isClientSide) {
            // Send the new owner to clients (the chest screen shows it)
            BlockState state = getBlockState();
            // Makes the server resend this block to clients, whose block entity data comes from
            // getUpdatePacket and so carries the new owner.
            level.sendBlockUpdated(worldPosition, state, state, 3);
        }
    }

    private boolean hasOwner() {
        return ownerName != null && !ownerName.isEmpty();
    }

    /** The owner if online: found by UUID, or by name for a chest that has no UUID. */
    private ServerPlayer findOnlineOwner() {
        MinecraftServer server = level != null ? level.getServer() : null;
        // No server means a client level or a chest with no level yet, and either way there is
        // nobody to pay.
        if (server == null || !hasOwner()) return null;
        if (ownerUUID != null) {
            return server.getPlayerList().getPlayer(ownerUUID);
        }
        return server.getPlayerList().getPlayerByName(ownerName);
    }

    // ==========================================
    // SELLING AND PAYOUT
    // ==========================================

    public boolean hasPendingCredits() {
        return pendingCreditUnits > 0L;
    }

    /**
     * Pays the banked earnings to the owner.
     *
     * @return true if paid or nothing is owed; false if the owner is offline (the earnings stay banked)
     */
    public boolean tryPayoutPendingCredits() {
        // Owing nothing counts as success, so true always means nothing is left banked.
        if (!hasPendingCredits()) return true;

        ServerPlayer owner = findOnlineOwner();
        if (owner == null) return false;

        // If the owner's balance would overflow, payOwner refuses and the banked sum stays for a
        // later try.
        if (!payOwner(owner, pendingCreditUnits)) return false;
        pendingCreditUnits = 0L;
        setChanged();
        return true;
    }

    /**
     * Sells every plain stack that has a market sell price, at the rounded unit price.
     * A sale whose payout would overflow is refused and the items stay.
     */
    private void sellContents() {
        // A failed payout of banked earnings is ignored here, and the sale goes on.
        if (hasPendingCredits()) {
            tryPayoutPendingCredits();
        }

        long totalCreditUnits = 0L;
        List<Integer> slotsToSell = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            ItemStack stack = items.get(i);
            // The market price is rounded to whole credit units; a slot whose unit price is not
            // above zero is skipped and keeps its items.
            long unitPrice = QuantumTerminalContainer.roundedUnitPrice(MarketplaceRegistry.getBulkSellPrice(stack));
            if (unitPrice > 0) {
                try {
                    // Example: a unit price of 150 units and a stack of 64 adds 9600 to the total.
                    // multiplyExact and addExact throw instead of wrapping past Long.MAX_VALUE.
                    totalCreditUnits = Math.addExact(totalCreditUnits,
                            Math.multiplyExact(unitPrice, (long) stack.getCount()));
                } catch (ArithmeticException exception) {
                    QuantumBlockBazaar.LOGGER.warn("Refusing Auto-Sell at {} because its payout would overflow credits",
                            worldPosition);
                    // Returning here sells nothing, not even the slots already counted, so no slot
                    // is emptied without its payment.
                    return;
                }
                slotsToSell.add(i);
            }
        }
        if (slotsToSell.isEmpty()) return;

        ServerPlayer owner = findOnlineOwner();
        if (owner != null) {
            // A refused payout keeps every item, and nothing is banked in its place.
            if (!payOwner(owner, totalCreditUnits)) return;
        } else {
            try {
                // With the owner offline, the total joins the banked sum, which a later pass pays
                // once the owner is online.
                pendingCreditUnits = Math.addExact(pendingCreditUnits, totalCreditUnits);
            } catch (ArithmeticException exception) {
                QuantumBlockBazaar.LOGGER.warn("Refusing Auto-Sell at {} because its banked earnings would overflow",
                        worldPosition);
                return;
            }
        }

        // Only the slots counted in the loop are cleared, so stacks without a price stay in the
        // chest.
        for (int slot : slotsToSell) {
            items.set(slot, ItemStack.EMPTY);
        }
        setChanged();
    }

    /**
     * Checks the sum with addExact before touching the balance, so an overflowing payout changes
     * neither the balance nor the chest and sends no packet. On success it credits the owner and
     * sends an AutoSellPayoutPacket carrying the same amount.
     */
    private boolean payOwner(ServerPlayer owner, long creditUnits) {
        PlayerCredits credits = owner.getData(PlayerCredits.PLAYER_CREDITS);
        try {
            Math.addExact(credits.getCreditUnits(), creditUnits);
        } catch (ArithmeticException exception) {
            QuantumBlockBazaar.LOGGER.warn("Refusing Auto-Sell payout at {} because {}'s balance would overflow",
                    worldPosition, owner.getGameProfile().getName());
            return false;
        }
        credits.addCreditUnits(creditUnits, owner);
        PacketHandler.sendToPlayer(new AutoSellPayoutPacket(creditUnits), owner);
        return true;
    }

    // ==========================================
    // SAVING AND CLIENT SYNC
    // ==========================================

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // ContainerHelper writes only the non-empty slots, each tagged with its slot index.
        ContainerHelper.saveAllItems(tag, items, registries);
        saveOwner(tag);
        tag.putLong(PENDING_CREDIT_UNITS_KEY, pendingCreditUnits);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        ContainerHelper.loadAllItems(tag, items, registries);
        // A missing name key reads as an empty string, which the chest treats as having no owner.
        ownerName = tag.getString(OWNER_NAME_KEY);
        ownerUUID = tag.hasUUID(OWNER_UUID_KEY) ? tag.getUUID(OWNER_UUID_KEY) : null;
        // A missing key reads as 0, and Math.max turns a negative stored value into 0, so
        // hasPendingCredits stays false for it.
        pendingCreditUnits = Math.max(0L, tag.getLong(PENDING_CREDIT_UNITS_KEY));
    }

    /**
     * Shared by the save data and the client update tag, so both carry the same owner keys; unset
     * values are left out rather than written empty.
     */
    private void saveOwner(CompoundTag tag) {
        if (hasOwner()) {
            tag.putString(OWNER_NAME_KEY, ownerName);
        }
        if (ownerUUID != null) {
            tag.putUUID(OWNER_UUID_KEY, ownerUUID);
        }
    }

    // Clients only need the owner
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Built from scratch with only the owner keys, so slots and banked earnings are never sent
        // to clients in block updates.
        CompoundTag tag = new CompoundTag();
        saveOwner(tag);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // create(this) fills the packet from getUpdateTag.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    // ==========================================
    // CONTAINER
    // ==========================================

    @Override
    public int getContainerSize() {
        return SLOT_COUNT;
    }

    @Override
    public boolean isEmpty() {
        for (ItemStack stack : items) {
            if (!stack.isEmpty()) return false;
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        // setChanged runs only when something was actually taken, so taking from an empty slot
        // does not mark the chunk as changed.
        ItemStack removed = ContainerHelper.removeItem(items, slot, amount);
        if (!removed.isEmpty()) {
            setChanged();
        }
        return removed;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        return ContainerHelper.takeItem(items, slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        setChanged();
    }

    // Usable while the chest is still there and the player within 8 blocks
    @Override
    public boolean stillValid(Player player) {
        // The identity check closes the menu once this chest is broken or replaced at the same
        // position; 64.0 is the squared distance, measured to the block's centre.
        if (level == null || level.getBlockEntity(worldPosition) != this) return false;
        return player.distanceToSqr(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5,
                worldPosition.getZ() + 0.5) <= 64.0;
    }

    @Override
    public void clearContent() {
        items.clear();
        setChanged();
    }

    // ==========================================
    // MENU
    // ==========================================

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.quantumblockbazaar.auto_sell_chest");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        // The server menu wraps this entity directly; the client builds its own menu from the
        // position sent by openMenu.
        return new AutoSellChestContainer(containerId, inventory, this);
    }
}
