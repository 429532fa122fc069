// Stand-in for Minecraft's ServerPlayer (not the game): the server's copy of a player. What it sends its client
// goes through its connection; a player without a client (any but the first to log in) has none.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.OptionalInt;
import java.util.function.Consumer;

import io.netty.buffer.ByteBufUtil;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.host.Console;
import net.minecraft.network.Connection;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    /** The link to this player's client, or null when no client plays this player. */
    public Connection connection;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public CommandSourceStack createCommandSourceStack() {
        return CommandSourceStack.forPlayer(this);
    }

    @Override
    public void sendSystemMessage(Component message) {
        displayClientMessage(message, false);
    }

    @Override
    public void displayClientMessage(Component message, boolean overlay) {
        if (connection != null) {
            Component copy = message.copy();
            // The client's handler is queued as a call through the connection rather than sent as
            // a system-chat packet.
            connection.sendToClient(() -> Minecraft.getInstance().getConnection().handleSystemChat(copy, overlay));
        } else {
            Console.print(getGameProfile().getName(), message.getString());
        }
    }

    @Override
    public void tick() {
        super.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
        if (!containerMenu.stillValid(this)) {
            closeContainer();
        }
        inventoryMenu.broadcastChanges();
        containerMenu.broadcastChanges();
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        // The inventory is emptied without dropping anything. The game drops a dead player's
        // inventory unless keepInventory is on.
        getInventory().clearContent();
    }

    @Override
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (containerMenu != inventoryMenu) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        extraData.accept(buf);
        byte[] data = ByteBufUtil.getBytes(buf);
        containerMenu = menu;
        if (connection != null) {
            int id = menu.containerId;
            MenuType<?> type = menu.getType();
            Component title = provider.getDisplayName().copy();
            connection.sendToClient(() -> Minecraft.getInstance().getConnection().handleOpenScreen(id, type, title, data));
        }
        menu.setSynchronizer(synchronizer());
        return OptionalInt.of(menu.containerId);
    }

    /** Sends the changed slots of a menu to the client's menu with the same id, each stack through its codec. */
    private ContainerSynchronizer synchronizer() {
        return new ContainerSynchronizer() {
            @Override
            public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) {
                send(menu, slot, stack);
            }

            @Override
            public void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack) {
                // Only the slot is -1 here, and the container id is still the menu's. The game
                // sends a carried-item change with container id -1 as well, and with a state id
                // that this stub leaves out.
                send(menu, -1, stack);
            }

            private void send(AbstractContainerMenu menu, int slot, ItemStack stack) {
                if (connection == null) {
                    return;
                }
                RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
                ItemStack.STREAM_CODEC.encode(buf, stack);
                int id = menu == inventoryMenu ? 0 : menu.containerId;
                connection.sendToClient(() -> Minecraft.getInstance().getConnection().handleContainerSetSlot(id, slot, buf));
            }
        };
    }

    public void initInventoryMenu() {
        inventoryMenu.setSynchronizer(synchronizer());
    }

    @Override
    public void closeContainer() {
        int id = containerMenu.containerId;
        doCloseContainer();
        if (connection != null) {
            connection.sendToClient(() -> Minecraft.getInstance().getConnection().handleContainerClose(id));
        }
    }

    /** The menu closes on the server (the client closed it, or the server did). */
    public void doCloseContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    @Override
    public String toString() {
        return "ServerPlayer[" + getGameProfile().getName() + "]";
    }

}
