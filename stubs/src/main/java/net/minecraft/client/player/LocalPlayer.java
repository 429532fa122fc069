// Stand-in for Minecraft's LocalPlayer (not the game): the client's own copy of its player; it knows only what the
// server synced to it.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.host.Console;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    @Override
    public void displayClientMessage(Component message, boolean overlay) {
        Console.print(getGameProfile().getName(), (overlay ? "[action bar] " : "") + message.getString());
    }

    @Override
    public void sendSystemMessage(Component message) {
        displayClientMessage(message, false);
    }

    /** Closes the open menu here and tells the server; the screen goes too. */
    @Override
    public void closeContainer() {
        int id = containerMenu.containerId;
        Minecraft.getInstance().getConnection().sendContainerClose(id);
        clientSideCloseContainer();
    }

    public void clientSideCloseContainer() {
        containerMenu = inventoryMenu;
        Minecraft.getInstance().setScreen(null);
    }
}
