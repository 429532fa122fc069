// Stand-in for Minecraft's Font (not the game): text metrics of a monospaced font (6 px a character, 9 px a line),
// § formatting codes and word wrapping. GuiGraphics draws the glyphs.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    static final int CHAR_WIDTH = 6;
    /** The RGB colours of the codes §0 to §f. */
    private static final int[] FORMAT_COLORS = {
            0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
            0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};
    public final int lineHeight = 9;

    /** The width of the text in GUI pixels; § codes take no room. */
    public int width(String text) {
        return CHAR_WIDTH * length(runs(text, null));
    }

    public int width(FormattedCharSequence text) {
        return CHAR_WIDTH * length(runs(text));
    }

    /** Breaks the text into lines no wider than maxWidth, at spaces where it can (and at line breaks). */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        StringBuilder chars = new StringBuilder();
        List<Integer> colors = new ArrayList<>();
        for (Run run : runs(text)) {
            for (int i = 0; i < run.text().length(); i++) {
                chars.append(run.text().charAt(i));
                colors.add(run.color());
            }
        }
        int maxChars = Math.max(1, maxWidth / CHAR_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        int start = 0;
        while (start < chars.length()) {
            int end = Math.min(chars.length(), start + maxChars);
            int newline = chars.indexOf("\n", start);
            if (newline >= 0 && newline <= end) {
                end = newline;
            } else if (end < chars.length() && chars.charAt(end) != ' ') {
                int space = chars.lastIndexOf(" ", end);
                if (space > start) {
                    end = space;
                }
            }
            lines.add(line(chars.substring(start, end), colors.subList(start, end)));
            // The space or line break where the line ends is not drawn.
            start = end < chars.length() && (chars.charAt(end) == ' ' || chars.charAt(end) == '\n') ? end + 1 : end;
        }
        return lines;
    }

    private static FormattedCharSequence line(String text, List<Integer> colors) {
        List<Run> runs = new ArrayList<>();
        int from = 0;
        for (int i = 1; i <= text.length(); i++) {
            if (i == text.length() || !Objects.equals(colors.get(i), colors.get(from))) {
                runs.add(new Run(text.substring(from, i), colors.get(from)));
                from = i;
            }
        }
        return visitor -> runs.forEach(run -> visitor.accept(run.color() == null ? Style.EMPTY : Style.EMPTY.withColor(run.color()), run.text()));
    }

    /** A piece of text in one colour (null = the colour the text is drawn with). */
    record Run(String text, Integer color) {
    }

    static int length(List<Run> runs) {
        int n = 0;
        for (Run run : runs) {
            n += run.text().codePointCount(0, run.text().length());
        }
        return n;
    }

    /** Plain text with § codes: §0-§f set the colour, §r goes back to the base colour, other codes are dropped. */
    static List<Run> runs(String text, Integer base) {
        List<Run> runs = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        Integer color = base;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != '§') {
                sb.append(c);
                continue;
            }
            if (i + 1 < text.length()) {
                int code = Character.digit(text.charAt(i + 1), 16);
                boolean reset = Character.toLowerCase(text.charAt(i + 1)) == 'r';
                if (code >= 0 || reset) {
                    if (sb.length() > 0) {
                        runs.add(new Run(sb.toString(), color));
                        sb.setLength(0);
                    }
                    color = reset ? base : Integer.valueOf(FORMAT_COLORS[code]);
                }
            }
            i++;
        }
        if (sb.length() > 0) {
            runs.add(new Run(sb.toString(), color));
        }
        return runs;
    }

    /** A component's parts in their style colours, with § codes inside each part. */
    static List<Run> runs(FormattedText text) {
        if (!(text instanceof Component component)) {
            return runs(text.getString(), null);
        }
        List<Run> runs = new ArrayList<>();
        component.visit((style, part) -> runs.addAll(runs(part, style.getColor())));
        return runs;
    }

    static List<Run> runs(FormattedCharSequence text) {
        List<Run> runs = new ArrayList<>();
        text.accept((style, part) -> runs.add(new Run(part, style.getColor())));
        return runs;
    }
}
