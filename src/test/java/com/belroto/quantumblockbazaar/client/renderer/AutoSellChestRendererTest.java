/*
 * Tests the auto-sell chest's block entity renderer. The renderer built from the registered
 * providers gets a dispatcher that records every single block it is asked to draw instead of
 * drawing it. The client's block entity at 1 64 1 is rendered once, and the record must hold
 * exactly one default-state vanilla chest.
 */
package com.belroto.quantumblockbazaar.client.renderer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belroto.quantumblockbazaar.HostTestBase;
import com.belroto.quantumblockbazaar.block.ModBlockEntities;
import com.belroto.quantumblockbazaar.block.entity.AutoSellChestBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

/** The chest's renderer, registered at client setup, draws a vanilla chest for the client's block entity. */
class AutoSellChestRendererTest extends HostTestBase {

    @Test
    @SuppressWarnings("unchecked")
    void drawsTheChestAsAVanillaChest() {
        run("login Alice", "place quantumblockbazaar:auto_sell_chest 1 64 1");
        List<BlockState> drawn = new ArrayList<>();
        // Overrides renderSingleBlock to record the state, so the test can see what would have
        // been drawn.
        BlockRenderDispatcher blocks = new BlockRenderDispatcher() {
            @Override
            public void renderSingleBlock(BlockState state, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
                drawn.add(state);
            }
        };
        // The map is keyed by block entity type and holds wildcard renderers, hence the unchecked
        // cast.
        var renderer = (BlockEntityRenderer<AutoSellChestBlockEntity>) BlockEntityRenderers
                .createEntityRenderers(new BlockEntityRendererProvider.Context(blocks)).get(ModBlockEntities.AUTO_SELL_CHEST.get());
        // Uses the client level's copy of the block entity, the one a renderer receives.
        var chest = (AutoSellChestBlockEntity) Minecraft.getInstance().level.getBlockEntity(new BlockPos(1, 64, 1));
        // Renders at partial tick 0 with an empty buffer source, full-bright packed light 0xF000F0
        // and overlay 0.
        renderer.render(chest, 0.0F, new PoseStack(), new MultiBufferSource() { }, 0xF000F0, 0);
        // List equality requires exactly one draw call, with the chest's default state.
        assertEquals(List.of(Blocks.CHEST.defaultBlockState()), drawn);
    }
}
