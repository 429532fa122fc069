// Stand-in for Mojang Brigadier (not the real library): makes syntax errors whose message depends on one value.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.StringReader;

import java.util.function.Function;

public class DynamicCommandExceptionType {
    private final Function<Object, String> messageFunction;

    public DynamicCommandExceptionType(Function<Object, String> messageFunction) {
        this.messageFunction = messageFunction;
    }

    public CommandSyntaxException create(Object arg) {
        return new CommandSyntaxException(messageFunction.apply(arg));
    }

    public CommandSyntaxException createWithContext(StringReader reader, Object arg) {
        return new CommandSyntaxException(messageFunction.apply(arg), reader.getString(), reader.getCursor());
    }
}
