// Stand-in for Mojang Brigadier (not the real library): mutable context filled in while parsing.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandContextBuilder<S> {
    private final S source;
    private final Map<String, ParsedArgument<?>> arguments = new LinkedHashMap<>();
    private final List<ParsedCommandNode<S>> nodes = new ArrayList<>();
    private Command<S> command;

    public CommandContextBuilder(S source) {
        this.source = source;
    }

    public S getSource() {
        return source;
    }

    public CommandContextBuilder<S> withArgument(String name, ParsedArgument<?> argument) {
        arguments.put(name, argument);
        return this;
    }

    /** Records a matched node; its command becomes the one to run. */
    public CommandContextBuilder<S> withNode(CommandNode<S> node, StringRange range) {
        nodes.add(new ParsedCommandNode<>(node, range));
        command = node.getCommand();
        return this;
    }

    public Map<String, ParsedArgument<?>> getArguments() {
        return Collections.unmodifiableMap(arguments);
    }

    public List<ParsedCommandNode<S>> getNodes() {
        return Collections.unmodifiableList(nodes);
    }

    /** Command of the last matched node, or null. */
    public Command<S> getCommand() {
        return command;
    }

    /** Span from the first to the last matched node (empty at 0 when nothing matched). */
    public StringRange getRange() {
        if (nodes.isEmpty()) {
            return StringRange.at(0);
        }
        return new StringRange(nodes.get(0).getRange().getStart(), nodes.get(nodes.size() - 1).getRange().getEnd());
    }

    public CommandContextBuilder<S> copy() {
        CommandContextBuilder<S> copy = new CommandContextBuilder<>(source);
        copy.arguments.putAll(arguments);
        copy.nodes.addAll(nodes);
        copy.command = command;
        return copy;
    }

    public CommandContext<S> build(String input) {
        return new CommandContext<>(source, input, arguments, command, nodes, getRange());
    }
}
