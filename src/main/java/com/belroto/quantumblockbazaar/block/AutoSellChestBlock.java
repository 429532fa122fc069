/*
 * Defines the Auto-Sell Chest block, which creates an AutoSellChestBlockEntity, ticks it on the
 * server, opens its menu and drops its items when the block goes away. The ticker forwards each
 * server tick to the entity's static serverTick. Right-clicking sends the chest's position with
 * the menu so the client-side AutoSellChestContainer can find the same entity.
 */
package com.belroto.quantumblockbazaar.block;

import com.belroto.quantumblockbazaar.block.entity.AutoSellChestBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The Auto-Sell Chest: a 27-slot chest that sells its contents for its owner once a second.
 */
public class AutoSellChestBlock extends Block implements EntityBlock {

    public AutoSellChestBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AutoSellChestBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> type) {
        // Selling happens on the server only
        if (level.isClientSide || type != ModBlockEntities.AUTO_SELL_CHEST.get()) {
            // A null ticker means the client never ticks, and any other block entity type is not
            // ticked here; that type check is what makes the cast below sound.
            return null;
        }
        return (tickLevel, pos, tickState, blockEntity) -> AutoSellChestBlockEntity.serverTick(
                tickLevel, pos, tickState, (AutoSellChestBlockEntity) blockEntity);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hitResult) {
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof AutoSellChestBlockEntity chest) {
            // The chest's position is the menu's extra data; the client menu finds the chest with it
            serverPlayer.openMenu(chest, pos);
        }
        // sidedSuccess gives SUCCESS on the client, which swings the arm, and a consuming result
        // on the server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Contents drop only when the block changes to a different block; a state change of the
        // same block keeps them. This runs before super.onRemove, which removes the block entity
        // that holds the items.
        if (!level.isClientSide && !state.is(newState.getBlock())
                && level.getBlockEntity(pos) instanceof AutoSellChestBlockEntity chest) {
            Containers.dropContents(level, pos, chest);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // Drawn by AutoSellChestRenderer as a vanilla chest
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }
}
