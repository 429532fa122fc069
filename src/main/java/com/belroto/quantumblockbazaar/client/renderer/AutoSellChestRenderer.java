/*
 * Draws the Auto-Sell Chest block entity with the vanilla chest's default block state, in the pose
 * stack the block entity dispatcher has already moved to the block, using the light and overlay it
 * is given.
 */
package com.belroto.quantumblockbazaar.client.renderer;

import com.belroto.quantumblockbazaar.block.entity.AutoSellChestBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.Blocks;

/**
 * Draws the Auto-Sell Chest as a vanilla chest at its block.
 */
public class AutoSellChestRenderer implements BlockEntityRenderer<AutoSellChestBlockEntity> {

    private final BlockRenderDispatcher blockRenderer;

    public AutoSellChestRenderer(BlockEntityRendererProvider.Context context) {
        this.blockRenderer = context.getBlockRenderDispatcher();
    }

    @Override
    public void render(AutoSellChestBlockEntity blockEntity, float partialTick, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // The block's render shape is ENTITYBLOCK_ANIMATED, so this call is what makes it visible.
        blockRenderer.renderSingleBlock(Blocks.CHEST.defaultBlockState(), poseStack, bufferSource,
                packedLight, packedOverlay);
    }
}
