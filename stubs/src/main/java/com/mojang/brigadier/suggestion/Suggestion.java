// Stand-in for Mojang Brigadier (not the real library): one completion text and the input span it replaces.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

import java.util.Objects;

public final class Suggestion {
    private final StringRange range;
    private final String text;

    public Suggestion(StringRange range, String text) {
        this.range = range;
        this.text = text;
    }

    /** Span of the input replaced by {@link #getText()}: from the start of the word being typed to the end. */
    public StringRange getRange() {
        return range;
    }

    public String getText() {
        return text;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Suggestion s && s.range.equals(range) && s.text.equals(text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(range, text);
    }

    @Override
    public String toString() {
        return "Suggestion{" + text + " @ " + range + "}";
    }
}
