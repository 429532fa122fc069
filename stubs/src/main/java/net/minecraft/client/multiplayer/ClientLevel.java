// Stand-in for Minecraft's ClientLevel (not the game): the client's copy of the dimension it is in; sounds played
// here reach the player and are printed.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.host.Console;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension, long gameTime) {
        super(dimension, true, RandomSource.create());
        this.gameTime = gameTime;
    }

    public void tick() {
        gameTime++;
        tickBlockEntities();
    }

    @Override
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch,
            boolean distanceDelay) {
        var player = Minecraft.getInstance().player;
        Console.print(player == null ? "client" : player.getGameProfile().getName(),
                String.format(java.util.Locale.ROOT, "sound %s (volume %.1f, pitch %.1f)", sound.getLocation(), volume, pitch));
    }
}
