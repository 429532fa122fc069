// Stand-in for Mojang Brigadier (not the real library): makes syntax errors whose message depends on two values.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.StringReader;

import java.util.function.BiFunction;

public class Dynamic2CommandExceptionType {
    private final BiFunction<Object, Object, String> messageFunction;

    public Dynamic2CommandExceptionType(BiFunction<Object, Object, String> messageFunction) {
        this.messageFunction = messageFunction;
    }

    public CommandSyntaxException create(Object a, Object b) {
        return new CommandSyntaxException(messageFunction.apply(a, b));
    }

    public CommandSyntaxException createWithContext(StringReader reader, Object a, Object b) {
        return new CommandSyntaxException(messageFunction.apply(a, b), reader.getString(), reader.getCursor());
    }
}
