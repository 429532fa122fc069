// Stand-in for Minecraft's Button (not the game): a labelled box that runs its action when clicked with the left
// button, or when Enter or Space is pressed while it has the focus.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Drawn with flat fills where the game draws its button texture: a white border when active and
 * hovered or focused, else black, over a grey face that is darker when inactive.
 */
public class Button extends AbstractWidget {
    private final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public void onPress() {
        onPress.onPress(this);
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        onPress();
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // 257 Enter, 32 Space, 335 keypad Enter
        if (active && visible && (keyCode == 257 || keyCode == 32 || keyCode == 335)) {
            playDownSound();
            onPress();
            return true;
        }
        return false;
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        int x = getX();
        int y = getY();
        boolean highlighted = active && (within(mouseX, mouseY) || isFocused());
        guiGraphics.fill(x, y, x + width, y + height, highlighted ? 0xFFFFFFFF : 0xFF000000);
        guiGraphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, active ? (highlighted ? 0xFF7F8FA6 : 0xFF6F6F6F) : 0xFF2C2C2C);
        var font = Minecraft.getInstance().font;
        String text = getMessage().getString();
        int textY = (y + y + height - 9) / 2 + 1;
        guiGraphics.enableScissor(x + 2, y, x + width - 2, y + height);
        // A label too long for the button starts at its left edge and is cut off (the game scrolls it).
        int textX = font.width(text) > width - 4 ? x + 2 : x + width / 2 - font.width(text) / 2;
        guiGraphics.drawString(font, getMessage(), textX, textY, active ? 0xFFFFFF : 0xA0A0A0, true);
        guiGraphics.disableScissor();
    }

    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private Tooltip tooltip;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        public Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder tooltip(Tooltip tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public Button build() {
            Button button = new Button(x, y, width, height, message, onPress);
            button.setTooltip(tooltip);
            return button;
        }
    }
}
