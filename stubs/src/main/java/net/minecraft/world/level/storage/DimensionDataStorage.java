// Stand-in for Minecraft's DimensionDataStorage (not the game): a level's saved data by name; data saved in an
// earlier run is handed back to its loader.
package net.minecraft.world.level.storage;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, CompoundTag> stored;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    /** @param stored the save's tags by name; saving writes back into it */
    public DimensionDataStorage(Map<String, CompoundTag> stored) {
        this.stored = stored;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        // This uses empty registries for load and save; the game uses the level's own.
        return (T) cache.computeIfAbsent(name, key -> stored.containsKey(key)
                ? factory.deserializer().apply(stored.get(key).copy(), RegistryAccess.EMPTY)
                : factory.constructor().get());
    }

    public void save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                stored.put(name, data.save(new CompoundTag(), RegistryAccess.EMPTY));
                data.setDirty(false);
            }
        });
    }
}
