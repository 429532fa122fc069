/*
 * Client screen for an auto-sell chest container that draws a shortened chest background and adds
 * an owner bar underneath it. A name typed into the edit box, or the player's own name from "Me",
 * is sent to the server as a SetOwnerPacket. The owner controls stay disabled until
 * onOwnerResponse ends the request or the status timer runs out. containerTick counts down that
 * 60-tick timer. render shows the current owner above the panel and the status text below the bar.
 */
package com.belroto.quantumblockbazaar.screen;

import com.belroto.quantumblockbazaar.container.AutoSellChestContainer;
import com.belroto.quantumblockbazaar.network.PacketHandler;
import com.belroto.quantumblockbazaar.network.SetOwnerPacket;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import org.lwjgl.glfw.GLFW;

public class AutoSellChestScreen extends AbstractContainerScreen<AutoSellChestContainer> {

    private static final ResourceLocation TEXTURE =
            ResourceLocation.withDefaultNamespace("textures/gui/container/generic_54.png");

    private EditBox ownerNameBox;
    private Button meOwnerButton;
    private Button setOwnerButton;
    private String statusMessage = "";
    private int statusMessageColor = 0x00FF00;
    private int statusMessageTicks = 0;
    private boolean ownerRequestPending = false;

    public AutoSellChestScreen(AutoSellChestContainer menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // The height 167 is the 71-pixel top section plus the 96-pixel player inventory drawn by
        // renderBg, which puts the inventory label at 167 - 94 = 73.
        this.imageWidth = 176;
        this.imageHeight = 167;
        this.inventoryLabelY = this.imageHeight - 94;
    }

    @Override
    protected void init() {
        // init can run again on the same screen, for example on a window resize, and it rebuilds
        // the widgets. The typed text and focus are captured first so they survive the rebuild.
        String preservedOwnerName = ownerNameBox != null ? ownerNameBox.getValue() : null;
        boolean restoreOwnerFocus = ownerNameBox != null && ownerNameBox.isFocused();
        super.init();
        int x = this.leftPos;
        int y = this.topPos;

        int bottomY = y + this.imageHeight + 5;
        this.ownerNameBox = new EditBox(font, x + 25, bottomY, 77, 16, Component.literal("Owner Name"));
        this.ownerNameBox.setMaxLength(32);
        String currentOwner = menu.getBlockEntity().getOwnerName();
        // Preserved text wins over the block entity's owner, so a rebuild never overwrites an edit
        // in progress. Only the first init fills in the stored owner.
        if (preservedOwnerName != null) {
            this.ownerNameBox.setValue(preservedOwnerName);
        } else if (currentOwner != null && !currentOwner.isEmpty()) {
            this.ownerNameBox.setValue(currentOwner);
        }
        this.ownerNameBox.setFocused(restoreOwnerFocus);
        this.addRenderableWidget(this.ownerNameBox);

        this.meOwnerButton = Button.builder(Component.literal("Me"), button -> submitCurrentPlayer())
                .bounds(x + 105, bottomY, 28, 16)
                .tooltip(Tooltip.create(Component.literal("Set owner to yourself")))
                .build();
        // A rebuild during a pending request must keep the buttons disabled.
        this.meOwnerButton.active = !ownerRequestPending;
        this.addRenderableWidget(this.meOwnerButton);

        this.setOwnerButton = Button.builder(Component.literal("Set"), button -> submitOwnerChange())
                .bounds(x + 136, bottomY, 36, 16)
                .build();
        this.setOwnerButton.active = !ownerRequestPending;
        this.addRenderableWidget(this.setOwnerButton);
    }

    private void submitCurrentPlayer() {
        if (ownerRequestPending || ownerNameBox == null || minecraft == null || minecraft.player == null) {
            return;
        }
        this.ownerNameBox.setValue(minecraft.player.getGameProfile().getName());
        submitOwnerChange();
    }

    private void submitOwnerChange() {
        if (ownerRequestPending || ownerNameBox == null) {
            return;
        }
        // The name is trimmed, and a blank name only shows an error; no packet is sent.
        String name = ownerNameBox.getValue().trim();
        if (name.isEmpty()) {
            setStatusMessage("Enter an online player name!", 0xFF5555);
            return;
        }
        // Pending is set before sending, so extra clicks or Enter presses return early at the
        // guard above until the request ends.
        ownerRequestPending = true;
        setOwnerControlsActive(false);
        PacketHandler.sendToServer(new SetOwnerPacket(menu.getBlockEntity().getBlockPos(), name));
        // setStatusMessage restarts the 60-tick counter, and that counter is also the window
        // containerTick waits for a reply.
        setStatusMessage("Checking...", 0xFFFF55);
    }

    private void setOwnerControlsActive(boolean active) {
        if (meOwnerButton != null) {
            meOwnerButton.active = active;
        }
        if (setOwnerButton != null) {
            setOwnerButton.active = active;
        }
    }

    /**
     * Returns false and changes nothing when no request is pending, so a late or duplicate reply
     * after a timeout is ignored and the caller can tell.
     */
    public boolean onOwnerResponse(boolean success, String message) {
        if (!ownerRequestPending) {
            return false;
        }
        ownerRequestPending = false;
        setOwnerControlsActive(true);
        setStatusMessage(message, success ? 0x55FF55 : 0xFF5555);
        return true;
    }

    private void setStatusMessage(String message, int color) {
        statusMessage = message;
        statusMessageColor = color;
        // At the client's 20 ticks per second, this is about three seconds.
        statusMessageTicks = 60;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // While the box has focus, every key is consumed, so typing a letter doesn't trigger
        // screen shortcuts. Escape only drops focus instead of closing, Enter submits, and the
        // box's own return value is ignored.
        if (ownerNameBox != null && ownerNameBox.isFocused()) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                ownerNameBox.setFocused(false);
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                submitOwnerChange();
                return true;
            }
            ownerNameBox.keyPressed(keyCode, scanCode, modifiers);
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void containerTick() {
        super.containerTick();
        if (statusMessageTicks > 0) {
            statusMessageTicks--;
        }
        // If the "Checking..." counter reaches zero with no reply, the request is treated as lost,
        // the controls are re-enabled and a retry message replaces the status.
        if (ownerRequestPending && statusMessageTicks == 0) {
            ownerRequestPending = false;
            setOwnerControlsActive(true);
            setStatusMessage("No response - try again", 0xFF5555);
        }
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int x = this.leftPos;
        int y = this.topPos;

        int topSectionHeight = 71;
        int playerInvHeight = 96;

        // The first blit draws the top 71 rows of the chest texture, which hold the title and
        // three slot rows. The second draws the 96-row player inventory strip from v=126, skipping
        // the texture's extra chest rows.
        guiGraphics.blit(TEXTURE, x, y, 0, 0, this.imageWidth, topSectionHeight);
        guiGraphics.blit(TEXTURE, x, y + topSectionHeight, 0, 126, this.imageWidth, playerInvHeight);

        // The dark bar spans from imageHeight+1 to imageHeight+23, just around the widgets placed
        // at imageHeight+5. Its top pixel row is painted green.
        int bottomY = y + this.imageHeight + 3;
        guiGraphics.fill(x - 2, bottomY - 2, x + this.imageWidth + 2, bottomY + 20, 0xCC000000);
        guiGraphics.fill(x - 2, bottomY - 2, x + this.imageWidth + 2, bottomY - 1, 0xFF00AA00);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        // Tooltips are drawn after super.render so they appear above the slots and widgets.
        this.renderTooltip(guiGraphics, mouseX, mouseY);

        int x = this.leftPos;
        int y = this.topPos;

        String currentOwner = menu.getBlockEntity().getOwnerName();
        String ownerText;
        int ownerColor;
        if (currentOwner != null && !currentOwner.isEmpty()) {
            ownerText = "Owner: " + currentOwner;
            ownerColor = 0x55FF55;
        } else {
            ownerText = "Owner: Not Set";
            ownerColor = 0xFF5555;
        }
        int textWidth = font.width(ownerText);
        // The owner line is centred over the panel, 12 pixels above its top edge.
        guiGraphics.drawString(font, ownerText, x + (this.imageWidth - textWidth) / 2, y - 12, ownerColor, true);

        int bottomY = y + this.imageHeight + 5;
        guiGraphics.drawString(font, "Set:", x + 4, bottomY + 4, 0xAAAAAA, false);

        if (statusMessageTicks > 0 && !statusMessage.isEmpty()) {
            // The text wraps to imageWidth - 12 = 164 pixels. Only the first two lines are drawn,
            // at bottomY+22 and bottomY+32, and anything longer is cut off.
            List<FormattedCharSequence> lines = font.split(Component.literal(statusMessage), this.imageWidth - 12);
            for (int i = 0; i < Math.min(2, lines.size()); i++) {
                var line = lines.get(i);
                int msgWidth = font.width(line);
                guiGraphics.drawString(font, line,
                        x + (this.imageWidth - msgWidth) / 2,
                        bottomY + 22 + (i * 10), statusMessageColor, true);
            }
        }
    }
}
