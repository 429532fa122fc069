// Stand-in for Mojang Brigadier (not the real library): a command parse/usage error with optional input position.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private static final long serialVersionUID = 1L;
    /** How many characters before the cursor are shown in {@link #getMessage()}. */
    public static final int CONTEXT_AMOUNT = 10;
    /** The built-in errors used by the readers, argument types and dispatcher. */
    public static BuiltInExceptions BUILT_IN_EXCEPTIONS = new BuiltInExceptions();

    private final String message;
    private final String input;
    private final int cursor;

    /** An error without input context. */
    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    /** An error pointing at {@code cursor} in {@code input}. */
    public CommandSyntaxException(String message, String input, int cursor) {
        super(message);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** The message, followed by {@code " at position N: ...text<--[HERE]"} when the input is known. */
    @Override
    public String getMessage() {
        String context = getContext();
        return context == null ? message : message + " at position " + cursor + ": " + context;
    }

    /** The message alone, without position context. */
    public String getRawMessage() {
        return message;
    }

    /** Up to {@link #CONTEXT_AMOUNT} characters before the cursor (prefixed by "..." if cut) and a marker. */
    public String getContext() {
        if (input == null || cursor < 0) {
            return null;
        }
        int end = Math.min(input.length(), cursor);
        int begin = Math.max(0, end - CONTEXT_AMOUNT);
        return (begin > 0 ? "..." : "") + input.substring(begin, end) + "<--[HERE]";
    }

    /** The full input, or null when not known. */
    public String getInput() {
        return input;
    }

    /** Position in the input, or -1 when not known. */
    public int getCursor() {
        return cursor;
    }
}
