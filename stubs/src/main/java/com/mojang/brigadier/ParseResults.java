// Stand-in for Mojang Brigadier (not the real library): the outcome of parsing one command line.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ParseResults<S> {
    private final CommandContextBuilder<S> context;
    private final StringReader reader;
    private final Map<CommandNode<S>, CommandSyntaxException> exceptions;

    public ParseResults(CommandContextBuilder<S> context, StringReader reader,
                        Map<CommandNode<S>, CommandSyntaxException> exceptions) {
        this.context = context;
        this.reader = reader;
        this.exceptions = Collections.unmodifiableMap(new LinkedHashMap<>(exceptions));
    }

    /** Nodes and arguments parsed so far. */
    public CommandContextBuilder<S> getContext() {
        return context;
    }

    /** Reader positioned where parsing stopped; {@code canRead()} is true if input was left over. */
    public StringReader getReader() {
        return reader;
    }

    /** Argument parse failures at the point where parsing stopped, in child order. */
    public Map<CommandNode<S>, CommandSyntaxException> getExceptions() {
        return exceptions;
    }

    /**
     * The syntax error {@code CommandDispatcher.execute} would throw for this parse before running anything,
     * or null when the input parsed completely and ends on a node that has a command.
     */
    public CommandSyntaxException getError() {
        if (reader.canRead()) {
            if (!exceptions.isEmpty()) {
                return exceptions.values().iterator().next();
            }
            if (context.getNodes().isEmpty()) {
                return CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownCommand().createWithContext(reader);
            }
            return CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownArgument().createWithContext(reader);
        }
        if (context.getCommand() == null) {
            return CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownCommand().createWithContext(reader);
        }
        return null;
    }
}
