package com.belroto.quantumblockbazaar;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import com.belroto.quantumblockbazaar.capability.PlayerCredits;
import com.belroto.quantumblockbazaar.quest.Quest;

import net.minecraft.client.GuiHost;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.host.Console;
import net.minecraft.host.HostMain;
import net.minecraft.world.entity.player.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Boots the mod in the stand-in host as the start does, with a fresh game folder and world for each test, and
 * drives it with the start's verbs.
 */
public abstract class HostTestBase {
    /**
     * JUnit gives each test its own temporary folder, so no game files carry over between tests.
     */
    @TempDir
    protected Path gameDir;
    protected HostMain host;

    @BeforeEach
    void startHost() throws IOException {
        // Console printing is discarded. LINES is static, so it is cleared here or it would still
        // hold the previous test's lines.
        Console.out = new PrintStream(OutputStream.nullOutputStream());
        Console.LINES.clear();
        host = new HostMain(gameDir);
        host.boot();
    }

    @AfterEach
    void stopHost() {
        // A test may have stopped the server itself, as serverStopClearsTheInMemoryState does, so
        // stop only if it is still running.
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
        // Copy before clearing, so the clear does not empty the list being returned.
        List<String> lines = List.copyOf(Console.LINES);
        Console.LINES.clear();
        return lines;
    }

    protected static long creditUnits(Player player) {
        return player.getData(PlayerCredits.PLAYER_CREDITS).getCreditUnits();
    }

    /** The balance the client's player knows. */
    protected static long clientCredits() {
        return creditUnits(Minecraft.getInstance().player);
    }

    protected static List<UUID> ids(List<Quest> quests) {
        return quests.stream().map(Quest::getId).toList();
    }

    /** Renders the open screen with the mouse there; the texts it drew, in order. */
    protected static List<String> renderedTexts(int mouseX, int mouseY) {
        GuiHost.render(mouseX, mouseY);
        return GuiHost.renderedText().stream().map(GuiGraphics.DrawnText::text).toList();
    }

    /**
     * Checks every line since the last takeOutput without clearing them, so earlier matches still
     * count.
     */
    protected boolean printed(String text) {
        return Console.LINES.stream().anyMatch(line -> line.contains(text));
    }
}
