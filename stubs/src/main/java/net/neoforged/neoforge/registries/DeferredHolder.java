// Stand-in for NeoForge's DeferredHolder (not the real loader): a registry entry by id, bound once registries fill.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceKey<? extends Registry<R>> registryKey;
    private final ResourceLocation id;

    protected DeferredHolder(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        this.registryKey = registryKey;
        this.id = id;
    }

    public ResourceLocation getId() {
        return id;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        // Looks up the registry and entry on every call, whereas NeoForge's holder binds once and
        // caches the registry holder.
        Registry<?> registry = BuiltInRegistries.REGISTRIES.get(registryKey);
        Object value = registry == null ? null : registry.get(id);
        if (value == null || !registry.containsKey(id)) {
            throw new NullPointerException("Trying to access unbound value: " + ResourceKey.create(registryKey, id));
        }
        return (T) value;
    }
}
