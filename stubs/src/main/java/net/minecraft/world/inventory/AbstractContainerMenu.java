// Stand-in for Minecraft's AbstractContainerMenu (not the game): a menu's slots, the stack on the cursor, the
// slot clicks (pick up, place, shift-move) and the syncing of changed slots to the client.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    public final int containerId;
    private final MenuType<?> menuType;
    private final List<ItemStack> remoteSlots = new ArrayList<>();
    private ItemStack remoteCarried = ItemStack.EMPTY;
    private ItemStack carried = ItemStack.EMPTY;
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        remoteSlots.add(ItemStack.EMPTY);
        return slot;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        // Only slots that differ from the empty starting copies are sent, while the game sends
        // every slot and the cursor in full when a synchronizer is attached.
        broadcastChanges();
    }

    /** Sends every slot (and the cursor) that changed since the last call to the client. */
    public void broadcastChanges() {
        // Only item slots and the cursor are compared, while the game also syncs its integer data
        // slots.
        for (int i = 0; i < slots.size(); i++) {
            ItemStack now = slots.get(i).getItem();
            if (!ItemStack.matches(now, remoteSlots.get(i))) {
                remoteSlots.set(i, now.copy());
                if (synchronizer != null) {
                    synchronizer.sendSlotChange(this, i, now.copy());
                }
            }
        }
        if (!ItemStack.matches(carried, remoteCarried)) {
            remoteCarried = carried.copy();
            if (synchronizer != null) {
                synchronizer.sendCarriedChange(this, carried.copy());
            }
        }
    }

    /** Client side: a slot's contents as the server sent them. */
    public void setItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < slots.size()) {
            slots.get(slot).set(stack);
        }
    }

    /** A click on a slot (-999 = outside the window) with the left (0) or right (1) button. */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (clickType == ClickType.QUICK_MOVE) {
            if (slotId >= 0 && slotId < slots.size() && slots.get(slotId).mayPickup(player)) {
                ItemStack moved = quickMoveStack(player, slotId);
                while (!moved.isEmpty() && ItemStack.isSameItem(slots.get(slotId).getItem(), moved)) {
                    moved = quickMoveStack(player, slotId);
                }
            }
            return;
        }
        // Any slot id outside the menu, -999 included, is ignored, so a click outside the window
        // keeps the cursor stack, while the game drops it there.
        if (slotId < 0 || slotId >= slots.size()) {
            return;
        }
        Slot slot = slots.get(slotId);
        ItemStack inSlot = slot.getItem();
        if (inSlot.isEmpty()) {
            if (!carried.isEmpty()) {
                int amount = button == 0 ? carried.getCount() : 1;
                ItemStack part = carried.split(amount);
                carried = carried.isEmpty() ? ItemStack.EMPTY : carried;
                ItemStack left = slot.safeInsert(part);
                if (!left.isEmpty()) {
                    left.grow(carried.getCount());
                    carried = left;
                }
            }
        } else if (slot.mayPickup(player)) {
            if (carried.isEmpty()) {
                int amount = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                carried = slot.remove(amount);
                slot.onTake(player, carried);
            } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                int amount = button == 0 ? carried.getCount() : 1;
                ItemStack part = carried.split(amount);
                ItemStack left = slot.safeInsert(part);
                carried.grow(left.getCount());
            } else if (slot.mayPlace(carried) && carried.getCount() <= slot.getMaxStackSize(carried)) {
                ItemStack taken = slot.remove(inSlot.getCount());
                slot.set(carried);
                carried = taken;
            }
        }
        if (carried.isEmpty()) {
            carried = ItemStack.EMPTY;
        }
    }

    /** Moves as much of the stack as fits into the slots [start, end), merging before filling empty slots. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverse ? end - 1 - n : start + n);
                ItemStack here = slot.getItem();
                boolean merge = pass == 0 && !here.isEmpty() && ItemStack.isSameItemSameComponents(here, stack);
                boolean fill = pass == 1 && here.isEmpty() && slot.mayPlace(stack);
                if (merge || fill) {
                    int before = stack.getCount();
                    slot.safeInsert(stack);
                    moved |= stack.getCount() < before;
                }
            }
        }
        return moved;
    }

    /** The menu closes: the stack on the cursor goes back to the player. */
    public void removed(Player player) {
        // The stack always goes back into the inventory here, while the game drops it instead when
        // the player is dead or disconnected.
        if (!carried.isEmpty() && !player.level().isClientSide) {
            player.getInventory().placeItemBackInInventory(carried);
        }
        carried = ItemStack.EMPTY;
    }
}
