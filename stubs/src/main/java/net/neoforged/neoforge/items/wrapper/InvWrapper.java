// Stand-in for NeoForge's InvWrapper (not the real loader): a container's slots as an item handler.
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

public class InvWrapper implements IItemHandler {
    private final Container container;

    public InvWrapper(Container container) {
        this.container = container;
    }

    @Override
    public int getSlots() {
        return container.getContainerSize();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return container.getItem(slot);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty() || !container.canPlaceItem(slot, stack)) {
            return stack;
        }
        ItemStack here = container.getItem(slot);
        if (!here.isEmpty() && !ItemStack.isSameItemSameComponents(here, stack)) {
            return stack;
        }
        int room = Math.min(container.getMaxStackSize(), stack.getMaxStackSize()) - here.getCount();
        int moved = Math.min(room, stack.getCount());
        if (moved <= 0) {
            return stack;
        }
        if (!simulate) {
            container.setItem(slot, here.isEmpty() ? stack.copyWithCount(moved) : here.copyWithCount(here.getCount() + moved));
            container.setChanged();
        }
        // A full fit gives an empty zero-count copy here, not the ItemStack.EMPTY that NeoForge
        // returns.
        return stack.copyWithCount(stack.getCount() - moved);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack here = container.getItem(slot);
        if (amount <= 0 || here.isEmpty()) {
            return ItemStack.EMPTY;
        }
        int taken = Math.min(amount, here.getCount());
        if (!simulate) {
            container.removeItem(slot, taken);
            container.setChanged();
        }
        return here.copyWithCount(taken);
    }

    @Override
    public int getSlotLimit(int slot) {
        return container.getMaxStackSize();
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return container.canPlaceItem(slot, stack);
    }
}
