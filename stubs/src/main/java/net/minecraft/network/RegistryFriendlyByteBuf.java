// Stand-in for Minecraft's RegistryFriendlyByteBuf (not the game): the buffer game payloads are written to.
package net.minecraft.network;

import net.minecraft.core.RegistryAccess;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryAccess registryAccess() {
        return RegistryAccess.EMPTY;
    }
}
