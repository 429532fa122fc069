// Stand-in for Minecraft's FormattedCharSequence (not the game): a line of text already laid out, as runs of text
// each with its style (formatting codes resolved).
package net.minecraft.util;

import java.util.function.BiConsumer;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
    /** Hands each run of text, in order, with its style to the visitor. */
    void accept(BiConsumer<Style, String> visitor);
}
