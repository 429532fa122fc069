// Stand-in for Minecraft's GuiGraphics (not the game): draws into a BufferedImage at twice the GUI size: fills,
// text in a small monospaced AWT font, items as labelled squares, tooltips on top at the end of the frame; textures
// draw nothing (no art ships). It keeps the text it drew, for tests.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    /** Image pixels per GUI pixel. */
    public static final int SCALE = 2;
    private static final java.awt.Font GLYPHS = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10 * SCALE);
    private static final java.awt.Font FALLBACK_GLYPHS = new java.awt.Font(java.awt.Font.DIALOG, java.awt.Font.PLAIN, 9 * SCALE);
    private final BufferedImage image;
    private final Graphics2D g;
    private final PoseStack pose = new PoseStack();
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    private final List<Runnable> tooltips = new ArrayList<>();
    private final List<DrawnText> drawnText = new ArrayList<>();

    /** A piece of text that was drawn, at its place on the screen (GUI pixels) and in its colour (RGB). */
    public record DrawnText(String text, int x, int y, int color) {
    }

    public GuiGraphics(BufferedImage image) {
        this.image = image;
        this.g = image.createGraphics();
        g.setComposite(AlphaComposite.SrcOver);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public int guiWidth() {
        return image.getWidth() / SCALE;
    }

    public int guiHeight() {
        return image.getHeight() / SCALE;
    }

    public PoseStack pose() {
        return pose;
    }

    /** Fills the rectangle from (x1, y1) to (x2, y2), blending by the colour's alpha. */
    public void fill(int x1, int y1, int x2, int y2, int color) {
        int left = px(Math.min(x1, x2) + pose.translationX());
        int top = px(Math.min(y1, y2) + pose.translationY());
        int right = px(Math.max(x1, x2) + pose.translationX());
        int bottom = px(Math.max(y1, y2) + pose.translationY());
        if ((color >>> 24) != 0 && right > left && bottom > top) {
            g.setColor(new Color(color, true));
            g.fillRect(left, top, right - left, bottom - top);
        }
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        return drawRuns(Font.runs(text, null), x, y, color, shadow, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawRuns(Font.runs(text), x, y, color, shadow, true);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return drawRuns(Font.runs(text), x, y, color, shadow, true);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    /** Draws the text's runs from (x, y); returns the x after the text (one more with a shadow). */
    private int drawRuns(List<Font.Run> runs, int x, int y, int color, boolean shadow, boolean record) {
        // As the game does, a colour without alpha is drawn opaque.
        int alpha = (color & 0xFC000000) == 0 ? 0xFF000000 : color & 0xFF000000;
        double left = x + pose.translationX();
        double top = y + pose.translationY();
        int column = 0;
        StringBuilder plain = new StringBuilder();
        for (Font.Run run : runs) {
            int rgb = run.color() != null ? run.color() : color & 0xFFFFFF;
            plain.append(run.text());
            for (int i = 0; i < run.text().length(); i += Character.charCount(run.text().codePointAt(i))) {
                String glyph = new String(Character.toChars(run.text().codePointAt(i)));
                double gx = left + column * Font.CHAR_WIDTH;
                if (shadow) {
                    drawGlyph(glyph, gx + 1, top + 1, alpha | (rgb & 0xFCFCFC) >> 2);
                }
                drawGlyph(glyph, gx, top, alpha | rgb);
                column++;
            }
        }
        if (record && plain.length() > 0) {
            drawnText.add(new DrawnText(plain.toString(), (int) Math.round(left), (int) Math.round(top), color & 0xFFFFFF));
        }
        return x + column * Font.CHAR_WIDTH + (shadow ? 1 : 0);
    }

    private void drawGlyph(String glyph, double x, double y, int argb) {
        if (glyph.isBlank()) {
            return;
        }
        g.setFont(GLYPHS.canDisplayUpTo(glyph) == -1 ? GLYPHS : FALLBACK_GLYPHS);
        g.setColor(new Color(argb, true));
        // Capitals fill the 7 pixels below y, as in the game's font.
        g.drawString(glyph, px(x), px(y + 7));
    }

    /** The item as a 16x16 square in a colour of its id, with the first letters of its name (and the count). */
    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) {
            return;
        }
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        int rgb = Color.HSBtoRGB(Math.floorMod(id.hashCode(), 360) / 360.0F, 0.55F, 0.8F) & 0xFFFFFF;
        fill(x, y, x + 16, y + 16, 0xFF000000 | (rgb & 0xFEFEFE) >> 1);
        fill(x + 1, y + 1, x + 15, y + 15, 0xFF000000 | rgb);
        String[] words = id.getPath().split("_");
        String label = words.length > 1 && !words[0].isEmpty() && !words[1].isEmpty()
                ? (words[0].substring(0, 1) + words[1].substring(0, 1)).toUpperCase(Locale.ROOT)
                : words[0].substring(0, Math.min(2, words[0].length()));
        label = label.isEmpty() ? "?" : label.substring(0, 1).toUpperCase(Locale.ROOT) + label.substring(1);
        drawRuns(Font.runs(label, null), x + 2, y + 1, 0x000000, false, false);
        if (stack.getCount() > 1) {
            Font font = Minecraft.getInstance().font;
            String count = String.valueOf(stack.getCount());
            drawString(font, count, x + 19 - 2 - font.width(count), y + 6 + 3, 0xFFFFFF, true);
        }
    }

    public void renderTooltip(Font font, Component text, int x, int y) {
        renderTooltip(font, List.of(text), Optional.empty(), x, y);
    }

    /** A tooltip box with the lines near (x, y); drawn at the end of the frame, on top of everything. */
    public void renderTooltip(Font font, List<Component> lines, Optional<TooltipComponent> image, int x, int y) {
        if (lines.isEmpty()) {
            return;
        }
        int mouseX = (int) Math.round(x + pose.translationX());
        int mouseY = (int) Math.round(y + pose.translationY());
        List<Component> copy = List.copyOf(lines);
        tooltips.add(() -> drawTooltip(font, copy, mouseX, mouseY));
    }

    private void drawTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        int width = 0;
        for (Component line : lines) {
            width = Math.max(width, font.width(line.getString()));
        }
        int height = lines.size() == 1 ? 8 : 10 * lines.size();
        int x = mouseX + 12;
        int y = mouseY - 12;
        if (x + width > guiWidth()) {
            x = Math.max(mouseX - 24 - width, 4);
        }
        if (y + height + 3 > guiHeight()) {
            y = guiHeight() - height - 3;
        }
        int background = 0xF0100010;
        fill(x - 3, y - 4, x + width + 3, y + height + 4, background);
        fill(x - 4, y - 3, x + width + 4, y + height + 3, background);
        fill(x - 3, y - 3, x + width + 3, y - 2, 0x505000FF);
        fill(x - 3, y - 2, x - 2, y + height + 2, 0x505000FF);
        fill(x + width + 2, y - 2, x + width + 3, y + height + 2, 0x505000FF);
        fill(x - 3, y + height + 2, x + width + 3, y + height + 3, 0x5028007F);
        for (int i = 0; i < lines.size(); i++) {
            drawString(font, lines.get(i), x, y + i * 10 + (i > 0 ? 2 : 0), 0xFFFFFF, true);
        }
    }

    /** Textures: none ship with the stand-in, so this draws nothing. */
    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
    }

    /** Limits drawing to the rectangle (GUI pixels) until disableScissor. */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        int left = px(x1 + pose.translationX());
        int top = px(y1 + pose.translationY());
        Rectangle rect = new Rectangle(left, top, px(x2 + pose.translationX()) - left, px(y2 + pose.translationY()) - top);
        if (!scissors.isEmpty()) {
            rect = rect.intersection(scissors.peek());
        }
        scissors.push(rect);
        g.setClip(rect);
    }

    public void disableScissor() {
        scissors.pop();
        g.setClip(scissors.peek());
    }

    /** The end of the frame: the tooltips are drawn on top. */
    public void flush() {
        List<Runnable> waiting = List.copyOf(tooltips);
        tooltips.clear();
        waiting.forEach(Runnable::run);
    }

    /** Every piece of text drawn so far, in order. */
    public List<DrawnText> drawnText() {
        return drawnText;
    }

    private static int px(double guiPixels) {
        return (int) Math.round(guiPixels * SCALE);
    }
}
