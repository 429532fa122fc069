/*
 * Client screen for a terminal with three views, picked by currentView: a main menu, a market
 * table and a quest board. In the market view, initializeMarketItems loads allItems from
 * MarketplaceRegistry for the container's current tab, sortItems orders it in place, and
 * updateFilteredItems copies the matching rows into filteredItems. Drawing, scrolling and clicks
 * all read filteredItems through scrollOffset. Buying, selling, tab changes and quest actions are
 * only sent to the server as packets; credits, quest lists and reputation are only read here, from
 * the player's attached data and from PlayerQuestData caches. renderBg draws in absolute screen
 * coordinates from a centred origin, while renderLabels and the quest board draw relative to that
 * origin; the click handlers repeat each rectangle in absolute terms, so any layout change must be
 * made in both places.
 */
package com.belroto.quantumblockbazaar.screen;

import com.belroto.quantumblockbazaar.capability.PlayerCredits;
import com.belroto.quantumblockbazaar.container.QuantumTerminalContainer;
import com.belroto.quantumblockbazaar.event.MarketEvent;
import com.belroto.quantumblockbazaar.event.MarketEventManager;
import com.belroto.quantumblockbazaar.marketplace.MarketplaceItem;
import com.belroto.quantumblockbazaar.marketplace.MarketplaceRegistry;
import com.belroto.quantumblockbazaar.network.AbandonQuestPacket;
import com.belroto.quantumblockbazaar.network.AcceptQuestPacket;
import com.belroto.quantumblockbazaar.network.BuyItemPacket;
import com.belroto.quantumblockbazaar.network.CompleteQuestPacket;
import com.belroto.quantumblockbazaar.network.PacketHandler;
import com.belroto.quantumblockbazaar.network.SellItemPacket;
import com.belroto.quantumblockbazaar.network.SwitchTabPacket;
import com.belroto.quantumblockbazaar.quest.PlayerQuestData;
import com.belroto.quantumblockbazaar.quest.Quest;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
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

/**
 * One instance lives for one open terminal, so the view, sort order, search text and scroll
 * position all start fresh each time it opens. Mouse input arrives in absolute screen coordinates,
 * so every hit test adds the GUI origin to the relative positions used for drawing.
 */
public class QuantumTerminalScreen extends AbstractContainerScreen<QuantumTerminalContainer> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("quantumblockbazaar", "textures/gui/quantum_terminal.png");
    
    // GUI layout constants
    private static final int GUI_WIDTH = 320;
    /**
     * Copied into imageHeight by the constructor and used for centring and bottom placement, for
     * example Logout's top edge = origin y + 260 - 20 - 10 = origin y + 230.
     */
    private static final int GUI_HEIGHT = 260;
    private static final int LIST_X = 10;      // List background starts here
    private static final int LIST_Y = 50;      // List background starts here
    private static final int LIST_WIDTH = 280; // List background width
    /**
     * Equals MAX_VISIBLE_ITEMS times ITEM_HEIGHT (6 × 20 = 120), so six rows exactly fill the
     * panel; it is also the scrollbar track height.
     */
    private static final int LIST_HEIGHT = 120; // List background height
    private static final int ITEM_HEIGHT = 20;
    /**
     * Rows drawn at once; the scrollbar, wheel scrolling and dragging only act when filteredItems
     * holds more than this.
     */
    private static final int MAX_VISIBLE_ITEMS = 6;
    
    /**
     * Index in filteredItems of the top visible row; updateFilteredItems, mouseScrolled and
     * updateScrollFromMouseY keep it within 0 to size - 6.
     */
    private int scrollOffset = 0;
    private Button closeButton;
    /**
     * Replaced as a whole by initializeMarketItems and sorted in place, so a re-sort must be
     * followed by updateFilteredItems for the visible rows to change.
     */
    private List<MarketplaceItem> allItems = new ArrayList<>();
    /**
     * Always rebuilt as a new list from allItems and never sorted directly, so it keeps whatever
     * order allItems had when it was built.
     */
    private List<MarketplaceItem> filteredItems = new ArrayList<>();
    private EditBox searchBox;

    // Layout constants
    private static final int SEARCH_X = 10;
    /**
     * Puts the box below the list panel, whose bottom edge is at 50 + 120 = 170; the "Search:"
     * label sits between them at 178.
     */
    private static final int SEARCH_Y = 190;
    private static final int SEARCH_WIDTH = 200;
    private static final int SEARCH_HEIGHT = 18;
    /**
     * Lower-cased, trimmed text that the last filter used. containerTick compares the raw box
     * value against it, so text with capitals or outer spaces triggers a refilter each tick, but
     * updateFilteredItems then sees equal normalised text and leaves scrollOffset alone.
     */
    private String lastSearchText = "";

    /**
     * Clicking the header of the active column flips sortAscending; clicking a different header
     * selects that column and resets to ascending.
     */
    private SortColumn currentSortColumn = SortColumn.ITEM;
    private boolean sortAscending = true;
    /**
     * Set by a left click on the scrollbar and cleared on left-button release; while set,
     * mouseDragged moves the list.
     */
    private boolean isDraggingScrollbar = false;
    /**
     * Pixels between the thumb's top edge and the grab point, kept so the thumb does not jump
     * under the pointer during a drag.
     */
    private int dragClickOffset = 0;

    /**
     * Column that the comparator in sortItems keys on.
     */
    private enum SortColumn {
        ITEM, PRICE, EVENT
    }

    /**
     * Which screen content is shown; updateWidgetVisibility must run after every change so the
     * search box and Back button follow it.
     */
    private enum ViewState { MAIN_MENU, MARKET, QUESTS }
    private ViewState currentView = ViewState.MAIN_MENU;
    private Button backButton;

    // Tooltip tracking
    private MarketplaceItem hoveredItem = null;
    
    // Text length constraints for GUI compactness
    private static final int MAX_ITEM_NAME_WIDTH = 150;  // Maximum width for item names in pixels
    /**
     * Applies to rows of available quests only; active quest rows truncate at 130 px so the
     * progress column fits.
     */
    private static final int MAX_QUEST_DESC_PX  = 170;  // Pixel width truncation point for quest board descriptions

    /**
     * Loads the item list before init has run. searchBox is still null at this point, so
     * updateFilteredItems treats the search as empty and shows every item.
     */
    public QuantumTerminalScreen(QuantumTerminalContainer container, Inventory inventory, Component title) {
        super(container, inventory, title);
        this.imageWidth = GUI_WIDTH;
        this.imageHeight = GUI_HEIGHT;
        
        // Initialize marketplace items
        initializeMarketItems();
    }
    
    /**
     * Re-initializes the item list once the marketplace data has been synced.
     */
    public void onMarketplaceSynced() {
        // Reloads from the registry for the current tab, then re-sorts and re-filters using the
        // current search text, so sort and filter settings survive a sync.
        initializeMarketItems();
    }

    /**
     * Runs on opening and again on every resize, rebuilding all widgets. The search value is reset
     * to "", and because lastSearchText is not reset, the next containerTick refilters and returns
     * to the top.
     */
    @Override
    protected void init() {
        super.init();
        
        // Initialize the search box
        int x = (this.width - this.imageWidth) / 2;
        // Centres the panel, for example a 480 px wide window gives x = (480 - 320) / 2 = 80.
        int y = (this.height - this.imageHeight) / 2;
        this.searchBox = new EditBox(this.font, x + SEARCH_X, y + SEARCH_Y, SEARCH_WIDTH, SEARCH_HEIGHT, Component.literal("Search..."));
        this.searchBox.setMaxLength(32);
        this.searchBox.setBordered(true);
        // Only show the search/table in MARKET view
        this.searchBox.setVisible(currentView == ViewState.MARKET);
        // Green on the buy tab and cyan on the sell tab; mouseClicked recolours the box when the
        // tab changes.
        this.searchBox.setTextColor(menu.isBuyTab() ? 0x00FF00 : 0x00FFFF);
        this.searchBox.setValue("");
        addRenderableWidget(this.searchBox);
        
        // Logout button at the bottom right of the GUI window
        int btnWidth = 60;
        int btnHeight = 20;
        // Right-aligned with a 10 px margin: x + 320 - 60 - 10 = x + 250.
        int btnX = x + imageWidth - btnWidth - 10;
        int btnY = y + imageHeight - btnHeight - 10;
        this.closeButton = Button.builder(Component.literal("Logout"), b -> {
            if (this.minecraft != null && this.minecraft.player != null) {
                // Closing the container also closes this screen, the same path ESC takes in
                // keyPressed.
                this.minecraft.player.closeContainer();
            }
        }).bounds(btnX, btnY, btnWidth, btnHeight).build();
        addRenderableWidget(closeButton);

        // Back button at the bottom left of the GUI window
        int backBtnWidth = 50;
        int backBtnHeight = 20;
        int backBtnX = x + 10; // Left side spacing
        int backBtnY = y + imageHeight - backBtnHeight - 10;
        // Returns to the menu only; tab, search text, sort order and scroll position are kept for
        // the next visit to the market.
        this.backButton = Button.builder(Component.literal("< Back"), b -> {
            this.currentView = ViewState.MAIN_MENU;
            updateWidgetVisibility();
        }).bounds(backBtnX, backBtnY, backBtnWidth, backBtnHeight).build();
        // Set from the current view because a resize re-runs init while MARKET or QUESTS may be
        // showing.
        backButton.visible = (currentView == ViewState.MARKET || currentView == ViewState.QUESTS);
        addRenderableWidget(backButton);
    }

    /**
     * Null checks cover calls before init has created the widgets.
     */
    private void updateWidgetVisibility() {
        boolean inMarket = (currentView == ViewState.MARKET);
        if (searchBox != null) searchBox.setVisible(inMarket);
        // Back button is visible in both MARKET and QUESTS views
        if (backButton != null) backButton.visible = inMarket || currentView == ViewState.QUESTS;
    }

    /**
     * Fills the black panel and frame in every view, and in the market view adds the list panel,
     * search box frame, tab blocks and scrollbar.
     */
    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int x = (width - imageWidth) / 2;
        int y = (height - imageHeight) / 2;
        
        boolean isBuy = menu.isBuyTab();
        // The frame is green on the main menu whatever the tab; in the other views it follows the
        // tab colour.
        int outerBorderColor = (currentView == ViewState.MAIN_MENU) ? 0xFF00FF00 : (isBuy ? 0xFF00FF00 : 0xFF00FFFF);
        int panelBgColor = isBuy ? 0xFF001100 : 0xFF001111;
        int panelBorderColor = isBuy ? 0xFF00AA00 : 0xFF00AAAA;
        int inactiveTabColorBuy = 0xFF004400;
        int inactiveTabColorSell = 0xFF003333;
        int scrollbarBgColor = isBuy ? 0xFF002200 : 0xFF001E1E;
        int scrollbarThumbColor = panelBorderColor;
        
        // Background fill
        guiGraphics.fill(x, y, x + imageWidth, y + imageHeight, 0xFF000000);

        // Outer border
        guiGraphics.fill(x - 2, y - 2, x + imageWidth + 2, y, outerBorderColor); // Top
        guiGraphics.fill(x - 2, y + imageHeight, x + imageWidth + 2, y + imageHeight + 2, outerBorderColor); // Bottom
        guiGraphics.fill(x - 2, y, x, y + imageHeight, outerBorderColor); // Left
        guiGraphics.fill(x + imageWidth, y, x + imageWidth + 2, y + imageHeight, outerBorderColor); // Right

        // These two views get only the black fill and the frame here; their content is drawn in
        // renderLabels.
        if (currentView == ViewState.MAIN_MENU || currentView == ViewState.QUESTS) {
            return; // Main menu and Quest board are drawn in renderLabels
        }

        // Background for entire item list area
        guiGraphics.fill(x + LIST_X, y + LIST_Y, x + LIST_X + LIST_WIDTH, y + LIST_Y + LIST_HEIGHT, panelBgColor);
        // Inner border for the list area
        guiGraphics.fill(x + LIST_X - 1, y + LIST_Y - 1, x + LIST_X + LIST_WIDTH + 1, y + LIST_Y, panelBorderColor); // Top
        guiGraphics.fill(x + LIST_X - 1, y + LIST_Y + LIST_HEIGHT, x + LIST_X + LIST_WIDTH + 1, y + LIST_Y + LIST_HEIGHT + 1, panelBorderColor); // Bottom
        guiGraphics.fill(x + LIST_X - 1, y + LIST_Y, x + LIST_X, y + LIST_Y + LIST_HEIGHT, panelBorderColor); // Left
        guiGraphics.fill(x + LIST_X + LIST_WIDTH, y + LIST_Y, x + LIST_X + LIST_WIDTH + 1, y + LIST_Y + LIST_HEIGHT, panelBorderColor); // Right

        // Flat background for the search box
        guiGraphics.fill(x + SEARCH_X - 1, y + SEARCH_Y - 1, x + SEARCH_X + SEARCH_WIDTH + 1, y + SEARCH_Y + SEARCH_HEIGHT + 1, panelBorderColor); // border
        guiGraphics.fill(x + SEARCH_X, y + SEARCH_Y, x + SEARCH_X + SEARCH_WIDTH, y + SEARCH_Y + SEARCH_HEIGHT, panelBgColor);
        
        // Tab buttons - BUY on left, SELL on right
        int buyTabColor = menu.isBuyTab() ? 0xFF00AA00 : inactiveTabColorBuy;
        int sellTabColor = !menu.isBuyTab() ? 0xFF00AAAA : inactiveTabColorSell;
        
        // Buy tab covers x 160–220 and sell tab x 230–290, both at y 8–32 from the origin;
        // mouseClicked tests the same rectangles.
        guiGraphics.fill(x + 160, y + 8, x + 220, y + 32, buyTabColor);
        guiGraphics.fill(x + 230, y + 8, x + 290, y + 32, sellTabColor);

        // Scrollbar
        if (filteredItems.size() > MAX_VISIBLE_ITEMS) {
            int scrollbarX = x + LIST_X + LIST_WIDTH - 8;
            int scrollbarY = y + LIST_Y;
            int scrollbarHeight = LIST_HEIGHT;
            
            // Scrollbar background
            guiGraphics.fill(scrollbarX, scrollbarY, scrollbarX + 6, scrollbarY + scrollbarHeight, scrollbarBgColor);
            
            // Scrollbar thumb
            int thumbHeight = Math.max(10, (scrollbarHeight * MAX_VISIBLE_ITEMS) / filteredItems.size());
            // Places the thumb along the free track: with 12 items the track is 60 px and the
            // maximum offset is 6, so scrollOffset 3 draws the thumb 60 × 3 / 6 = 30 px below the
            // top.
            int thumbY = scrollbarY + (scrollbarHeight - thumbHeight) * scrollOffset / Math.max(1, filteredItems.size() - MAX_VISIBLE_ITEMS);
            guiGraphics.fill(scrollbarX + 1, thumbY, scrollbarX + 5, thumbY + thumbHeight, scrollbarThumbColor);
        }
    }

    /**
     * Drawing here is relative to the GUI origin while mouseX and mouseY are absolute, so hover
     * tests add the origin and tooltips subtract leftPos and topPos.
     */
    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int primaryTextColor = 0x00FF00; // Default green

        if (currentView == ViewState.MAIN_MENU) {
            // Main Menu Header
            guiGraphics.drawString(font, "QUANTUM TERMINAL", 10, 8, primaryTextColor, false);
            guiGraphics.drawString(font, String.format("Credits: %.1f", getPlayerCredits()), 10, 20, primaryTextColor, false);
            
            // Market Button
            int menuBtnX = 20;
            int menuBtnY = 60;
            int menuBtnWidth = 200;
            int menuBtnHeight = 30;
            
            // GUI origin for hover checks
            int x = (this.width - this.imageWidth) / 2;
            int y = (this.height - this.imageHeight) / 2;
            
            // Same rectangle as the fill below, moved to absolute coordinates to match the mouse
            // position.
            boolean hovered = mouseX >= x + menuBtnX && mouseX < x + menuBtnX + menuBtnWidth &&
                              mouseY >= y + menuBtnY && mouseY < y + menuBtnY + menuBtnHeight;
            
            int btnColor = hovered ? 0xFF00AA00 : 0xFF004400;
            int borderColor = 0xFF00FF00;
            
            guiGraphics.fill(menuBtnX, menuBtnY, menuBtnX + menuBtnWidth, menuBtnY + menuBtnHeight, btnColor);
            guiGraphics.fill(menuBtnX, menuBtnY, menuBtnX + menuBtnWidth, menuBtnY + 1, borderColor);
            guiGraphics.fill(menuBtnX, menuBtnY + menuBtnHeight - 1, menuBtnX + menuBtnWidth, menuBtnY + menuBtnHeight, borderColor);
            guiGraphics.fill(menuBtnX, menuBtnY, menuBtnX + 1, menuBtnY + menuBtnHeight, borderColor);
            guiGraphics.fill(menuBtnX + menuBtnWidth - 1, menuBtnY, menuBtnX + menuBtnWidth, menuBtnY + menuBtnHeight, borderColor);
            
            guiGraphics.drawString(font, "> Galactic Market", menuBtnX + 10, menuBtnY + 10, primaryTextColor, false);
            
            // Quest Board Button
            int questBtnY = menuBtnY + menuBtnHeight + 10;
            boolean questHovered = mouseX >= x + menuBtnX && mouseX < x + menuBtnX + menuBtnWidth &&
                                   mouseY >= y + questBtnY && mouseY < y + questBtnY + menuBtnHeight;
            int questBtnColor = questHovered ? 0xFF886600 : 0xFF443300;
            int questBorderColor = 0xFFFFAA00;
            
            guiGraphics.fill(menuBtnX, questBtnY, menuBtnX + menuBtnWidth, questBtnY + menuBtnHeight, questBtnColor);
            guiGraphics.fill(menuBtnX, questBtnY, menuBtnX + menuBtnWidth, questBtnY + 1, questBorderColor);
            guiGraphics.fill(menuBtnX, questBtnY + menuBtnHeight - 1, menuBtnX + menuBtnWidth, questBtnY + menuBtnHeight, questBorderColor);
            guiGraphics.fill(menuBtnX, questBtnY, menuBtnX + 1, questBtnY + menuBtnHeight, questBorderColor);
            guiGraphics.fill(menuBtnX + menuBtnWidth - 1, questBtnY, menuBtnX + menuBtnWidth, questBtnY + menuBtnHeight, questBorderColor);
            
            guiGraphics.drawString(font, "> Quest Board", menuBtnX + 10, questBtnY + 10, 0xFFAA00, false);
            
            // Logout tooltip check
            if (this.closeButton != null && this.closeButton.isMouseOver(mouseX, mouseY)) {
                // Tooltip position is converted back to relative coordinates because drawing here
                // is offset by the GUI origin.
                guiGraphics.renderTooltip(this.font, Component.literal("Close the terminal"), mouseX - this.leftPos, mouseY - this.topPos);
            }
            return;
        }

        // The quest board draws everything itself, including its own credits line.
        if (currentView == ViewState.QUESTS) {
            renderQuestBoard(guiGraphics, mouseX, mouseY);
            return;
        }

        // From here on only the market view is drawn, with text tinted by the active tab.
        boolean isBuy = menu.isBuyTab();
        primaryTextColor = isBuy ? 0x00FF00 : 0x00FFFF;
        
        // Render title with color matching the mode
        guiGraphics.drawString(font, this.title, 10, 8, primaryTextColor, false);
        
        // Render credits
        guiGraphics.drawString(font, String.format("Credits: %.1f", getPlayerCredits()), 10, 20, primaryTextColor, false);
        
        // Render BUY and SELL labels
        guiGraphics.drawString(font, "BUY", 180, 18, primaryTextColor, false);
        guiGraphics.drawString(font, "SELL", 250, 18, primaryTextColor, false);
        
        // Render column headers with clickable text and sort indicators
        int itemHdrColor  = (currentSortColumn == SortColumn.ITEM)  ? 0xFFFFFF : primaryTextColor;
        int priceHdrColor = (currentSortColumn == SortColumn.PRICE) ? 0xFFFFFF : primaryTextColor;
        int eventHdrColor = (currentSortColumn == SortColumn.EVENT) ? 0xFFFFFF : primaryTextColor;

        String sortArrow = sortAscending ? " ▲" : " ▼";
        // Headers sit at y 38, which is LIST_Y - 12; the click zones in mouseClicked are Item
        // 35–130, Event 175–210 and Price 210–290 from the origin.
        guiGraphics.drawString(font, "Item" + (currentSortColumn == SortColumn.ITEM ? sortArrow : ""),  35, 38, itemHdrColor,  false);
        guiGraphics.drawString(font, "Event",                                                            175, 38, eventHdrColor, false);
        guiGraphics.drawString(font, "Price" + (currentSortColumn == SortColumn.PRICE ? sortArrow : ""), 210, 38, priceHdrColor, false);
        
        // Render search label and results count
        guiGraphics.drawString(font, "Search:", SEARCH_X, 178, primaryTextColor, false);
        // Shows matches over total, for example "4/37 items" when a search narrows 37 items to 4.
        String resultText = filteredItems.size() + "/" + allItems.size() + " items";
        guiGraphics.drawString(font, resultText, 220, 195, primaryTextColor, false);
        
        // Render item list
        renderItemList(guiGraphics, mouseX, mouseY);

        // Render tooltip for hovered item
        if (hoveredItem != null) {
            List<Component> tooltip = new ArrayList<>();
            String fullName = hoveredItem.getDisplayName();
            
            // If name is truncated, show full name in tooltip
            if (font.width(fullName) > MAX_ITEM_NAME_WIDTH) {
                tooltip.add(Component.literal(fullName));
            }
            
            // Get market event impact info
            MarketEvent evt = MarketEventManager.getActiveEvent();
            // A tooltip appears only when the name was cut or the active event touches the item's
            // category; otherwise the list stays empty and nothing is drawn.
            if (evt != null && evt.affectsCategory(hoveredItem.getCategory())) {
                double mult = hoveredItem.isBuyItem() ? evt.getBuyMultiplier() : evt.getSellMultiplier();
                // The section-sign codes colour the text; a multiplier of 1.25 gives "▲ Increased
                // (25%)" and 0.8 gives "▼ Decreased (20%)".
                String dir = mult > 1.0 ? "§c▲ Increased" : (mult < 1.0 ? "§a▼ Decreased" : "§7Normal");
                String pct = String.format("%.0f%%", Math.abs(mult - 1.0) * 100.0);
                tooltip.add(Component.literal(dir + " (" + pct + ") §7— " + evt.getName()));
            }
            
            if (!tooltip.isEmpty()) {
                guiGraphics.renderTooltip(this.font, tooltip, Optional.empty(), mouseX - this.leftPos, mouseY - this.topPos);
            }
        }
        
        // Logout tooltip check
        if (this.closeButton != null && this.closeButton.isMouseOver(mouseX, mouseY)) {
            guiGraphics.renderTooltip(this.font, Component.literal("Close the terminal"), mouseX - this.leftPos, mouseY - this.topPos);
        }
    }
    
    /**
     * Reads the credit balance attached to the client player; this requires minecraft.player to be
     * present while the screen is open.
     */
    private double getPlayerCredits() {
        return minecraft.player.getData(PlayerCredits.PLAYER_CREDITS).getCredits();
    }
    
    /**
     * Picks the registry list matching the container's tab, then sorts it and rebuilds
     * filteredItems, in that order, so the filtered rows inherit the sort.
     */
    private void initializeMarketItems() {
        allItems.clear();
        if (menu.isBuyTab()) {
            // In BUY mode, show all items available for purchase
            allItems = MarketplaceRegistry.getBuyItems();
        } else {
            // In SELL mode, show all items available for selling
            allItems = MarketplaceRegistry.getSellItems();
        }
        sortItems();
        updateFilteredItems();
    }

    /**
     * Sorts allItems in place with the current column and direction; callers follow it with
     * updateFilteredItems.
     */
    private void sortItems() {
        allItems.sort((item1, item2) -> {
            int result;
            if (currentSortColumn == SortColumn.ITEM) {
                result = item1.getDisplayName().compareToIgnoreCase(item2.getDisplayName());
            } else if (currentSortColumn == SortColumn.PRICE) {
                result = Double.compare(item1.getPrice(), item2.getPrice());
            } else {
                // Sort EVENT column by magnitude of active market event
                result = Double.compare(getEventImpact(item2), getEventImpact(item1));
            }
            // Negating the result reverses any column's order without a second comparator.
            return sortAscending ? result : -result;
        });
    }

    /** Returns the multiplier offset from 1.0 for this item's active event, 0 if unaffected. */
    private double getEventImpact(MarketplaceItem item) {
        MarketEvent evt = MarketEventManager.getActiveEvent();
        if (evt != null && evt.affectsCategory(item.getCategory())) {
            double mult = item.isBuyItem() ? evt.getBuyMultiplier() : evt.getSellMultiplier();
            // Direction is dropped: multipliers of 1.3 and 0.7 both give an impact of 0.3.
            return Math.abs(mult - 1.0);
        }
        return 0.0;
    }
    
    /**
     * Keeps items whose display name or category contains the search text, ignoring case; for
     * example "ore" matches a name "Iron Ore" as well as any category containing "ore".
     */
    private void updateFilteredItems() {
        // Before init has created the box, the search is treated as empty.
        String searchText = searchBox != null ? searchBox.getValue().toLowerCase().trim() : "";
        
        if (searchText.isEmpty()) {
            // No search text - show all items
            filteredItems = new ArrayList<>(allItems);
        } else {
            // Filter items based on search text
            filteredItems = allItems.stream()
                .filter(item -> item.getDisplayName().toLowerCase().contains(searchText) ||
                              item.getCategory().toLowerCase().contains(searchText))
                .collect(Collectors.toList());
        }
        
        // Only reset scroll when the text actually changed (not on every frame)
        if (!searchText.equals(lastSearchText)) {
            scrollOffset = 0;
            lastSearchText = searchText;
        }
        // Keeps scrollOffset in range after the list shrinks: if a sync cuts 20 items to 9 while
        // the offset is 12, it becomes 9 - 6 = 3; six or fewer items always give 0.
        if (filteredItems.size() <= MAX_VISIBLE_ITEMS) {
            scrollOffset = 0;
        } else if (scrollOffset > filteredItems.size() - MAX_VISIBLE_ITEMS) {
            scrollOffset = Math.max(0, filteredItems.size() - MAX_VISIBLE_ITEMS);
        }
    }
    
    /**
     * Draws the rows from scrollOffset up to six entries later, clearing and then resetting
     * hoveredItem as it goes.
     */
    private void renderItemList(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int startIndex = scrollOffset;
        int endIndex = Math.min(startIndex + MAX_VISIBLE_ITEMS, filteredItems.size());
        
        // Reset hovered item before checking
        hoveredItem = null;
        
        for (int i = startIndex; i < endIndex; i++) {
            MarketplaceItem item = filteredItems.get(i);
            // Rows are 20 px apart with a 2 px top inset, so the third visible row is drawn at 50
            // + 2 × 20 + 2 = 92.
            int yPos = LIST_Y + (i - startIndex) * ITEM_HEIGHT + 2;
            
            // Check if mouse is hovering over this row (absolute coordinates)
            int x = (width - imageWidth) / 2;
            int y = (height - imageHeight) / 2;
            // The hover zone stops 10 px short of the right edge, which keeps the scrollbar strip
            // (starting 8 px from the edge) from counting as a row.
            boolean isHovered = mouseX >= x + LIST_X && mouseX < x + LIST_X + LIST_WIDTH - 10 &&
                              mouseY >= y + yPos && mouseY < y + yPos + ITEM_HEIGHT;
            
            if (isHovered) {
                // Highlight entire row with a subtle background
                guiGraphics.fill(LIST_X, yPos, LIST_WIDTH, yPos + ITEM_HEIGHT, 0x22FFFFFF);
                // Only one row can match the pointer, so at most one item is remembered per frame.
                hoveredItem = item;
            }
            
            // Item icon
            guiGraphics.renderItem(item.getItemStack(), LIST_X + 2, yPos + 2);
            
            // Item name with truncation
            String displayName = item.getDisplayName();
            String nameToRender = displayName;
            if (font.width(displayName) > MAX_ITEM_NAME_WIDTH) {
                // Removes one character at a time from the end until the name plus "..." fits in
                // 150 px; the length check ends the loop if even an empty name with "..." is too
                // wide.
                while (font.width(nameToRender + "...") > MAX_ITEM_NAME_WIDTH && nameToRender.length() > 0) {
                    nameToRender = nameToRender.substring(0, nameToRender.length() - 1);
                }
                nameToRender = nameToRender + "...";
            }
            
            guiGraphics.drawString(font, nameToRender, LIST_X + 25, yPos + 6, 0xFFFFFF, false);

            // Event impact indicator — shows ▲ when price is pushed up, ▼ when pushed down
            MarketEvent evt = MarketEventManager.getActiveEvent();
            if (evt != null && evt.affectsCategory(item.getCategory())) {
                double mult = item.isBuyItem() ? evt.getBuyMultiplier() : evt.getSellMultiplier();
                if (mult > 1.0) guiGraphics.drawString(font, "▲", 180, yPos + 6, 0xFF5555, false);
                else if (mult < 1.0) guiGraphics.drawString(font, "▼", 180, yPos + 6, 0x55FF55, false);
            }

            // Item price
            String priceText = String.format("%.1f credits", item.getPrice());
            guiGraphics.drawString(font, priceText, 190, yPos + 6, 0xFFFF00, false);
        }
    }
    
    /**
     * Wheel up gives a positive scrollY and lowers the offset; fractional deltas under 1 truncate
     * to 0 and do not move the list. With 9 items the offset is clamped to 0–3.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (filteredItems.size() > MAX_VISIBLE_ITEMS) {
            scrollOffset = Math.max(0, Math.min(filteredItems.size() - MAX_VISIBLE_ITEMS, scrollOffset - (int)scrollY));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }
    
    /**
     * The search box does not notify the screen of edits, so each tick compares its value with
     * lastSearchText and refilters when they differ.
     */
    @Override
    public void containerTick() {
        super.containerTick();
        
        // Check if search text has changed and update filtered items
        if (searchBox != null) {
            String currentText = searchBox.getValue();
            if (!currentText.equals(lastSearchText)) {
                updateFilteredItems();
            }
        }
    }
    
    /**
     * The order matters: while the box has focus, the inventory key and ESC are caught before
     * anything that would close the screen. Only after that is an unfocused ESC treated as closing
     * the terminal.
     */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        
        // If the search box is focused, handle focus out keys first
        if (searchBox != null && searchBox.isFocused()) {
            
            // Swallow the inventory key (usually E) so typing it doesn't close the GUI
            if (this.minecraft.options.keyInventory.matches(keyCode, scanCode)) {
                return true;
            }
                
            // If user presses ESC, just clear focus instead of closing
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                searchBox.setFocused(false);
                return true;
            }
            
            // Otherwise let the search box handle it
            if (searchBox.keyPressed(keyCode, scanCode, modifiers)) {
                return true;
            }
        }
        
        // Handle ESC using Minecraft's standard closing mechanism (when not typing in search box)
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) { // ESC
            this.minecraft.player.closeContainer();
            return true;
        }
        
        // Remaining keys reach the container screen, which handles its own close keys and the
        // focused widgets.
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
    
    /**
     * Typed characters go to the focused search box first so they are not handled as screen
     * shortcuts.
     */
    @Override
    public boolean charTyped(char character, int modifiers) {
        // Forward the character to the search box if it's focused
        if (searchBox != null && searchBox.isFocused()) {
            return searchBox.charTyped(character, modifiers);
        }
        return super.charTyped(character, modifiers);
    }
    
    /**
     * Checks run in a fixed order: view buttons, scrollbar, tabs, item rows, column headers, then
     * the widgets via super. The first match consumes the click.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int x = (width - imageWidth) / 2;
        int y = (height - imageHeight) / 2;
        
        // Main menu clicks
        if (currentView == ViewState.MAIN_MENU) {
            // Same rectangles that renderLabels draws for the two menu buttons, here in absolute
            // coordinates.
            int menuBtnX = 20;
            int menuBtnY = 60;
            int menuBtnWidth = 200;
            int menuBtnHeight = 30;
            
            if (mouseX >= x + menuBtnX && mouseX < x + menuBtnX + menuBtnWidth &&
                mouseY >= y + menuBtnY && mouseY < y + menuBtnY + menuBtnHeight) {
                minecraft.player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 0.7f, 1.0f);
                this.currentView = ViewState.MARKET;
                updateWidgetVisibility();
                return true;
            }
            
            // Quest board button (below market button)
            int questBtnY = menuBtnY + menuBtnHeight + 10;
            if (mouseX >= x + menuBtnX && mouseX < x + menuBtnX + menuBtnWidth &&
                mouseY >= y + questBtnY && mouseY < y + questBtnY + menuBtnHeight) {
                minecraft.player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 0.7f, 1.0f);
                currentView = ViewState.QUESTS;
                updateWidgetVisibility();
                return true;
            }
            return super.mouseClicked(mouseX, mouseY, button);
        }

        // Quest board clicks
        if (currentView == ViewState.QUESTS) {
            // Clicks that hit no quest button reach the Back and Logout widgets through super.
            if (handleQuestClick(mouseX, mouseY)) return true;
            return super.mouseClicked(mouseX, mouseY, button); // pass to backButton
        }
        
        // Handle scrollbar click/drag
        if (button == 0 && filteredItems.size() > MAX_VISIBLE_ITEMS) {
            int scrollbarX = x + LIST_X + LIST_WIDTH - 8;
            int scrollbarY = y + LIST_Y;
            int scrollbarHeight = LIST_HEIGHT;
            int maxScroll = filteredItems.size() - MAX_VISIBLE_ITEMS;
            int thumbHeight = Math.max(10, (scrollbarHeight * MAX_VISIBLE_ITEMS) / filteredItems.size());
            // Recomputes the thumb exactly as renderBg does, so a click hits where the thumb is
            // drawn.
            int thumbY = scrollbarY + (scrollbarHeight - thumbHeight) * scrollOffset / Math.max(1, maxScroll);

            // Click on the thumb itself — preserve grab offset
            if (mouseX >= scrollbarX && mouseX < scrollbarX + 6 &&
                mouseY >= thumbY && mouseY < thumbY + thumbHeight) {
                isDraggingScrollbar = true;
                // Grabbing the thumb 15 px below its top keeps that 15 px gap for the whole drag.
                dragClickOffset = (int) mouseY - thumbY;
                return true;
            }

            // Click on the track — jump thumb center to click position
            if (mouseX >= scrollbarX && mouseX < scrollbarX + 6 &&
                mouseY >= scrollbarY && mouseY < scrollbarY + scrollbarHeight) {
                isDraggingScrollbar = true;
                // A track click centres the thumb on the pointer at once and starts a drag from
                // there.
                dragClickOffset = thumbHeight / 2;
                updateScrollFromMouseY((int) mouseY, y, thumbHeight, scrollbarHeight, maxScroll);
                return true;
            }
        }
        
        // Handle tab switching
        if (mouseX >= x + 160 && mouseX < x + 220 && mouseY >= y + 8 && mouseY < y + 32) {
            if (!menu.isBuyTab()) {
                minecraft.player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 0.7f, 1.0f);
                menu.switchTab();
                PacketHandler.sendToServer(new SwitchTabPacket());
                initializeMarketItems();
                scrollOffset = 0;
                if (searchBox != null) {
                    searchBox.setTextColor(0x00FF00);
                    updateFilteredItems();
                    lastSearchText = searchBox.getValue().toLowerCase().trim();
                }
            }
            return true;
        }
        
        if (mouseX >= x + 230 && mouseX < x + 290 && mouseY >= y + 8 && mouseY < y + 32) {
            if (menu.isBuyTab()) {
                minecraft.player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 0.7f, 1.0f);
                menu.switchTab();
                PacketHandler.sendToServer(new SwitchTabPacket());
                initializeMarketItems();
                scrollOffset = 0;
                if (searchBox != null) {
                    searchBox.setTextColor(0x00FFFF);
                    updateFilteredItems();
                    lastSearchText = searchBox.getValue().toLowerCase().trim();
                }
            }
            return true;
        }
        
        // Handle item clicks
        if (mouseX >= x + LIST_X && mouseX < x + LIST_X + LIST_WIDTH - 10 &&
            mouseY >= y + LIST_Y && mouseY < y + LIST_Y + LIST_HEIGHT) {
            
            // Converts the pointer's height to a row: a click 45 px below the list top gives 45 /
            // 20 = 2, plus scrollOffset.
            int clickedIndex = (int)((mouseY - y - LIST_Y) / ITEM_HEIGHT) + scrollOffset;
            // Rejects clicks on empty space below the last item when fewer than six rows are
            // shown.
            if (clickedIndex >= 0 && clickedIndex < filteredItems.size()) {
                MarketplaceItem clickedItem = filteredItems.get(clickedIndex);
                handleItemClick(clickedItem, button);
                return true;
            }
        }

        // Handle column header sort click
        int headerY = y + LIST_Y - 12;
        if (mouseX >= x + LIST_X + 25 && mouseX < x + LIST_X + 120 &&
            mouseY >= headerY && mouseY < headerY + 10) {
            if (currentSortColumn == SortColumn.ITEM) sortAscending = !sortAscending;
            else { currentSortColumn = SortColumn.ITEM; sortAscending = true; }
            sortItems(); updateFilteredItems();
            return true;
        }
        if (mouseX >= x + LIST_X + 165 && mouseX < x + LIST_X + 200 &&
            mouseY >= headerY && mouseY < headerY + 10) {
            if (currentSortColumn == SortColumn.EVENT) sortAscending = !sortAscending;
            else { currentSortColumn = SortColumn.EVENT; sortAscending = true; }
            sortItems(); updateFilteredItems();
            return true;
        }
        if (mouseX >= x + LIST_X + 200 && mouseX < x + LIST_X + LIST_WIDTH &&
            mouseY >= headerY && mouseY < headerY + 10) {
            if (currentSortColumn == SortColumn.PRICE) sortAscending = !sortAscending;
            else { currentSortColumn = SortColumn.PRICE; sortAscending = true; }
            sortItems(); updateFilteredItems();
            return true;
        }

        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * Re-derives the thumb size from the current list size each time, because the list can change
     * during a drag.
     */
    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (isDraggingScrollbar && filteredItems.size() > MAX_VISIBLE_ITEMS) {
            int y = (height - imageHeight) / 2;
            int scrollbarHeight = LIST_HEIGHT;
            int maxScroll = filteredItems.size() - MAX_VISIBLE_ITEMS;
            int thumbHeight = Math.max(10, (scrollbarHeight * MAX_VISIBLE_ITEMS) / filteredItems.size());
            updateScrollFromMouseY((int) mouseY, y, thumbHeight, scrollbarHeight, maxScroll);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    /**
     * Turns the pointer height into a thumb top position clamped to the track, then scales it to
     * an offset. With thumb 60, track 60 and maximum offset 6, a pointer 45 px down with a 15 px
     * grab gives 30 px and round(30 × 6 / 60) = 3.
     */
    private void updateScrollFromMouseY(int mouseY, int guiY, int thumbHeight, int scrollbarHeight, int maxScroll) {
        int scrollbarY = guiY + LIST_Y;
        int trackHeight = scrollbarHeight - thumbHeight;
        int thumbTop = mouseY - dragClickOffset - scrollbarY;
        thumbTop = Math.max(0, Math.min(trackHeight, thumbTop));
        // A zero-length track leaves scrollOffset as it was instead of dividing by zero.
        if (trackHeight > 0) {
            scrollOffset = Math.round((float) thumbTop * maxScroll / trackHeight);
            scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset));
        }
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Ends a scrollbar drag and consumes the release; other releases reach the widgets.
        if (button == 0 && isDraggingScrollbar) {
            isDraggingScrollbar = false;
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }
    
    /**
     * Left clicks only. In sell mode a plain click sends 1 without checking the inventory, Ctrl
     * and Shift send at most 10 and 64 of what is carried, and both together send
     * Integer.MAX_VALUE, leaving the server to limit it.
     */
    private void handleItemClick(MarketplaceItem marketItem, int mouseButton) {
        if (mouseButton != 0) return; // Only handle left-click
        
        ResourceLocation itemId = marketItem.getId();
        int amount = 1; // Default amount
        
        if (!menu.isBuyTab()) {
            // SELL MODE: Modifiers determine amount to SELL
            boolean isShiftDown = Screen.hasShiftDown();
            boolean isControlDown = Screen.hasControlDown();

            if (isShiftDown && isControlDown) {
                amount = Integer.MAX_VALUE; // Sell as many as possible
            } else if (isShiftDown) {
                amount = Math.min(64, menu.getItemCountInInventory(itemId)); // Sell stack
            } else if (isControlDown) {
                amount = Math.min(10, menu.getItemCountInInventory(itemId)); // Sell 10
            }
            
            // Only Shift or Ctrl clicks on an item that is not carried produce 0 here, and those
            // send no packet.
            if (amount > 0) {
                // Send sell packet
                PacketHandler.sendToServer(new SellItemPacket(itemId, amount));
            }
        } else {
            // BUY MODE: Modifiers determine amount to BUY
            boolean isShiftDown = Screen.hasShiftDown();
            boolean isControlDown = Screen.hasControlDown();

            // Buy amounts are capped by getMaxAffordableAmount: with 37 affordable, Shift+Ctrl
            // gives 37, Shift 37, Ctrl 10 and a plain click 1.
            if (isShiftDown && isControlDown) {
                amount = menu.getMaxAffordableAmount(itemId);
            } else if (isShiftDown) {
                amount = Math.min(64, menu.getMaxAffordableAmount(itemId));
            } else if (isControlDown) {
                amount = Math.min(10, menu.getMaxAffordableAmount(itemId));
            } else {
                // Normal click: buy 1
                amount = Math.min(1, menu.getMaxAffordableAmount(itemId));
            }

            // Zero affordable sends nothing and plays a break sound as feedback instead.
            if (amount > 0) {
                PacketHandler.sendToServer(new BuyItemPacket(itemId, amount));
            } else {
                // Failure sound when nothing can be afforded
                minecraft.player.playSound(net.minecraft.sounds.SoundEvents.ITEM_BREAK, 0.8f, 0.6f);
            }
        }
    }
    
    /**
     * Helper method to truncate strings and add "..." if too long
     */
    private String truncateString(String text, int maxWidth) {
        if (font.width(text) <= maxWidth) {
            return text;
        }
        
        String ellipsis = "...";
        int ellipsisW = font.width(ellipsis);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length() && font.width(sb.toString() + text.charAt(i)) + ellipsisW <= maxWidth; i++) {
            sb.append(text.charAt(i));
        }
        return sb + ellipsis;
    }

    // -----------------------------------------------------------------------
    // Quest Board View
    // -----------------------------------------------------------------------

    private void renderQuestBoard(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int goldColor  = 0xFFAA00;
        int textColor  = 0xFFCC66;
        int dimColor   = 0x886644;

        // Header
        guiGraphics.drawString(font, "QUEST BOARD", 10, 8, goldColor, false);
        guiGraphics.drawString(font, String.format("Credits: %.1f", getPlayerCredits()), 10, 20, textColor, false);

        int rep = PlayerQuestData.getClientReputation();
        int completed = PlayerQuestData.getClientQuestsCompleted();
        guiGraphics.drawString(font, "Rep: " + rep + "  |  Done: " + completed, 160, 20, dimColor, false);

        // --- Available Quests ---
        guiGraphics.drawString(font, "Available Quests", 10, 36, goldColor, false);
        // Board entries whose ids appear in the client's used-quest ids are left out, and
        // handleQuestClick applies the same filter so rows stay aligned.
        List<Quest> board = PlayerQuestData.getClientBoard()
            .stream().filter(q -> !PlayerQuestData.getClientUsedQuestIds().contains(q.getId())).collect(Collectors.toList());
        int yOff = 47;
        for (int i = 0; i < board.size() && i < 10; i++) {
            Quest q = board.get(i);
            String fullDesc = q.getDescription();
            String displayDesc = truncateString(fullDesc, MAX_QUEST_DESC_PX);
            String reward = String.format("+%.0f cr", q.getReward());
            // Rows that are not AVAILABLE still take up 11 px but get no Accept button.
            boolean isAvail = q.getStatus() == Quest.QuestStatus.AVAILABLE;

            guiGraphics.drawString(font, displayDesc, 12, yOff, textColor, false);
            guiGraphics.drawString(font, reward, 190, yOff, 0x44DD44, false);

            // Hover tooltip for truncated descriptions
            if (!displayDesc.equals(fullDesc)) {
                int descW = font.width(displayDesc);
                // The full-text tooltip appears only while the pointer is over the drawn,
                // truncated text, in a band 10 px tall.
                if (mouseX >= leftPos + 12 && mouseX < leftPos + 12 + descW &&
                    mouseY >= topPos + yOff - 1 && mouseY < topPos + yOff + 9) {
                    guiGraphics.renderTooltip(font, Component.literal(fullDesc), mouseX - leftPos, mouseY - topPos);
                }
            }

            // Accept button
            if (isAvail) {
                int btnX = 240, btnW = 40;
                int absX = leftPos + btnX, absY = topPos + yOff - 2;
                boolean hovered = mouseX >= absX && mouseX < absX + btnW &&
                                  mouseY >= absY && mouseY < absY + 12;
                guiGraphics.fill(btnX, yOff - 2, btnX + btnW, yOff + 10, hovered ? 0xFF886600 : 0xFF443300);
                guiGraphics.drawString(font, "Accept", btnX + 3, yOff,
                    hovered ? 0xFFFFAA00 : dimColor, false);
            }
            yOff += 11;
        }

        // --- Active Quests ---
        yOff += 4;
        // The "/5" is fixed text; only the count comes from the quest data.
        guiGraphics.drawString(font, "Your Active Quests (" +
            PlayerQuestData.getClientActiveQuests().size() + "/5)",
            10, yOff, goldColor, false);
        yOff += 11;

        List<Quest> active = PlayerQuestData.getClientActiveQuests();
        if (active.isEmpty()) {
            guiGraphics.drawString(font, "No active quests", 12, yOff, dimColor, false);
        } else {
            for (int i = 0; i < active.size(); i++) {
                Quest q = active.get(i);
                String fullDesc = q.getDescription();
                String displayDesc = truncateString(fullDesc, 130);  // slightly shorter for active quests
                String progress = q.getCurrentAmount() + "/" + q.getRequiredAmount();
                guiGraphics.drawString(font, displayDesc, 12, yOff, textColor, false);
                guiGraphics.drawString(font, progress, 155, yOff,
                    q.isCompleted() ? 0x44FF44 : 0xAAAA66, false);

                // Hover tooltip for truncated descriptions
                if (!displayDesc.equals(fullDesc)) {
                    int descW = font.width(displayDesc);
                    if (mouseX >= leftPos + 12 && mouseX < leftPos + 12 + descW &&
                        mouseY >= topPos + yOff - 1 && mouseY < topPos + yOff + 9) {
                        guiGraphics.renderTooltip(font, Component.literal(fullDesc), mouseX - leftPos, mouseY - topPos);
                    }
                }

                // Progress bar
                int barX = 190, barW = 40;
                // Fill fraction of the 40 px bar: 3 of 8 gives 0.375, or 15 px; Math.min below
                // stops overshooting progress from drawing past the bar.
                float pct = (float) q.getCurrentAmount() / q.getRequiredAmount();
                guiGraphics.fill(barX, yOff, barX + barW, yOff + 8, 0xFF222200);
                guiGraphics.fill(barX, yOff, barX + (int)(barW * Math.min(1f, pct)), yOff + 8,
                    q.isCompleted() ? 0xFF44FF44 : 0xFFFFAA00);

                // Turn in button (only when completed)
                if (q.isCompleted()) {
                    // Turn In sits 4 px right of the progress bar: 190 + 40 + 4 = 234, ending at
                    // 269, before Drop at 280.
                    int btnX = barX + barW + 4, btnW = 35;
                    int absX = leftPos + btnX, absY = topPos + yOff - 2;
                    boolean hovered = mouseX >= absX && mouseX < absX + btnW &&
                                      mouseY >= absY && mouseY < absY + 12;
                    guiGraphics.fill(btnX, yOff - 2, btnX + btnW, yOff + 10,
                        hovered ? 0xFF006600 : 0xFF003300);
                    guiGraphics.drawString(font, "Turn In", btnX + 2, yOff,
                        hovered ? 0xFF44FF44 : 0xFF22AA22, false);
                }

                // Abandon button (red, always visible for active quests)
                int abBtnX = 280, abBtnW = 32;
                int abAbsX = leftPos + abBtnX, abAbsY = topPos + yOff - 2;
                boolean abandonHovered = mouseX >= abAbsX && mouseX < abAbsX + abBtnW &&
                                    mouseY >= abAbsY && mouseY < abAbsY + 12;
                guiGraphics.fill(abBtnX, yOff - 2, abBtnX + abBtnW, yOff + 10,
                    abandonHovered ? 0xFF660000 : 0xFF330000);
                guiGraphics.drawString(font, "Drop", abBtnX + 3, yOff,
                    abandonHovered ? 0xFFFF4444 : 0xFF884444, false);

                yOff += 11;
            }
        }
    }

    /**
     * Recomputes the filtered board and steps yOff exactly as renderQuestBoard does, so the hit
     * boxes match the drawn buttons. Returns false when no button was hit so mouseClicked can pass
     * the click on.
     */
    private boolean handleQuestClick(double mouseX, double mouseY) {
        List<Quest> board = PlayerQuestData.getClientBoard()
            .stream().filter(q -> !PlayerQuestData.getClientUsedQuestIds().contains(q.getId())).collect(Collectors.toList());
        int yOff = 47;
        for (int i = 0; i < board.size() && i < 10; i++) {
            Quest q = board.get(i);
            // Check accept button only if AVAILABLE
            if (q.getStatus() == Quest.QuestStatus.AVAILABLE) {
                int btnX = leftPos + 240, btnW = 40;
                int absY = topPos + yOff - 2;
                if (mouseX >= btnX && mouseX < btnX + btnW && mouseY >= absY && mouseY < absY + 12) {
                    minecraft.player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 0.7f, 1.0f);
                    PacketHandler.sendToServer(new AcceptQuestPacket(q.getId()));
                    return true;
                }
            }
            // Advances for every board row, including rows without a button, as the renderer does.
            yOff += 11;
        }
        // Matches the renderer's 4 px gap plus the 11 px header: with three board rows, 47 + 33 =
        // 80, so the first active row sits at 95.
        yOff += 4 + 11; // skip past header
        List<Quest> active = PlayerQuestData.getClientActiveQuests();
        for (int i = 0; i < active.size(); i++) {
            Quest q = active.get(i);
            // Check Turn In button
            if (q.isCompleted()) {
                int barX = 190, barW = 40;
                int btnX = leftPos + barX + barW + 4, btnW = 35;
                int absY = topPos + yOff - 2;
                if (mouseX >= btnX && mouseX < btnX + btnW && mouseY >= absY && mouseY < absY + 12) {
                    minecraft.player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 0.7f, 1.2f);
                    PacketHandler.sendToServer(new CompleteQuestPacket(q.getId()));
                    return true;
                }
            }
            // Check Abandon button (280, yOff-2, 32x12)
            int abBtnX = leftPos + 280, abBtnW = 32;
            int abAbsY = topPos + yOff - 2;
            if (mouseX >= abBtnX && mouseX < abBtnX + abBtnW && mouseY >= abAbsY && mouseY < abAbsY + 12) {
                minecraft.player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 0.5f, 0.7f);
                PacketHandler.sendToServer(new AbandonQuestPacket(q.getId()));
                return true;
            }
            yOff += 11;
        }
        return false;
    }
}
