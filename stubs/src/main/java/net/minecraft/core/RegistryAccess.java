// Stand-in for Minecraft's RegistryAccess (not the game): the lookup a level hands to saving and loading code;
// the stand-in's registries are all static, so it carries nothing.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() {
    };
}
