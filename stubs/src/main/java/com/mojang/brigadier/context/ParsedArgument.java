// Stand-in for Mojang Brigadier (not the real library): one parsed argument value and where it came from.
package com.mojang.brigadier.context;

public final class ParsedArgument<T> {
    private final StringRange range;
    private final T result;

    public ParsedArgument(StringRange range, T result) {
        this.range = range;
        this.result = result;
    }

    public StringRange getRange() {
        return range;
    }

    public T getResult() {
        return result;
    }
}
