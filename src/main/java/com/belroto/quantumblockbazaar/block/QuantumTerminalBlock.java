package com.belroto.quantumblockbazaar.block;

import com.belroto.quantumblockbazaar.container.QuantumTerminalContainer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The Quantum Block Terminal: right-click opens the Quantum Terminal (marketplace, quests, log, settings).
 */
public class QuantumTerminalBlock extends Block {

    /**
     * The title's translation key is looked up on the client.
     */
    private static final Component TITLE = Component.translatable("container.quantumblockbazaar.quantum_terminal");

    public QuantumTerminalBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hitResult) {
        // The menu is opened on the server; the client screen comes from the menu type
        if (!level.isClientSide) {
            // No extra data is sent, so the menu is not tied to this block's position.
            player.openMenu(new SimpleMenuProvider(
                    (id, inventory, menuPlayer) -> new QuantumTerminalContainer(id, inventory, menuPlayer), TITLE));
        }
        // SUCCESS on the client plays the arm swing, and CONSUME on the server ends the
        // interaction.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
