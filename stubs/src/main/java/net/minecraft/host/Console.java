// Part of the stand-in host (not Minecraft): where the host prints what reaches a player (chat, toasts, sounds),
// each line prefixed by the player's name. Tests read the lines back.
package net.minecraft.host;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public final class Console {
    public static PrintStream out = System.out;
    public static final List<String> LINES = new ArrayList<>();

    private Console() {
    }

    /** Prints one line of the host's own output. */
    public static void print(String line) {
        LINES.add(line);
        out.println(line);
    }

    /** Prints a message as plain text: formatting codes are dropped, later lines are indented. */
    public static void print(String who, String text) {
        String line = who + ": " + text.replaceAll("\u00a7.", "").replace("\n", "\n    ").stripTrailing();
        print(line);
    }
}
