// Stand-in for Minecraft's ToastComponent (not the game): the corner where toasts pop up; here each toast that
// reaches the player is printed.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.Minecraft;
import net.minecraft.host.Console;

public class ToastComponent {
    private final Minecraft minecraft;

    public ToastComponent(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void addToast(SystemToast toast) {
        String who = minecraft.player == null ? "client" : minecraft.player.getGameProfile().getName();
        Console.print(who, "toast: " + toast.getTitle().getString() + " - " + toast.getMessage().getString());
    }
}
