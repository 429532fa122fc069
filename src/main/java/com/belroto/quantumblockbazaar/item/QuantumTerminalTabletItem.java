/*
 * Opens the quantum terminal from a held item rather than a placed block. On use, only the server
 * side asks the player to open a menu, whose provider builds a new QuantumTerminalContainer under
 * a fixed translatable title. Both sides then return the held stack as a sided success.
 */
package com.belroto.quantumblockbazaar.item;

import com.belroto.quantumblockbazaar.container.QuantumTerminalContainer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Portable Quantum Terminal: using it opens the terminal anywhere.
 */
public class QuantumTerminalTabletItem extends Item {

    /**
     * Built once and shared by every opening, since the translation key never changes.
     */
    private static final Component TITLE = Component.translatable("container.quantumblockbazaar.quantum_terminal");

    public QuantumTerminalTabletItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // The stack is returned unchanged, so using the tablet never uses it up.
        ItemStack stack = player.getItemInHand(hand);
        // The menu is opened on the server; the client screen comes from the menu type
        if (!level.isClientSide) {
            // openMenu calls the lambda with the window id, the player's inventory and the player,
            // so each opening gets its own container.
            player.openMenu(new SimpleMenuProvider(
                    (id, inventory, menuPlayer) -> new QuantumTerminalContainer(id, inventory, menuPlayer), TITLE));
        }
        // sidedSuccess yields SUCCESS when isClientSide is true and CONSUME on the server, so both
        // sides agree the use was handled.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
