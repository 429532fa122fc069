// Stand-in for Minecraft's ClientPacketListener (not the game): where the local client handles what the server
// sent it (joining, respawning, block changes, menus and their slots, chat), and sends its own menu actions back.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ClientPacketListener {
    private final Minecraft minecraft;
    private Connection connection;
    private GameProfile profile;

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Connection getConnection() {
        return connection;
    }

    public void handleLogin(Connection connection, GameProfile profile, ResourceKey<Level> dimension, long gameTime) {
        this.connection = connection;
        this.profile = profile;
        minecraft.level = new ClientLevel(dimension, gameTime);
        minecraft.player = new LocalPlayer(minecraft.level, profile);
    }

    public void handleRespawn(ResourceKey<Level> dimension) {
        minecraft.setScreen(null);
        if (minecraft.level.dimension() != dimension) {
            minecraft.level = new ClientLevel(dimension, minecraft.level.getGameTime());
        }
        minecraft.player = new LocalPlayer(minecraft.level, profile);
    }

    public void handleDisconnect() {
        minecraft.setScreen(null);
        minecraft.player = null;
        minecraft.level = null;
        connection = null;
    }

    public void handleSystemChat(Component message, boolean overlay) {
        if (minecraft.player != null) {
            minecraft.player.displayClientMessage(message, overlay);
        }
    }

    public void handleBlockUpdate(BlockPos pos, BlockState state) {
        if (minecraft.level != null) {
            minecraft.level.setBlock(pos, state, 3);
        }
    }

    public void handleBlockEntityData(BlockPos pos, CompoundTag tag) {
        if (minecraft.level == null) {
            return;
        }
        BlockEntity blockEntity = minecraft.level.getBlockEntity(pos);
        if (blockEntity == null && minecraft.level.getBlockState(pos).getBlock() instanceof EntityBlock entityBlock) {
            blockEntity = entityBlock.newBlockEntity(pos, minecraft.level.getBlockState(pos));
            minecraft.level.setBlockEntity(blockEntity);
        }
        if (blockEntity != null) {
            blockEntity.handleUpdateTag(tag, RegistryAccess.EMPTY);
        }
    }

    /** The server opened a menu: the client makes its side from the menu type and the extra data, then its screen. */
    public void handleOpenScreen(int containerId, MenuType<?> type, Component title, byte[] extraData) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        buf.writeBytes(Unpooled.wrappedBuffer(extraData));
        AbstractContainerMenu menu = type.create(containerId, minecraft.player.getInventory(), buf);
        minecraft.player.containerMenu = menu;
        minecraft.setScreen(MenuScreens.create(type, minecraft, menu, title));
    }

    public void handleContainerClose(int containerId) {
        if (minecraft.player != null && minecraft.player.containerMenu.containerId == containerId && containerId != 0) {
            minecraft.player.clientSideCloseContainer();
        }
    }

    /** A slot (or, for slot -1, the cursor) of the menu with that id, as the server has it. */
    public void handleContainerSetSlot(int containerId, int slot, RegistryFriendlyByteBuf stackData) {
        if (minecraft.player == null) {
            return;
        }
        ItemStack stack = ItemStack.STREAM_CODEC.decode(stackData);
        AbstractContainerMenu menu = containerId == 0 ? minecraft.player.inventoryMenu : minecraft.player.containerMenu;
        if (menu.containerId != containerId) {
            return;
        }
        // In this stub, slot -1 of the named menu sets the cursor stack. Vanilla instead marks the
        // cursor with container id -1 and also applies a state id, which this stub never receives.
        if (slot == -1) {
            menu.setCarried(stack);
        } else {
            menu.setItem(slot, stack);
        }
    }

    /** The client closed its menu. */
    public void sendContainerClose(int containerId) {
        if (connection != null) {
            // This lambda runs the server's close logic directly through the connection. Vanilla
            // sends a serverbound close packet for the server to handle.
            connection.sendToServer(() -> {
                ServerPlayer player = connection.getPlayer();
                if (player != null && player.containerMenu.containerId == containerId) {
                    player.doCloseContainer();
                }
            });
        }
    }

    /** A click on a slot of the open menu, played out on the server's menu. */
    public void sendContainerClick(int containerId, int slot, int button, ClickType type) {
        if (connection != null) {
            // Unlike vanilla, which sends a click packet carrying the state id and the changed
            // slots for the server to check, this stub plays the click out on the server's menu
            // directly.
            connection.sendToServer(() -> {
                ServerPlayer player = connection.getPlayer();
                if (player != null && player.containerMenu.containerId == containerId && player.containerMenu.stillValid(player)) {
                    player.containerMenu.clicked(slot, button, type, player);
                    player.containerMenu.broadcastChanges();
                }
            });
        }
    }
}
