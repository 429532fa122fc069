// Stand-in for Minecraft's StreamEncoder (not the game).
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamEncoder<O, T> {
    void encode(O buf, T value);
}
