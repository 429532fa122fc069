// Stand-in for Minecraft's ClientGamePacketListener (not the game): only the type of client-bound game packets.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
