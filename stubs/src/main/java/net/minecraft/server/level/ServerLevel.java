// Stand-in for Minecraft's ServerLevel (not the game): the server's copy of a dimension: it ticks its game time and
// block entities, keeps saved data, and tells the local client about block changes.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.host.WorldSave;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final List<ServerPlayer> players = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, WorldSave save) {
        super(dimension, false, RandomSource.create());
        this.server = server;
        this.gameTime = save.gameTime;
        this.dataStorage = new DimensionDataStorage(save.savedData.computeIfAbsent(dimension.location().toString(), k -> new java.util.HashMap<>()));
        load(save.chunks.getOrDefault(dimension.location().toString(), new CompoundTag()));
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public List<ServerPlayer> players() {
        return players;
    }

    /**
     * Only the game time and block entities advance. The game's ServerLevel tick also runs
     * entities, weather, chunks and scheduled ticks.
     */
    public void tick() {
        gameTime++;
        tickBlockEntities();
    }

    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        // Every player in this level who has a connection gets the change at once, whatever their
        // distance. The game only marks the block changed for the players watching that chunk.
        BlockEntity blockEntity = getBlockEntity(pos);
        Packet<?> packet = blockEntity == null ? null : blockEntity.getUpdatePacket();
        for (ServerPlayer player : players) {
            if (player.connection != null) {
                player.connection.sendToClient(() -> net.minecraft.client.Minecraft.getInstance().getConnection().handleBlockUpdate(pos, newState));
                if (packet instanceof ClientboundBlockEntityDataPacket data) {
                    player.connection.sendToClient(() -> net.minecraft.client.Minecraft.getInstance().getConnection()
                            .handleBlockEntityData(data.getPos(), data.getTag().copy()));
                }
            }
        }
    }

    /** Sends every block and its block entity update tag to a client that joins this level. */
    public void sendChunks(ServerPlayer player) {
        for (Map.Entry<BlockPos, BlockState> entry : getBlocks().entrySet()) {
            BlockEntity blockEntity = getBlockEntity(entry.getKey());
            CompoundTag tag = blockEntity == null ? null : blockEntity.getUpdateTag(registryAccess());
            player.connection.sendToClient(() -> {
                var client = net.minecraft.client.Minecraft.getInstance().getConnection();
                client.handleBlockUpdate(entry.getKey(), entry.getValue());
                if (tag != null) {
                    client.handleBlockEntityData(entry.getKey(), tag);
                }
            });
        }
    }

    public void save(WorldSave save) {
        dataStorage.save();
        save.gameTime = gameTime;
        ListTag blocks = new ListTag();
        getBlocks().forEach((pos, state) -> {
            BlockEntity blockEntity = getBlockEntity(pos);
            CompoundTag entry = blockEntity != null ? blockEntity.saveWithFullMetadata(RegistryAccess.EMPTY) : new CompoundTag();
            entry.putInt("x", pos.getX());
            entry.putInt("y", pos.getY());
            entry.putInt("z", pos.getZ());
            // Only the block's id is stored, so load restores each block's default state. Any
            // other block-state properties are lost on reload, unlike the game's chunk saves.
            entry.putString("block", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
            blocks.add(entry);
        });
        CompoundTag chunk = new CompoundTag();
        chunk.put("blocks", blocks);
        save.chunks.put(dimension().location().toString(), chunk);
    }

    private void load(CompoundTag chunk) {
        ListTag blocks = chunk.getList("blocks", Tag.TAG_COMPOUND);
        for (int i = 0; i < blocks.size(); i++) {
            CompoundTag entry = blocks.getCompound(i);
            BlockPos pos = new BlockPos(entry.getInt("x"), entry.getInt("y"), entry.getInt("z"));
            BlockState state = BuiltInRegistries.BLOCK.get(ResourceLocation.tryParse(entry.getString("block"))).defaultBlockState();
            getBlocks().put(pos, state);
            if (entry.contains("id")) {
                BlockEntity blockEntity = BlockEntity.loadStatic(pos, state, entry, RegistryAccess.EMPTY);
                if (blockEntity != null) {
                    setBlockEntity(blockEntity);
                }
            }
        }
    }
}
