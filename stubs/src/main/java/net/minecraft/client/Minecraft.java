// Stand-in for Minecraft's client (not the game): the single-player client of this JVM: its player and level,
// the open screen and the connection to the integrated server.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    private final ClientPacketListener connection = new ClientPacketListener(this);

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }

    /** One client tick: the level, then the open screen. */
    public void tick() {
        if (level != null) {
            level.tick();
        }
    }
}
