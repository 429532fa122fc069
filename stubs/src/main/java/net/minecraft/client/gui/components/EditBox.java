// Stand-in for Minecraft's EditBox (not the game): a one-line text field; when focused it takes typed characters
// (up to its maximum length) and the editing keys Backspace, Delete, Left, Right, Home and End.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Unlike the game's edit box, it has no text selection, clipboard, input filter or change
 * listener, and it measures text as fixed-width columns the width of a space.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private int textColor = 0xE0E0E0;
    private int cursorPos;
    private int displayPos;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursorPos = value.length();
    }

    public void setMaxLength(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            cursorPos = Math.min(cursorPos, length);
        }
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    /** Inserts the text at the cursor, as much of it as the maximum length leaves room for. */
    private void insertText(String text) {
        StringBuilder allowed = new StringBuilder();
        text.chars().filter(EditBox::isAllowedChatCharacter).forEach(c -> allowed.append((char) c));
        int room = Math.max(0, maxLength - value.length());
        String inserted = allowed.length() > room ? allowed.substring(0, room) : allowed.toString();
        value = value.substring(0, cursorPos) + inserted + value.substring(cursorPos);
        cursorPos += inserted.length();
    }

    private static boolean isAllowedChatCharacter(int c) {
        return c != '§' && c >= ' ' && c != 127;
    }

    private void deleteChars(int count) {
        int to = Math.max(0, Math.min(value.length(), cursorPos + count));
        int from = Math.min(to, cursorPos);
        to = Math.max(to, cursorPos);
        value = value.substring(0, from) + value.substring(to);
        cursorPos = from;
    }

    private boolean canConsumeInput() {
        return visible && isFocused();
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) {
            return false;
        }
        // Only these six keys are handled; the game's box also takes Shift selection, Ctrl word
        // moves and deletes, and Ctrl+A, C, V and X.
        switch (keyCode) {
            case 259 -> deleteChars(-1); // Backspace
            case 261 -> deleteChars(1); // Delete
            case 262 -> cursorPos = Math.min(value.length(), cursorPos + 1); // Right
            case 263 -> cursorPos = Math.max(0, cursorPos - 1); // Left
            case 268 -> cursorPos = 0; // Home
            case 269 -> cursorPos = value.length(); // End
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!canConsumeInput() || !isAllowedChatCharacter(codePoint)) {
            return false;
        }
        insertText(Character.toString(codePoint));
        return true;
    }

    /** A click puts the cursor where it was clicked; the screen gives the box the focus. */
    @Override
    public void onClick(double mouseX, double mouseY) {
        int offset = (int) Math.floor(mouseX) - getX() - (bordered ? 4 : 0);
        cursorPos = Math.min(value.length(), displayPos + Math.max(0, offset) / font.width(" "));
    }

    @Override
    public void playDownSound() {
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        int x = getX();
        int y = getY();
        if (bordered) {
            guiGraphics.fill(x, y, x + width, y + height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
            guiGraphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
        }
        // The part of the text that fits, scrolled so that the cursor shows.
        int visibleChars = Math.max(1, (bordered ? width - 8 : width) / font.width(" "));
        displayPos = Math.max(0, Math.min(displayPos, value.length()));
        if (cursorPos < displayPos) {
            displayPos = cursorPos;
        } else if (cursorPos > displayPos + visibleChars) {
            displayPos = cursorPos - visibleChars;
        }
        String shown = value.substring(displayPos, Math.min(value.length(), displayPos + visibleChars));
        int textX = bordered ? x + 4 : x;
        int textY = bordered ? y + (height - 8) / 2 : y;
        int end = guiGraphics.drawString(font, shown, textX, textY, textColor, true);
        // The cursor shows on every frame while the box is focused, whereas the game's cursor
        // blinks.
        if (isFocused()) {
            if (cursorPos == value.length()) {
                guiGraphics.drawString(font, "_", end, textY, textColor, true);
            } else {
                int cursorX = textX + font.width(value.substring(displayPos, cursorPos));
                guiGraphics.fill(cursorX, textY - 1, cursorX + 1, textY + 1 + font.lineHeight, 0xFFD0D0D0);
            }
        }
    }
}
