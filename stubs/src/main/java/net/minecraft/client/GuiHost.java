// Part of the stand-in host (not Minecraft): the person at the console, or a test, in front of the client's window.
// It describes the open screen, clicks, types, presses keys, turns the mouse wheel, and renders the screen to a
// picture; the modifier keys it holds during an input are what Screen.hasShiftDown() and the like report.
package net.minecraft.client;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;

public final class GuiHost {
    /** The keys a person can press by name, as GLFW key codes. */
    private static final Map<String, Integer> KEYS = Map.ofEntries(
            Map.entry("escape", 256), Map.entry("enter", 257), Map.entry("tab", 258), Map.entry("backspace", 259),
            Map.entry("delete", 261), Map.entry("right", 262), Map.entry("left", 263), Map.entry("down", 264),
            Map.entry("up", 265), Map.entry("home", 268), Map.entry("end", 269), Map.entry("slash", 47),
            Map.entry("e", 69), Map.entry("f", 70));
    /** The world behind the screen (the sky). */
    private static final int WORLD_COLOR = 0xFF78A7FF;
    private static int heldModifiers;
    private static List<GuiGraphics.DrawnText> renderedText = List.of();

    private GuiHost() {
    }

    /** The modifier keys held during the current input: 1 Shift, 2 Ctrl, 4 Alt. */
    public static int heldModifiers() {
        return heldModifiers;
    }

    /** The open screen's title, then each visible widget (buttons and text boxes); empty when no screen is open. */
    public static List<String> describe() {
        Screen screen = Minecraft.getInstance().screen;
        List<String> lines = new ArrayList<>();
        if (screen == null) {
            return lines;
        }
        lines.add("screen: " + screen.getTitle().getString());
        for (AbstractWidget widget : screen.children()) {
            if (!widget.visible) {
                continue;
            }
            String place = " at " + widget.getX() + "," + widget.getY() + " size " + widget.getWidth() + "x" + widget.getHeight();
            if (widget instanceof EditBox box) {
                lines.add("text box \"" + box.getValue() + "\"" + place + (box.isFocused() ? " focused" : ""));
            } else {
                lines.add("button \"" + widget.getMessage().getString() + "\"" + place + (widget.active ? "" : " inactive"));
            }
        }
        return lines;
    }

    /** A click at (x, y) with button 0 (left) or 1 (right): pressed, then released. Returns whether the screen took it. */
    public static boolean click(int x, int y, int button, boolean shift, boolean ctrl) {
        Screen screen = openScreen();
        return withModifiers((shift ? 1 : 0) | (ctrl ? 2 : 0), () -> {
            boolean taken = screen.mouseClicked(x, y, button);
            Screen now = Minecraft.getInstance().screen;
            if (now != null) {
                now.mouseReleased(x, y, button);
            }
            return taken;
        });
    }

    /** Types the text, one character at a time. Returns whether the screen took every character. */
    public static boolean type(String text) {
        openScreen();
        boolean all = true;
        for (char c : text.toCharArray()) {
            Screen screen = Minecraft.getInstance().screen;
            if (screen == null) {
                return false;
            }
            all &= screen.charTyped(c, 0);
        }
        return all;
    }

    /**
     * Presses a key: escape, enter, backspace, delete, tab, left, right, up, down, home, end, slash, e or f, with
     * modifiers before it as in "ctrl+f" or "shift+tab". Returns whether the screen took it.
     */
    public static boolean key(String name) {
        String key = name.toLowerCase(Locale.ROOT);
        int modifiers = 0;
        for (int plus = key.indexOf('+'); plus > 0; plus = key.indexOf('+')) {
            modifiers |= switch (key.substring(0, plus)) {
                case "shift" -> 1;
                case "ctrl" -> 2;
                case "alt" -> 4;
                default -> throw new IllegalArgumentException("unknown modifier in " + name + " (shift, ctrl, alt)");
            };
            key = key.substring(plus + 1);
        }
        Integer keyCode = KEYS.get(key);
        if (keyCode == null) {
            throw new IllegalArgumentException("unknown key " + name
                    + " (escape, enter, backspace, delete, tab, left, right, up, down, home, end, slash, e, f)");
        }
        Screen screen = openScreen();
        int held = modifiers;
        return withModifiers(held, () -> screen.keyPressed(keyCode, 0, held));
    }

    /** Turns the mouse wheel at (x, y); a positive amount scrolls up. Returns whether the screen took it. */
    public static boolean scroll(int x, int y, double amount) {
        return openScreen().mouseScrolled(x, y, 0.0, amount);
    }

    /** Closes the open screen as the screen itself does (onClose). */
    public static void close() {
        openScreen().onClose();
    }

    /** Renders the open screen with the mouse at (x, y), at GuiGraphics.SCALE image pixels per GUI pixel. */
    public static BufferedImage render(int mouseX, int mouseY) {
        Screen screen = openScreen();
        BufferedImage image = new BufferedImage(screen.width * GuiGraphics.SCALE, screen.height * GuiGraphics.SCALE,
                BufferedImage.TYPE_INT_RGB);
        GuiGraphics guiGraphics = new GuiGraphics(image);
        guiGraphics.fill(0, 0, screen.width, screen.height, WORLD_COLOR);
        screen.render(guiGraphics, mouseX, mouseY, 0.0F);
        guiGraphics.flush();
        renderedText = List.copyOf(guiGraphics.drawnText());
        return image;
    }

    /** Renders the open screen with the mouse at (x, y) into a PNG file. */
    public static void screenshot(Path png, int mouseX, int mouseY) {
        BufferedImage image = render(mouseX, mouseY);
        try {
            Path parent = png.toAbsolutePath().getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
            ImageIO.write(image, "png", png.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException("Could not write " + png, e);
        }
    }

    /** The text that the last render drew, in order (tooltips last), with its place and colour. */
    public static List<GuiGraphics.DrawnText> renderedText() {
        return renderedText;
    }

    private static Screen openScreen() {
        Screen screen = Minecraft.getInstance().screen;
        if (screen == null) {
            throw new IllegalStateException("no screen is open");
        }
        return screen;
    }

    private static boolean withModifiers(int modifiers, BooleanSupplier input) {
        heldModifiers = modifiers;
        try {
            return input.getAsBoolean();
        } finally {
            heldModifiers = 0;
        }
    }
}
