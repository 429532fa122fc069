// Stand-in for Minecraft's client (not the game): the single-player client of this JVM: its player and level,
// the open screen in a window of 480 x 320 GUI pixels, the connection to the integrated server, options, font and
// toasts. There is no world renderer: each tick it calls the block-entity renderers of the level's block entities.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    private static final int GUI_WIDTH = 480;
    private static final int GUI_HEIGHT = 320;
    /** Full sky and block light, and no damage tint: what block-entity renderers get. */
    private static final int FULL_BRIGHT = 0xF000F0;
    private static final int NO_OVERLAY = 0xA0000;
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public final Options options = new Options();
    public final Font font = new Font();
    private final ClientPacketListener connection = new ClientPacketListener(this);
    private final ToastComponent toasts = new ToastComponent(this);
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private Map<BlockEntityType<?>, BlockEntityRenderer<?>> blockEntityRenderers;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public ToastComponent getToasts() {
        return toasts;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    /** Shows the screen (null: back to the game): the old one is removed, the new one laid out for the window. */
    public void setScreen(Screen screen) {
        Screen old = this.screen;
        if (old != null && screen != old) {
            old.removed();
        }
        this.screen = screen;
        if (screen != null) {
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    /** One client tick: the level, then the open screen, then the block entities are rendered. */
    public void tick() {
        if (level != null) {
            level.tick();
        }
        if (screen != null) {
            screen.tick();
        }
        renderBlockEntities();
    }

    @SuppressWarnings("unchecked")
    private void renderBlockEntities() {
        if (level == null) {
            return;
        }
        if (blockEntityRenderers == null) {
            blockEntityRenderers = BlockEntityRenderers.createEntityRenderers(new BlockEntityRendererProvider.Context(blockRenderer));
        }
        MultiBufferSource bufferSource = new MultiBufferSource() {
        };
        for (BlockEntity blockEntity : List.copyOf(level.getBlockEntities())) {
            var renderer = (BlockEntityRenderer<BlockEntity>) blockEntityRenderers.get(blockEntity.getType());
            if (renderer != null) {
                renderer.render(blockEntity, 0.0F, new PoseStack(), bufferSource, FULL_BRIGHT, NO_OVERLAY);
            }
        }
    }
}
