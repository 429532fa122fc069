// Stand-in for Minecraft's Commands (not the game): the server's command tree; runs a typed command and reports
// errors the way vanilla chat shows them.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.BuiltInExceptions;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class Commands {
    private static final SimpleCommandExceptionType UNKNOWN_COMMAND =
            new SimpleCommandExceptionType("Unknown or incomplete command, see below for error");

    static {
        // Minecraft replaces Brigadier's English texts with its own.
        CommandSyntaxException.BUILT_IN_EXCEPTIONS = new BuiltInExceptions() {
            // Only the unknown-command text is replaced here; every other Brigadier error keeps
            // Brigadier's own English wording, whereas Minecraft replaces all of them with its
            // translatable texts.
            @Override
            public SimpleCommandExceptionType dispatcherUnknownCommand() {
                return UNKNOWN_COMMAND;
            }
        };
    }

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /** Runs a command as typed in chat (with or without the leading slash). */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        command = command.startsWith("/") ? command.substring(1) : command;
        ParseResults<CommandSourceStack> parse = dispatcher.parse(command, source);
        try {
            dispatcher.execute(parse);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getRawMessage()));
            if (e.getInput() != null && e.getCursor() >= 0) {
                int cursor = Math.min(e.getInput().length(), e.getCursor());
                MutableComponent context = Component.empty().withStyle(style -> style.withColor(0xAAAAAA));
                if (cursor > 10) {
                    context.append("...");
                }
                context.append(e.getInput().substring(Math.max(0, cursor - 10), cursor));
                if (cursor < e.getInput().length()) {
                    // Vanilla also underlines this rest of the input; here it is only coloured
                    // red.
                    context.append(Component.literal(e.getInput().substring(cursor)).withStyle(style -> style.withColor(0xFF5555)));
                }
                context.append(Component.literal("<--[HERE]").withStyle(style -> style.withColor(0xFF5555)));
                source.sendFailure(context);
            }
        } catch (Exception e) {
            org.slf4j.LoggerFactory.getLogger(Commands.class).error("Command exception: /{}", command, e);
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command"));
        }
    }
}
