// Stand-in for Minecraft's MultiBufferSource (not the game): where renderers put their vertices; nothing is drawn
// into the world here, so it holds nothing.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
