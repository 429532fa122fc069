package com.belroto.quantumblockbazaar;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.host.Console;
import net.minecraft.host.HostMain;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Boots the mod in the stand-in host as the start does, with a fresh game folder and world for each test, and
 * drives it with the start's verbs.
 */
public abstract class HostTestBase {
    @TempDir
    protected Path gameDir;
    protected HostMain host;

    @BeforeEach
    void startHost() throws IOException {
        Console.out = new PrintStream(OutputStream.nullOutputStream());
        Console.LINES.clear();
        host = new HostMain(gameDir);
        host.boot();
    }

    @AfterEach
    void stopHost() {
        if (host.server().isRunning()) {
            host.server().stop();
        }
    }

    protected void run(String... verbs) {
        for (String verb : verbs) {
            host.run(verb);
        }
    }

    /** Everything printed since the last call (messages to players are prefixed "Name: "). */
    protected List<String> takeOutput() {
        List<String> lines = List.copyOf(Console.LINES);
        Console.LINES.clear();
        return lines;
    }

    protected boolean printed(String text) {
        return Console.LINES.stream().anyMatch(line -> line.contains(text));
    }
}
