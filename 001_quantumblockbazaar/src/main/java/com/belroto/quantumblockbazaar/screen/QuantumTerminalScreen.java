package com.belroto.quantumblockbazaar.screen;

import com.belroto.quantumblockbazaar.capability.PlayerCredits;
import com.belroto.quantumblockbazaar.container.QuantumTerminalContainer;
import com.belroto.quantumblockbazaar.marketplace.MarketplaceItem;
import com.belroto.quantumblockbazaar.marketplace.MarketplaceRegistry;
import com.belroto.quantumblockbazaar.network.BuyItemPacket;
import com.belroto.quantumblockbazaar.network.PacketHandler;
import com.belroto.quantumblockbazaar.network.SellItemPacket;
import com.belroto.quantumblockbazaar.network.SwitchTabPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import org.lwjgl.glfw.GLFW;

public class QuantumTerminalScreen extends AbstractContainerScreen<QuantumTerminalContainer>{
    private static final ResourceLocation TEXTURE = 
        ResourceLocation.fromNamespaceAndPath("quantumblockbazaar", "textures/gui/quantum_terminal.png");
    
    // GUI dimensions
    private static final int GUI_WIDTH = 320;
    private static final int GUI_HEIGHT = 260;
    
    // Layout constants
    private static final int LIST_X = 10;
    private static final int LIST_Y = 50;
    private static final int LIST_WIDTH = 280;
    private static final int LIST_HEIGHT = 120;
    private static final int ITEM_HEIGHT = 20;
    /**
     * 6 rows of ITEM_HEIGHT 20 fill exactly LIST_HEIGHT 120; change these together.
     */
    private static final int MAX_VISIBLE_ITEMS = 6;
    
    // Search box positioning
    private static final int SEARCH_X = 10;
    private static final int SEARCH_Y = 190;
    private static final int SEARCH_WIDTH = 200;
    private static final int SEARCH_HEIGHT = 18;
    
    // Scrolling support
    private int scrollOffset = 0;
    
    private Button closeButton;
    
    // Market items for the current mode and the search results
    private List<MarketplaceItem> allItems = new ArrayList<>();
    private List<MarketplaceItem> filteredItems = new ArrayList<>();
    private EditBox searchBox;
    private String lastSearchText = "";
    
    // Sorting support
    private enum SortColumn { ITEM, PRICE }
    private SortColumn currentSortColumn = SortColumn.ITEM;
    private boolean sortAscending = true;
    
    public QuantumTerminalScreen(QuantumTerminalContainer container, Inventory playerInventory, Component title) {
        super(container, playerInventory, title);
        this.imageWidth = GUI_WIDTH;
        this.imageHeight = GUI_HEIGHT;
        
        // Initialize with marketplace data
        initializeMarketItems();
    }
    
    @Override
    protected void init() {
        super.init();
        
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;

        // Search box
        this.searchBox = new EditBox(this.font, x + SEARCH_X, y + SEARCH_Y, SEARCH_WIDTH, SEARCH_HEIGHT, Component.literal("Search..."));
        this.searchBox.setMaxLength(32);
        this.searchBox.setBordered(true);
        this.searchBox.setVisible(true);
        this.searchBox.setTextColor(0x00FF00); // Green text to match theme
        this.searchBox.setValue("");
        this.addRenderableWidget(this.searchBox);

        // Logout button in the bottom right
        int btnWidth = 60;
        int btnHeight = 20;
        int btnX = x + this.imageWidth - btnWidth - 10;
        int btnY = y + this.imageHeight - btnHeight - 10;
        
        this.closeButton = Button.builder(Component.literal("Logout"), b -> {
            if (this.minecraft != null && this.minecraft.player != null) {
                this.minecraft.player.closeContainer();
            }
        })
        .bounds(btnX, btnY, btnWidth, btnHeight)
        .build();
        
        this.addRenderableWidget(closeButton);
    }
    
    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;
        
        // Main terminal background - black
        guiGraphics.fill(x, y, x + this.imageWidth, y + this.imageHeight, 0xFF000000);
        
        // Terminal border - bright green
        guiGraphics.fill(x - 2, y - 2, x + this.imageWidth + 2, y, 0xFF00FF00);
        guiGraphics.fill(x - 2, y + this.imageHeight, x + this.imageWidth + 2, y + this.imageHeight + 2, 0xFF00FF00);
        guiGraphics.fill(x - 2, y, x, y + this.imageHeight, 0xFF00FF00);
        guiGraphics.fill(x + this.imageWidth, y, x + this.imageWidth + 2, y + this.imageHeight, 0xFF00FF00);
        
        // Item list background - slightly lighter
        guiGraphics.fill(x + LIST_X, y + LIST_Y, x + LIST_X + LIST_WIDTH, y + LIST_Y + LIST_HEIGHT, 0xFF001100);
        
        // List border
        guiGraphics.fill(x + LIST_X-1, y + LIST_Y-1, x + LIST_X + LIST_WIDTH+1, y + LIST_Y, 0xFF00AA00);
        guiGraphics.fill(x + LIST_X-1, y + LIST_Y + LIST_HEIGHT, x + LIST_X + LIST_WIDTH+1, y + LIST_Y + LIST_HEIGHT+1, 0xFF00AA00);
        guiGraphics.fill(x + LIST_X-1, y + LIST_Y, x + LIST_X, y + LIST_Y + LIST_HEIGHT, 0xFF00AA00);
        guiGraphics.fill(x + LIST_X + LIST_WIDTH, y + LIST_Y, x + LIST_X + LIST_WIDTH+1, y + LIST_Y + LIST_HEIGHT, 0xFF00AA00);
        
        // Search box border and background - matches list background
        guiGraphics.fill(x + SEARCH_X - 1, y + SEARCH_Y - 1, x + SEARCH_X + SEARCH_WIDTH + 1, y + SEARCH_Y + SEARCH_HEIGHT + 1, 0xFF00AA00);
        guiGraphics.fill(x + SEARCH_X, y + SEARCH_Y, x + SEARCH_X + SEARCH_WIDTH, y + SEARCH_Y + SEARCH_HEIGHT, 0xFF001100);
        
        // Tab background based on current mode
        int buyColor = menu.isBuyTab() ? 0xFF00AA00 : 0xFF004400;
        int sellColor = !menu.isBuyTab() ? 0xFF00AA00 : 0xFF004400;
        guiGraphics.fill(x + 160, y + 8, x + 220, y + 32, buyColor);
        guiGraphics.fill(x + 230, y + 8, x + 290, y + 32, sellColor);
        
        // Scroll indicators if needed
        if (filteredItems.size() > MAX_VISIBLE_ITEMS) {
            // Draw scroll bar
            int scrollBarX = x + LIST_X + LIST_WIDTH - 8;
            int scrollBarY = y + LIST_Y;
            int scrollBarHeight = LIST_HEIGHT;
            int scrollBarWidth = 6;
            
            guiGraphics.fill(scrollBarX, scrollBarY, scrollBarX + scrollBarWidth, scrollBarY + scrollBarHeight, 0xFF002200);
            
            // Draw scroll thumb
            int thumbHeight = Math.max(10, (scrollBarHeight * MAX_VISIBLE_ITEMS) / filteredItems.size());
            // Thumb travels the free track in proportion to scrollOffset. With 30 items the thumb
            // is max(10, 120*6/30) = 24 px, and offset 24 (the maximum) puts it at 96, ending
            // flush with the track bottom.
            int thumbY = scrollBarY + ((scrollBarHeight - thumbHeight) * scrollOffset) / Math.max(1, filteredItems.size() - MAX_VISIBLE_ITEMS);
            guiGraphics.fill(scrollBarX + 1, thumbY, scrollBarX + scrollBarWidth - 1, thumbY + thumbHeight, 0xFF00AA00);
        }
    }
    
    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Title
        guiGraphics.drawString(font, title, 10, 8, 0x00FF00, false);
        
        // Player credits - positioned below title
        guiGraphics.drawString(font, 
                String.format("Credits: %.1f", getPlayerCredits()), 
                10, 20, 0x00FF00, false);
        
        // Tab labels
        guiGraphics.drawString(font, "BUY", 180, 18, 0x00FF00, false);
        guiGraphics.drawString(font, "SELL", 250, 18, 0x00FF00, false);
        
        // Column headers
        guiGraphics.drawString(font, "Item", 35, 38, 0x00FF00, false);
        guiGraphics.drawString(font, "Price", 210, 38, 0x00FF00, false);
        
        // Search label - positioned above the search box
        guiGraphics.drawString(font, "Search:", SEARCH_X, 178, 0x00FF00, false);
        
        // Search results info
        String resultInfo = filteredItems.size() + "/" + allItems.size() + " items";
        guiGraphics.drawString(font, resultInfo, 220, 195, 0x00FF00, false);
        
        // Render item list
        renderItemList(guiGraphics, mouseX, mouseY);
        
        // Logout button tooltip
        if (closeButton != null && closeButton.isMouseOver(mouseX, mouseY)) {
            // Tooltip position is made panel-relative to match the translated label pose; absolute
            // mouse coordinates would push it off by leftPos/topPos.
            guiGraphics.renderTooltip(font, Component.literal("Close the terminal"), 
                mouseX - this.leftPos, mouseY - this.topPos);
        }
    }
    
    private double getPlayerCredits() {
        // Assumes the client player exists, since this is called on every label render.
        return minecraft.player.getData(PlayerCredits.PLAYER_CREDITS).getCredits();
    }
    
    private void initializeMarketItems() {
        // Clear old items
        allItems.clear();
        
        // Get items based on current mode
        if (menu.isBuyTab()) {
            // Buy mode - get buyable items from registry
            allItems = MarketplaceRegistry.getBuyItems();
        } else {
            // Sell mode - get sellable items from registry
            allItems = MarketplaceRegistry.getSellItems();
        }
        
        // Sort items and filter based on current search
        sortItems();
        updateFilteredItems();
    }
    
    private void sortItems() {
        // Sorts allItems in place; filteredItems must be rebuilt afterward to pick up the new
        // order.
        allItems.sort((a, b) -> {
            int comparison;
            if (currentSortColumn == SortColumn.ITEM) {
                comparison = a.getDisplayName().compareToIgnoreCase(b.getDisplayName());
            } else { // PRICE
                comparison = Double.compare(a.getPrice(), b.getPrice());
            }
            // Negation is enough to reverse order because both comparisons return small values,
            // never Integer.MIN_VALUE. List.sort is stable, so ties keep their previous relative
            // order.
            return sortAscending ? comparison : -comparison;
        });
    }
    
    private void updateFilteredItems() {
        // Search is case-insensitive and ignores edge spaces; an item matches on either its
        // display name or its category.
        String searchText = searchBox != null ? searchBox.getValue().toLowerCase().trim() : "";
        
        if (searchText.isEmpty()) {
            // No search text - show all items
            filteredItems = new ArrayList<>(allItems);
        } else {
            // Filter items based on search text
            filteredItems = allItems.stream()
                .filter(item -> 
                    item.getDisplayName().toLowerCase().contains(searchText) ||
                    item.getCategory().toLowerCase().contains(searchText)
                )
                .collect(Collectors.toList());
        }
        
        // Reset scroll when search changes
        if (!searchText.equals(lastSearchText)) {
            scrollOffset = 0;
            lastSearchText = searchText;
        }
        
        // Ensure scroll offset is valid
        if (filteredItems.size() <= MAX_VISIBLE_ITEMS) {
            scrollOffset = 0;
        } else {
            // Largest valid offset is size minus visible rows; with 10 items the offset stays in
            // 0..4 so the last page is always full.
            scrollOffset = Math.min(scrollOffset, filteredItems.size() - MAX_VISIBLE_ITEMS);
        }
    }
    
    private void renderItemList(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int startIdx = scrollOffset;
        int endIdx = Math.min(startIdx + MAX_VISIBLE_ITEMS, filteredItems.size());
        
        for (int i = startIdx; i < endIdx; i++) {
            MarketplaceItem item = filteredItems.get(i);
            int yPos = LIST_Y + (i - startIdx) * ITEM_HEIGHT + 2;
            
            // Highlight on hover
            int x = (this.width - this.imageWidth) / 2;
            int y = (this.height - this.imageHeight) / 2;
            
            if (mouseX >= x + LIST_X && mouseX < x + LIST_X + LIST_WIDTH - 10 && 
                mouseY >= y + yPos && mouseY < y + yPos + ITEM_HEIGHT) {
                // Drawn in panel-relative coordinates, because labels are rendered with the pose
                // translated to leftPos/topPos, while the hover test above compares absolute mouse
                // coordinates.
                guiGraphics.fill(LIST_X, yPos, LIST_WIDTH, yPos + ITEM_HEIGHT, 0x22FFFFFF);
            }
            
            // Item icon
            guiGraphics.renderItem(item.getItemStack(), 12, yPos + 2);
            
            // Item name
            guiGraphics.drawString(font, item.getDisplayName(), 35, yPos + 6, 0xFFFFFF, false);
            
            // Price
            String priceText = String.format("%.1f credits", item.getPrice());
            guiGraphics.drawString(font, priceText, 190, yPos + 6, 0xFFFF00, false);
        }
    }
    
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (filteredItems.size() > MAX_VISIBLE_ITEMS) {
            // Positive scrollY (wheel up) moves toward the top. The int cast drops fractional
            // deltas, so a single scroll step below 1.0 does not move the list.
            scrollOffset = Math.max(0, Math.min(filteredItems.size() - MAX_VISIBLE_ITEMS, scrollOffset - (int)scrollY));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }
    
    @Override
    public void containerTick() {
        super.containerTick();
        
        // Check if search text changed
        if (searchBox != null) {
            String currentText = searchBox.getValue();
            // lastSearchText holds the lowercased, trimmed text, so a raw value with capitals or
            // edge spaces never equals it and the filter reruns every tick. Scroll only resets
            // when the normalized text really changes.
            if (!currentText.equals(lastSearchText)) {
                updateFilteredItems();
            }
        }
    }
    
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Handle ESC key to close terminal
        
        // Check if search box has focus and handle typing
        if (this.searchBox != null && this.searchBox.isFocused()) {
            // Keep the inventory key from closing the screen while typing
            if (minecraft.options.keyInventory.matches(keyCode, scanCode)) {
                return true;
            }
            
            // If ESC is pressed in the search box, unfocus it
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                this.searchBox.setFocused(false);
                return true;
            }
            
            // Let the search box handle all other key presses
            if (this.searchBox.keyPressed(keyCode, scanCode, modifiers)) {
                return true;
            }
        }

        // If not handled by the text box, check for other terminal-specific keybinds
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            // Closed through the player so the container closes as well as the screen.
            minecraft.player.closeContainer();
            return true;
        }

        // Fallback to the default implementation for other keys
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
    
    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // Handle character input for the search box
        if (this.searchBox != null && this.searchBox.isFocused()) {
            // While the box has focus every typed character goes only to it, keeping keybinds from
            // firing during a search.
            return this.searchBox.charTyped(codePoint, modifiers);
        }
        return super.charTyped(codePoint, modifiers);
    }
    
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;
        
        // Check tab clicks
        if (mouseX >= x + 160 && mouseX < x + 220 && mouseY >= y + 8 && mouseY < y + 32) {
            // Buy tab
            if (!menu.isBuyTab()) {
                // Play sound
                minecraft.player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 0.7F, 1.0F);
                
                // The local tab flips before initializeMarketItems runs, because that method reads
                // menu.isBuyTab(); reversing these lines would reload the old tab's items.
                menu.switchTab();
                PacketHandler.sendToServer(new SwitchTabPacket());
                initializeMarketItems(); // Refresh market items for new tab
                scrollOffset = 0; // Reset scroll
                
                if (this.searchBox != null) {
                    // initializeMarketItems already filtered with the old search text, so the box
                    // is cleared and the list filtered again to show the whole new tab.
                    this.searchBox.setValue("");  // Clear search text
                    this.lastSearchText = "";    // Reset filter tracking
                    updateFilteredItems();       // Show the new tab's whole list
                }
            }
            return true;
        } else if (mouseX >= x + 230 && mouseX < x + 290 && mouseY >= y + 8 && mouseY < y + 32) {
            // Sell tab
            if (menu.isBuyTab()) {
                // Play sound
                minecraft.player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 0.7F, 1.0F);
                
                // Same order as the buy tab: flip locally, tell the server, then reload items for
                // the new mode.
                menu.switchTab();
                PacketHandler.sendToServer(new SwitchTabPacket());
                initializeMarketItems(); // Refresh market items for new tab
                scrollOffset = 0; // Reset scroll
                
                if (this.searchBox != null) {
                    this.searchBox.setValue("");  // Clear search text
                    this.lastSearchText = "";    // Reset filter tracking
                    updateFilteredItems();       // Show the new tab's whole list
                }
            }
            return true;
        }
        
        // Check item list clicks
        if (mouseX >= x + LIST_X && mouseX < x + LIST_X + LIST_WIDTH - 10 && 
            mouseY >= y + LIST_Y && mouseY < y + LIST_Y + LIST_HEIGHT) {
            
            int relativeY = (int)(mouseY - y - LIST_Y);
            // Each row is 20 px, so a click 45 px into the list selects row 2 of the visible page,
            // index scrollOffset + 2.
            int clickedIndex = (relativeY / ITEM_HEIGHT) + scrollOffset;
            
            // Make sure we click on an existing item
            if (clickedIndex >= 0 && clickedIndex < filteredItems.size()) {
                MarketplaceItem clickedItem = filteredItems.get(clickedIndex);
                handleItemClick(clickedItem, button);
                return true;
            }
        }
        
        // Check column header for sorting
        int headerY = y + LIST_Y - 12;
        if (mouseX >= x + LIST_X + 25 && mouseX < x + LIST_X + 120 && mouseY >= headerY && mouseY < headerY + 10) {
            // Click Item header to sort by item name
            if (currentSortColumn == SortColumn.ITEM) {
                sortAscending = !sortAscending;
            } else {
                currentSortColumn = SortColumn.ITEM;
                sortAscending = true;
            }
            sortItems();
            updateFilteredItems();
            return true;
        } else if (mouseX >= x + LIST_X + 200 && mouseX < x + LIST_X + LIST_WIDTH && mouseY >= headerY && mouseY < headerY + 10) {
            // Click Price header to sort by price
            if (currentSortColumn == SortColumn.PRICE) {
                sortAscending = !sortAscending;
            } else {
                currentSortColumn = SortColumn.PRICE;
                sortAscending = true;
            }
            sortItems();
            updateFilteredItems();
            return true;
        }
        
        return super.mouseClicked(mouseX, mouseY, button);
    }
    
    private void handleItemClick(MarketplaceItem item, int button) {
        // Only the left button (0) buys or sells; other buttons are consumed by mouseClicked but
        // do nothing.
        if (button != 0) return;  // Only handle left-click
        
        ResourceLocation itemId = item.getId();
        int amount = 1;
        
        if (!menu.isBuyTab()) {
            // Sell mode: amount depends on held modifiers
            boolean shift = Screen.hasShiftDown();
            boolean ctrl = Screen.hasControlDown();

            if (shift && ctrl) {
                // Sell-all sends Integer.MAX_VALUE instead of counting the inventory here.
                amount = Integer.MAX_VALUE; // Sell all
            } else if (shift) {
                // Capped by the held count; if none are held the amount is 0 and nothing is sent.
                // A plain click still sends 1 without checking the inventory.
                amount = Math.min(64, menu.getItemCountInInventory(itemId));
            } else if (ctrl) {
                amount = Math.min(10, menu.getItemCountInInventory(itemId));
            }
            
            if (amount > 0) {
                PacketHandler.sendToServer(new SellItemPacket(itemId, amount));
            }
        } else {
            // Buy mode: amount depends on held modifiers
            boolean shift = Screen.hasShiftDown();
            boolean ctrl = Screen.hasControlDown();

            // Every buy amount is capped by what the player can afford, so 0 means unaffordable
            // and only the failure sound plays.
            if (shift && ctrl) {
            // Try to buy as many as possible
            amount = menu.getMaxAffordableAmount(itemId);
            } else if (shift) {
                amount = Math.min(64, menu.getMaxAffordableAmount(itemId));
            } else if (ctrl) {
                // Ctrl+click: buy up to 10 of the item
                amount = Math.min(10, menu.getMaxAffordableAmount(itemId));
            } else {
                // Normal click buys just 1
                amount = Math.min(1, menu.getMaxAffordableAmount(itemId));
            }
            
            if (amount > 0) {
                PacketHandler.sendToServer(new BuyItemPacket(itemId, amount));
            } else {
                // Play a "can't afford" sound
                minecraft.player.playSound(SoundEvents.ITEM_BREAK, 0.8F, 0.6F);
            }
        }
    }
}
