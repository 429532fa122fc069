package com.belroto.quantumblockbazaar.screen;

import com.belroto.quantumblockbazaar.container.AutoSellChestContainer;
import com.belroto.quantumblockbazaar.network.PacketHandler;
import com.belroto.quantumblockbazaar.network.SetOwnerPacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import org.lwjgl.glfw.GLFW;

/**
 * Auto-sell chest screen with an owner-name row drawn below the standard three-row chest
 * background.
 */
public class AutoSellChestScreen extends AbstractContainerScreen<AutoSellChestContainer> {

    private static final ResourceLocation TEXTURE = ResourceLocation.withDefaultNamespace("textures/gui/container/generic_54.png");

    private EditBox ownerNameBox;
    private Button setOwnerButton;
    private String statusMessage = "";
    private int statusMessageColor = 0x00FF00;
    private int statusMessageTicks = 0;

    public AutoSellChestScreen(AutoSellChestContainer menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // Three chest rows above the player inventory
        this.imageWidth = 176;
        this.imageHeight = 167;
        // 167 - 94 = 73, which puts the "Inventory" label just above the player slots of the
        // shortened background.
        this.inventoryLabelY = this.imageHeight - 94;
    }

    @Override
    protected void init() {
        super.init();

        int x = this.leftPos;
        int y = this.topPos;

        // Owner name input at the bottom
        int bottomY = y + this.imageHeight + 5;

        // Text field for username (compact size)
        ownerNameBox = new EditBox(this.font, x + 50, bottomY, 80, 16, Component.literal("Owner Name"));
        // With the length check in the button handler, an accepted name is 3 to 16 characters.
        ownerNameBox.setMaxLength(16);

        // Set current owner name if available
        String currentOwner = this.menu.getBlockEntity().getOwnerName();
        if (currentOwner != null && !currentOwner.isEmpty()) {
            ownerNameBox.setValue(currentOwner);
        }

        addRenderableWidget(ownerNameBox);

        // Set owner button (compact size)
        setOwnerButton = Button.builder(Component.literal("Set"), button -> {
            // Surrounding spaces are dropped before checking, so " Steve " is sent as "Steve".
            String name = ownerNameBox.getValue().trim();
            if (name.isEmpty()) {
                setStatusMessage("Enter a username!", 0xFF5555);
                return;
            }
            if (name.length() < 3) {
                setStatusMessage("Name too short!", 0xFF5555);
                return;
            }
            // Only letters, digits and underscores pass, and a failed check sends nothing to the
            // server.
            if (!name.matches("^[a-zA-Z0-9_]+$")) {
                setStatusMessage("Invalid characters!", 0xFF5555);
                return;
            }
            PacketHandler.sendToServer(new SetOwnerPacket(
                this.menu.getBlockEntity().getBlockPos(),
                name
            ));
            // This only shows that the request was sent, and it disappears when the tick counter
            // runs out.
            setStatusMessage("Checking...", 0xFFFF55);
        }).bounds(x + 133, bottomY, 35, 16).build();

        addRenderableWidget(setOwnerButton);
    }

    private void setStatusMessage(String message, int color) {
        this.statusMessage = message;
        this.statusMessageColor = color;
        // containerTick counts this down once per tick, so each message shows for 60 ticks, about
        // three seconds at 20 ticks per second.
        this.statusMessageTicks = 60;
    }

    /**
     * ownerNameBox is null until init runs, hence the null check below.
     */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Handle escape to unfocus text boxes instead of closing screen
        if (ownerNameBox != null && ownerNameBox.isFocused()) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                ownerNameBox.setFocused(false);
                return true;
            }
            // While the box has focus, every other key is consumed here, so keys such as the
            // inventory key type into the box instead of closing the screen.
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
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // The owner panel spans imageHeight+1 to imageHeight+23 below topPos and encloses the 16
        // px controls placed at imageHeight+5. Only its top 1 px line gets the green border
        // colour.
        int x = this.leftPos;
        int y = this.topPos;

        // Draw the chest GUI from two parts of the texture:
        // - Top part with the title and 3 rows of slots (71 px)
        // - Bottom part with player inventory (y=126 in texture, 96 pixels tall)
        // Total: 71 + 96 = 167px; our controls are drawn below that

        int topSectionHeight = 71;  // Chest slots (3 rows + labels)
        int playerInvHeight = 96;   // Player inventory section

        // Draw top section (chest slots)
        guiGraphics.blit(TEXTURE, x, y, 0, 0, this.imageWidth, topSectionHeight);

        // Draw bottom section (player inventory) starting right after chest section
        guiGraphics.blit(TEXTURE, x, y + topSectionHeight, 0, 126, this.imageWidth, playerInvHeight);

        // Draw our owner name section with a background
        int bottomY = y + this.imageHeight + 3;

        // Background panel for the owner name input
        guiGraphics.fill(x - 2, bottomY - 2, x + this.imageWidth + 2, bottomY + 20, 0xCC000000);

        // Border
        guiGraphics.fill(x - 2, bottomY - 2, x + this.imageWidth + 2, bottomY - 1, 0xFF00AA00);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        renderTooltip(guiGraphics, mouseX, mouseY);

        int x = this.leftPos;
        int y = this.topPos;

        // Draw current owner status
        String currentOwner = this.menu.getBlockEntity().getOwnerName();
        // The owner name is read again every frame rather than cached from init.
        String ownerText;
        int ownerColor;
        if (currentOwner != null && !currentOwner.isEmpty()) {
            ownerText = "Owner: " + currentOwner;
            ownerColor = 0x55FF55;
        } else {
            ownerText = "Owner: Not Set";
            ownerColor = 0xFF5555;
        }

        // Center the owner text above the chest
        int textWidth = this.font.width(ownerText);
        // With imageWidth 176 and a 100 px string, the text starts at x + 38, 12 px above the
        // background.
        guiGraphics.drawString(this.font, ownerText, x + (this.imageWidth - textWidth) / 2, y - 12, ownerColor, true);

        // Draw label for input box
        int bottomY = y + this.imageHeight + 5;
        guiGraphics.drawString(this.font, "Set:", x + 30, bottomY + 4, 0xAAAAAA, false);

        // Draw status message
        if (statusMessageTicks > 0 && !statusMessage.isEmpty()) {
            int msgWidth = this.font.width(statusMessage);
            // bottomY + 22 lies below the dark panel, which ends at bottomY + 18 here.
            guiGraphics.drawString(this.font, statusMessage, x + (this.imageWidth - msgWidth) / 2, bottomY + 22, statusMessageColor, true);
        }
    }
}
