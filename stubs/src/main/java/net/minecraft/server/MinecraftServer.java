// Stand-in for Minecraft's (integrated) MinecraftServer (not the game): starts and stops the server with the
// game-bus events in the game's order, ticks the levels and players, and saves into the host's world save.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.host.WorldSave;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    private final Path serverDirectory;
    private final WorldSave save;
    private final PlayerList playerList = new PlayerList(this);
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private Commands commands;
    private GameProfile singleplayerProfile;
    private boolean running;

    public MinecraftServer(Path serverDirectory, WorldSave save) {
        this.serverDirectory = serverDirectory;
        this.save = save;
    }

    public WorldSave getWorldSave() {
        return save;
    }

    /** Starting: server starting, the levels load, then the commands are registered. */
    public void start() {
        ServerLifecycleHooks.setCurrentServer(this);
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(this));
        for (ResourceKey<Level> dimension : List.of(Level.OVERWORLD, Level.NETHER)) {
            ServerLevel level = new ServerLevel(this, dimension, save);
            levels.put(dimension, level);
            NeoForge.EVENT_BUS.post(new LevelEvent.Load(level));
        }
        commands = new Commands();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        running = true;
    }

    /** One server tick: the levels, then each player, then the end-of-tick event. */
    public void tickServer() {
        for (ServerLevel level : levels.values()) {
            level.tick();
        }
        for (ServerPlayer player : new ArrayList<>(playerList.getPlayers())) {
            player.tick();
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    /** Stopping: every player leaves (and is saved), the levels are saved, then the server-stopped event. */
    public void stop() {
        for (ServerPlayer player : new ArrayList<>(playerList.getPlayers())) {
            playerList.remove(player);
        }
        levels.values().forEach(level -> level.save(save));
        running = false;
        ServerLifecycleHooks.setCurrentServer(null);
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }

    public boolean isRunning() {
        return running;
    }

    /** A path under the server's folder. */
    public Path getFile(String name) {
        return serverDirectory.resolve(name);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Commands getCommands() {
        return commands;
    }

    public GameProfile getSingleplayerProfile() {
        return singleplayerProfile;
    }

    public void setSingleplayerProfile(GameProfile profile) {
        this.singleplayerProfile = profile;
    }

    public boolean isSingleplayerOwner(GameProfile profile) {
        return singleplayerProfile != null && singleplayerProfile.getName().equals(profile.getName());
    }

    public boolean isDedicatedServer() {
        return false;
    }

    /** Permission level of a player: what `op` gave, else 0 (a single-player world without cheats). */
    public int getProfilePermissions(GameProfile profile) {
        return save.ops.getOrDefault(profile.getName().toLowerCase(java.util.Locale.ROOT), 0);
    }

    /** The server console: permission level 4. */
    public CommandSourceStack createCommandSourceStack() {
        return CommandSourceStack.forServer(this);
    }
}
