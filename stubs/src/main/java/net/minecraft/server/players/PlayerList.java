// Stand-in for Minecraft's PlayerList (not the game): the online players; joining, leaving, respawning and changing
// dimension, with player data (attachments, inventory) saved and loaded through the world save.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(p -> p.getGameProfile().getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public ServerPlayer getPlayer(UUID id) {
        return players.stream().filter(p -> p.getUUID().equals(id)).findFirst().orElse(null);
    }

    /** A player joins; with a connection the local client plays them. The first to join owns the world. */
    public ServerPlayer placeNewPlayer(GameProfile profile, Connection connection) {
        CompoundTag data = server.getWorldSave().players.get(profile.getId());
        ServerLevel level = server.overworld();
        if (data != null && data.getString("Dimension").equals(Level.NETHER.location().toString())) {
            level = server.getLevel(Level.NETHER);
        }
        ServerPlayer player = new ServerPlayer(server, level, profile);
        // Without saved data, a player always starts at 0.5, 64, 0.5 in the overworld rather than
        // at the world's spawn point.
        player.setPos(0.5, 64, 0.5);
        if (data != null) {
            player.setPos(data.getDouble("x"), data.getDouble("y"), data.getDouble("z"));
            player.getInventory().load(data.getList("Inventory", Tag.TAG_COMPOUND));
            player.deserializeAttachments(data.getCompound("attachments"));
        }
        if (server.getSingleplayerProfile() == null) {
            server.setSingleplayerProfile(profile);
        }
        players.add(player);
        level.players().add(player);
        if (connection != null) {
            attach(player, connection);
            Minecraft.getInstance().getConnection().handleLogin(connection, profile, level.dimension(), level.getGameTime());
            level.sendChunks(player);
        }
        player.initInventoryMenu();
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    private static void attach(ServerPlayer player, Connection connection) {
        player.connection = connection;
        connection.setPlayer(player);
    }

    /** A player leaves: logged-out event, then their data is saved. */
    public void remove(ServerPlayer player) {
        if (player.containerMenu != player.inventoryMenu) {
            player.doCloseContainer();
        }
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        save(player);
        players.remove(player);
        player.serverLevel().players().remove(player);
        if (player.connection != null) {
            player.connection.disconnect();
            Minecraft.getInstance().getConnection().handleDisconnect();
        }
    }

    private void save(ServerPlayer player) {
        CompoundTag data = new CompoundTag();
        data.putString("Dimension", player.level().dimension().location().toString());
        data.putDouble("x", player.getX());
        data.putDouble("y", player.getY());
        data.putDouble("z", player.getZ());
        data.put("Inventory", player.getInventory().save(new net.minecraft.nbt.ListTag()));
        data.put("attachments", player.serializeAttachments());
        server.getWorldSave().players.put(player.getUUID(), data);
    }

    /** After death: a new player object gets the attachments kept on death, then the clone and respawn events. */
    public ServerPlayer respawn(ServerPlayer old) {
        // The player always respawns at 0.5, 64, 0.5 in the overworld, and no bed or respawn
        // anchor is looked up. Clone always gets wasDeath true and the respawn event always gets
        // endConquered false, so leaving the End through its portal is not modelled.
        ServerLevel level = server.overworld();
        ServerPlayer player = new ServerPlayer(server, level, old.getGameProfile());
        player.setPos(0.5, 64, 0.5);
        player.copyAttachmentsOnDeath(old);
        players.set(players.indexOf(old), player);
        old.serverLevel().players().remove(old);
        level.players().add(player);
        if (old.connection != null) {
            attach(player, old.connection);
            old.connection = null;
            Connection connection = player.connection;
            connection.sendToClient(() -> Minecraft.getInstance().getConnection().handleRespawn(level.dimension()));
        }
        player.initInventoryMenu();
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, true));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false));
        return player;
    }

    /** The player travels to the other dimension. */
    public void changeDimension(ServerPlayer player, ServerLevel destination) {
        ServerLevel from = player.serverLevel();
        from.players().remove(player);
        player.setLevel(destination);
        destination.players().add(player);
        if (player.connection != null) {
            player.connection.sendToClient(() -> Minecraft.getInstance().getConnection().handleRespawn(destination.dimension()));
            destination.sendChunks(player);
        }
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player, from.dimension(), destination.dimension()));
    }

    /** Gives a player permission level 2 (kept in the world save). */
    public void op(GameProfile profile) {
        server.getWorldSave().ops.put(profile.getName().toLowerCase(Locale.ROOT), 2);
    }
}
