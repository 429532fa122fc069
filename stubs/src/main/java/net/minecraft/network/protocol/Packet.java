// Stand-in for Minecraft's Packet (not the game): a vanilla game packet for a listener type.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
