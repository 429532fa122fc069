// Part of the stand-in host (not Minecraft): the world save kept in memory across a restart: game time, saved data,
// placed blocks with their block entities, player data and operators.
package net.minecraft.host;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

public final class WorldSave {
    public long gameTime;
    /** Saved data by dimension id, then by name. */
    public final Map<String, Map<String, CompoundTag>> savedData = new HashMap<>();
    /** Blocks of each dimension, as the level saved them. */
    public final Map<String, CompoundTag> chunks = new HashMap<>();
    public final Map<UUID, CompoundTag> players = new HashMap<>();
    /** Permission levels given with `op`, by lower-case player name. */
    public final Map<String, Integer> ops = new HashMap<>();
}
