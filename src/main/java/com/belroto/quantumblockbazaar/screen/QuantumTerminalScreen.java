/*
 * Client-side screen for a terminal menu that opens on a main menu and switches between a market
 * list, a quest board, a transaction log and a settings page, all drawn by hand inside one
 * container screen. Clicks, keys and scroll events are routed by the current view. Trades, quest
 * actions, tab switches and settings changes go to the server as packets, while favorites,
 * sorting, filtering and selection stay on the client. The market list is rebuilt from the client
 * catalog into allItems, sorted, then narrowed into filteredItems. The renderer, the scrollbar and
 * the click handlers all index filteredItems through one shared scrollOffset. Server pushes arrive
 * through onMarketplaceSynced and onSettingsSynced, which refresh the list or the settings drafts.
 */
package com.belroto.quantumblockbazaar.screen;

import com.belroto.quantumblockbazaar.capability.CreditAmount;
import com.belroto.quantumblockbazaar.capability.PlayerCredits;
import com.belroto.quantumblockbazaar.capability.TransactionHistory;
import com.belroto.quantumblockbazaar.client.ClientPreferencesManager;
import com.belroto.quantumblockbazaar.client.ClientSettingsState;
import com.belroto.quantumblockbazaar.client.FavoritesManager;
import com.belroto.quantumblockbazaar.config.MarketplaceDifficulty;
import com.belroto.quantumblockbazaar.config.QuestDifficulty;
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
import com.belroto.quantumblockbazaar.network.RequestSettingsPacket;
import com.belroto.quantumblockbazaar.network.RerollQuestPacket;
import com.belroto.quantumblockbazaar.network.SellAllPacket;
import com.belroto.quantumblockbazaar.network.SellItemPacket;
import com.belroto.quantumblockbazaar.network.SwitchTabPacket;
import com.belroto.quantumblockbazaar.network.UpdateSettingsPacket;
import com.belroto.quantumblockbazaar.quest.PlayerQuestData;
import com.belroto.quantumblockbazaar.quest.Quest;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import org.lwjgl.glfw.GLFW;

/**
 * Every view is painted from fields each frame, and the widgets are rebuilt in init, so the fields
 * hold what must survive a resize. The click handlers repeat the layout numbers used when drawing,
 * so moving an element means changing both the drawing code and the matching hit test.
 */
public class QuantumTerminalScreen extends AbstractContainerScreen<QuantumTerminalContainer> {
    private static final ResourceLocation TEXTURE =
        ResourceLocation.fromNamespaceAndPath("quantumblockbazaar", "textures/gui/quantum_terminal.png");

    /**
     * Panel size; the origin x,y used throughout is the centre offset, e.g. a 854-wide window
     * gives x = (854 - 320) / 2 = 267.
     */
    private static final int GUI_WIDTH = 320;
    private static final int GUI_HEIGHT = 260;
    private static final int LIST_X = 10;
    private static final int LIST_Y = 50;
    private static final int LIST_WIDTH = 280;
    private static final int LIST_HEIGHT = 120;
    /**
     * Row height times MAX_VISIBLE_ITEMS equals LIST_HEIGHT (20 * 6 = 120), and row hit testing
     * divides by this value, so changing one of the three without the others makes clicks miss the
     * drawn rows.
     */
    private static final int ITEM_HEIGHT = 20;
    private static final int MAX_VISIBLE_ITEMS = 6;
    private static final int SEARCH_X = 10;
    private static final int SEARCH_Y = 190;
    private static final int SEARCH_WIDTH = 140;
    private static final int SEARCH_HEIGHT = 18;

    /**
     * Index in filteredItems of the first drawn row. updateFilteredItems, mouseScrolled and the
     * scrollbar drag keep it between 0 and size - MAX_VISIBLE_ITEMS, and it is forced to 0 when
     * the list fits.
     */
    private int scrollOffset = 0;
    private Button closeButton;
    private List<MarketplaceItem> allItems = new ArrayList<>();
    private List<MarketplaceItem> filteredItems = new ArrayList<>();

    private EditBox searchBox;
    /**
     * Normalized search text that was last filtered on; containerTick compares against it to
     * notice typing, and a change resets scrollOffset to the top.
     */
    private String lastSearchText = "";
    /**
     * Set when '/' focused the search box, so that the character event following the key press is
     * swallowed instead of typed.
     */
    private boolean suppressNextSearchShortcutChar;
    private Button oneButton;
    private Button stackButton;
    private Button maxButton;
    /**
     * Selection is held by id, not by item object, because allItems is replaced on each catalog
     * sync and tab switch; getSelectedItem looks the id up again every time.
     */
    private ResourceLocation selectedItemId;

    private Button categoryButton;
    /**
     * Distinct lower-cased categories of the current tab, sorted; selectedCategory is either "All"
     * or one of these.
     */
    private List<String> categories = new ArrayList<>();
    private String selectedCategory = "All";

    private Button sellAllButton;
    /**
     * Epoch milliseconds until which the Sell All confirmation stays armed; 0 means disarmed.
     */
    private long sellAllArmedUntil = 0L;
    /**
     * Moment the confirmation was armed, used to ignore a second click that lands within 500 ms of
     * the first.
     */
    private long sellAllArmedAt = 0L;

    /**
     * Row offsets for the transaction log and the active quest list; both are clamped again while
     * drawing, because the lists can shrink between frames.
     */
    private int historyScroll = 0;
    private int questActiveScroll = 0;

    private enum SortColumn { ITEM, PRICE, EVENT }

    private SortColumn currentSortColumn = SortColumn.ITEM;
    private boolean sortAscending = true;
    private boolean isDraggingScrollbar = false;
    /**
     * Distance from the thumb top to the point where it was grabbed, so a drag keeps the thumb
     * under the same spot of the cursor.
     */
    private int dragClickOffset = 0;

    private enum ViewState {
        MAIN_MENU,
        MARKET,
        QUESTS,
        HISTORY,
        SETTINGS
    }

    private enum MarketAmount {
        ONE,
        STACK,
        MAX
    }

    private ViewState currentView = ViewState.MAIN_MENU;
    private Button backButton;
    private Button marketplaceDifficultyButton;
    private Button questDifficultyButton;
    private Button autoSellMessagesButton;
    private Button applySettingsButton;
    /**
     * Draft presets shown on the settings page. They reach the server only through Apply, and are
     * reset from ClientSettingsState when the page opens or a sync arrives.
     */
    private MarketplaceDifficulty draftMarketplaceDifficulty = MarketplaceDifficulty.STANDARD;
    private QuestDifficulty draftQuestDifficulty = QuestDifficulty.STANDARD;
    /**
     * Becomes true once a draft is cycled after loading; Apply is enabled only while it holds.
     */
    private boolean settingsDirty;
    /**
     * True from sending a settings request or Apply until onSettingsSynced runs; while set, the
     * preset buttons and Apply are disabled so drafts are not edited against stale values.
     */
    private boolean settingsSnapshotPending;
    /**
     * Remembers that the last toggle of the personal preference could not be persisted, so the
     * settings page shows a session-only warning.
     */
    private boolean autoSellPreferenceSaveFailed;

    /**
     * Row under the cursor, cleared and recomputed by renderItemList each frame and read
     * afterwards by renderLabels for the tooltip.
     */
    private MarketplaceItem hoveredItem = null;

    /**
     * Pixel width past which a list name is cut with an ellipsis; a cut name is then shown in full
     * in the hover tooltip.
     */
    private static final int MAX_ITEM_NAME_WIDTH = 150;
    private static final int HISTORY_VISIBLE_ROWS = 15;
    private static final int QUEST_CONTENT_LEFT = 10;
    private static final int QUEST_CONTENT_RIGHT = 312;
    private static final int QUEST_DESCRIPTION_X = 12;
    private static final int QUEST_AVAILABLE_FIRST_Y = 47;
    private static final int QUEST_AVAILABLE_MAX_ROWS = 10;
    /**
     * Quest rows start at y 47 and step 11 pixels; each row's background and buttons begin one
     * pixel above the text (QUEST_ROW_TOP_OFFSET) and are 10 pixels high.
     */
    private static final int QUEST_ROW_STEP = 11;
    private static final int QUEST_ROW_TOP_OFFSET = -1;
    private static final int QUEST_ROW_HEIGHT = 10;
    private static final int QUEST_SECTION_GAP = 4;
    private static final int QUEST_COLUMN_GAP = 4;
    private static final int QUEST_AVAILABLE_REWARD_RIGHT = 224;
    private static final int QUEST_AVAILABLE_REWARD_MAX_WIDTH = 68;
    private static final int QUEST_REROLL_X = 228;
    private static final int QUEST_REROLL_WIDTH = 37;
    /**
     * Accept sits right of Roll with a 4-pixel gap: 228 + 37 + 4 = 269, and 269 + 43 ends at 312,
     * the right edge of the quest content.
     */
    private static final int QUEST_ACCEPT_X = QUEST_REROLL_X + QUEST_REROLL_WIDTH + 4;
    private static final int QUEST_ACCEPT_WIDTH = 43;
    private static final int QUEST_ACTIVE_DESCRIPTION_WIDTH = 127;
    private static final int QUEST_ACTIVE_PROGRESS_RIGHT = 185;
    private static final int QUEST_ACTIVE_PROGRESS_WIDTH = 43;
    private static final int QUEST_ACTIVE_BAR_X = 190;
    private static final int QUEST_ACTIVE_BAR_WIDTH = 38;
    private static final int QUEST_TURN_IN_X = 232;
    private static final int QUEST_TURN_IN_WIDTH = 45;
    private static final int QUEST_DROP_X = 280;
    private static final int QUEST_DROP_WIDTH = 32;
    /**
     * Active quest rows shown at once; with more, mouseScrolled moves questActiveScroll through
     * them.
     */
    private static final int QUEST_VISIBLE_ACTIVE = 5;

    /**
     * Builds the item lists before init runs, so searchBox and categoryButton are still null here;
     * updateFilteredItems and initializeMarketItems guard for that and filter with an empty
     * search.
     */
    public QuantumTerminalScreen(QuantumTerminalContainer container, Inventory playerInventory, Component title) {
        super(container, playerInventory, title);
        this.imageWidth = GUI_WIDTH;
        this.imageHeight = GUI_HEIGHT;
        initializeMarketItems();
    }

    /**
     * Called when a new catalog arrives; category, sort order and search text are kept, and the
     * selection survives only if its id is still in the filtered list.
     */
    public void onMarketplaceSynced() {
        initializeMarketItems();
    }

    /**
     * Overwrites the drafts with the synced values and clears both flags, which unlocks the preset
     * buttons after a refresh or an Apply.
     */
    public void onSettingsSynced() {
        this.draftMarketplaceDifficulty = ClientSettingsState.getMarketplaceDifficulty();
        this.draftQuestDifficulty = ClientSettingsState.getQuestDifficulty();
        this.settingsDirty = false;
        this.settingsSnapshotPending = false;
        updateWidgetVisibility();
    }

    @Override
    protected void init() {
        // init runs again on a window resize and rebuilds every widget, so the typed search is
        // read from the old box first and put back into the new one.
        String preservedSearchText = searchBox != null ? searchBox.getValue() : "";
        super.init();

        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;

        searchBox = new EditBox(
            this.font,
            x + SEARCH_X,
            y + SEARCH_Y,
            SEARCH_WIDTH,
            SEARCH_HEIGHT,
            Component.literal("Search...")
        );

        searchBox.setMaxLength(64);
        searchBox.setBordered(true);
        searchBox.setVisible(currentView == ViewState.MARKET);
        // Text colour follows the tab, matching the tab colours in renderBg; the tab click
        // handlers change it again on a switch.
        searchBox.setTextColor(menu.isBuyTab() ? 0x00FF00 : 0x00FFFF);
        searchBox.setValue(preservedSearchText);
        addRenderableWidget(searchBox);

        // The three amount buttons start blank; updateMarketActionButtons gives them their Buy or
        // Sell label and enables them only while an item is selected.
        oneButton = Button.builder(
            Component.empty(),
            b -> sendSelectedMarketAction(MarketAmount.ONE))
            .bounds(x + 154, y + 190, 48, 18)
            .build();
        stackButton = Button.builder(
            Component.empty(),
            b -> sendSelectedMarketAction(MarketAmount.STACK))
            .bounds(x + 204, y + 190, 56, 18)
            .build();
        maxButton = Button.builder(
            Component.empty(),
            b -> sendSelectedMarketAction(MarketAmount.MAX))
            .bounds(x + 262, y + 190, 48, 18)
            .build();
        addRenderableWidget(oneButton);
        addRenderableWidget(stackButton);
        addRenderableWidget(maxButton);

        // Shift-click cycles the categories backwards.
        categoryButton = Button.builder(Component.literal("Cat: " + selectedCategory), b -> cycleCategory(Screen.hasShiftDown()))
            .bounds(x + 68, y + imageHeight - 30, 100, 20).build();
        addRenderableWidget(categoryButton);

        sellAllButton = Button.builder(Component.literal("Sell All"), b -> onSellAllClicked())
            .bounds(x + 172, y + imageHeight - 30, 70, 20).build();
        addRenderableWidget(sellAllButton);

        int btnWidth = 60;
        int btnHeight = 20;
        int btnX = x + imageWidth - btnWidth - 10;
        int btnY = y + imageHeight - btnHeight - 10;

        closeButton = Button.builder(
            Component.literal("Close"),
            b -> {
                if (minecraft != null && minecraft.player != null) {
                    minecraft.player.closeContainer();
                }
            }
        )
        .bounds(btnX, btnY, btnWidth, btnHeight)
        .build();
        addRenderableWidget(closeButton);

        // Back button (for sub-views) - at bottom-left
        int backBtnWidth = 50;
        int backBtnHeight = 20;
        int backBtnX = x + 10;
        int backBtnY = y + imageHeight - backBtnHeight - 10;

        // Only the view and widget visibility change here; search text, selection and settings
        // drafts are kept for the next visit.
        backButton = Button.builder(
            Component.literal("< Back"),
            b -> {
                currentView = ViewState.MAIN_MENU;
                updateWidgetVisibility();
            }
        )
        .bounds(backBtnX, backBtnY, backBtnWidth, backBtnHeight)
        .build();
        addRenderableWidget(backButton);

        marketplaceDifficultyButton = Button.builder(
            Component.empty(),
            button -> {
                // Cycles the enum in declaration order and wraps, e.g. with three constants
                // ordinal 2 goes to (2 + 1) % 3 = 0. Only the draft changes; nothing is sent
                // before Apply.
                MarketplaceDifficulty[] values = MarketplaceDifficulty.values();
                draftMarketplaceDifficulty = values[(draftMarketplaceDifficulty.ordinal() + 1) % values.length];
                settingsDirty = true;
                updateSettingsButtons();
            })
            .bounds(x + 150, y + 42, 150, 20)
            .build();
        addRenderableWidget(marketplaceDifficultyButton);

        questDifficultyButton = Button.builder(
            Component.empty(),
            button -> {
                QuestDifficulty[] values = QuestDifficulty.values();
                draftQuestDifficulty = values[(draftQuestDifficulty.ordinal() + 1) % values.length];
                settingsDirty = true;
                updateSettingsButtons();
            })
            .bounds(x + 150, y + 90, 150, 20)
            .build();
        addRenderableWidget(questDifficultyButton);

        autoSellMessagesButton = Button.builder(
            Component.empty(),
            button -> {
                // The personal toggle takes effect at once; a false persisted() keeps the new
                // value for the session but raises the warning flag.
                ClientPreferencesManager.PreferenceUpdate update =
                    ClientPreferencesManager.toggleAutoSellPayoutMessages();
                autoSellPreferenceSaveFailed = !update.persisted();
                updateSettingsButtons();
            })
            .bounds(x + 150, y + 138, 150, 20)
            .build();
        addRenderableWidget(autoSellMessagesButton);

        applySettingsButton = Button.builder(
            Component.literal("Apply Presets"),
            button -> {
                // Marks the page pending before sending, so the buttons lock until the reply comes
                // back through onSettingsSynced.
                settingsSnapshotPending = true;
                PacketHandler.sendToServer(new UpdateSettingsPacket(
                    draftMarketplaceDifficulty.id(),
                    draftQuestDifficulty.id()));
                updateSettingsButtons();
            })
            .bounds(x + 90, y + 190, 140, 20)
            .build();
        addRenderableWidget(applySettingsButton);

        // Initial visibility
        updateWidgetVisibility();
    }

    /**
     * Shows or hides widgets based on the current view state.
     */
    private void updateWidgetVisibility() {
        // Must be called after any change of view or tab; it also refreshes the settings and
        // market action buttons, whose state depends on both.
        boolean inMarket = currentView == ViewState.MARKET;
        if (searchBox != null) searchBox.setVisible(inMarket);
        if (categoryButton != null) categoryButton.visible = inMarket;
        // Sell All appears only on the sell tab of the market view.
        if (sellAllButton != null)
            sellAllButton.visible = inMarket && !menu.isBuyTab();

        if (backButton != null)
            backButton.visible = inMarket || currentView == ViewState.QUESTS
                || currentView == ViewState.HISTORY
                || currentView == ViewState.SETTINGS;

        boolean inSettings = currentView == ViewState.SETTINGS;
        // Preset controls are shown only to clients allowed to edit; other players see just the
        // personal toggle.
        boolean settingsEditor = ClientSettingsState.canEdit();
        if (marketplaceDifficultyButton != null) {
            marketplaceDifficultyButton.visible = inSettings && settingsEditor;
        }
        if (questDifficultyButton != null) {
            questDifficultyButton.visible = inSettings && settingsEditor;
        }
        if (autoSellMessagesButton != null) {
            autoSellMessagesButton.visible = inSettings;
        }
        if (applySettingsButton != null) {
            applySettingsButton.visible = inSettings && settingsEditor;
        }
        updateSettingsButtons();
        updateMarketActionButtons();
    }

    private void updateSettingsButtons() {
        // Preset buttons work only on the settings page, for an editor, while no snapshot is
        // pending; Apply additionally needs a changed draft.
        boolean editable = currentView == ViewState.SETTINGS && ClientSettingsState.canEdit() && !settingsSnapshotPending;
        if (marketplaceDifficultyButton != null) {
            marketplaceDifficultyButton.setMessage(Component.literal(
                "Price: " + displayName(draftMarketplaceDifficulty.name())));
            marketplaceDifficultyButton.active = editable;
        }
        if (questDifficultyButton != null) {
            questDifficultyButton.setMessage(Component.literal(
                "Quests: " + displayName(draftQuestDifficulty.name())));
            questDifficultyButton.active = editable;
        }
        if (autoSellMessagesButton != null) {
            String state = ClientPreferencesManager.showAutoSellPayoutMessages() ? "On" : "Off";
            autoSellMessagesButton.setMessage(Component.literal("Auto-Sell Messages: " + state));
            autoSellMessagesButton.active = currentView == ViewState.SETTINGS;
            // Without the preset buttons the toggle moves up to their row at y + 42, matching the
            // shorter layout drawn by renderSettings.
            autoSellMessagesButton.setPosition(leftPos + 150, topPos + (ClientSettingsState.canEdit() ? 138 : 42));
        }
        if (applySettingsButton != null) {
            applySettingsButton.active = editable && settingsDirty;
        }
    }

    /**
     * Turns an enum name into a label, e.g. "STANDARD" becomes "Standard"; underscores would be
     * kept as they are.
     */
    private static String displayName(String enumName) {
        String lower = enumName.toLowerCase(Locale.ROOT);
        return Character.toUpperCase(lower.charAt(0)) + lower.substring(1);
    }

    /**
     * Searches only filteredItems, so an item hidden by the current search or category counts as
     * unselected even though its id is kept.
     */
    private MarketplaceItem getSelectedItem() {
        if (selectedItemId == null) return null;
        return filteredItems.stream()
            .filter(item -> item.getId().equals(selectedItemId))
            .findFirst()
            .orElse(null);
    }

    private void updateMarketActionButtons() {
        boolean inMarket = currentView == ViewState.MARKET;
        boolean hasSelection = inMarket && getSelectedItem() != null;
        String verb = menu.isBuyTab() ? "Buy" : "Sell";

        if (oneButton != null) {
            oneButton.visible = inMarket;
            oneButton.active = hasSelection;
            oneButton.setMessage(Component.literal(verb + " One"));
        }
        if (stackButton != null) {
            stackButton.visible = inMarket;
            stackButton.active = hasSelection;
            stackButton.setMessage(Component.literal(verb + " Stack"));
        }
        if (maxButton != null) {
            maxButton.visible = inMarket;
            maxButton.active = hasSelection;
            maxButton.setMessage(Component.literal(verb + " Max"));
        }
    }

    /**
     * Drops the selection once the filter hides the item, so the action buttons cannot act on a
     * row the list no longer shows.
     */
    private void clearSelectionIfHidden() {
        if (selectedItemId != null
            && filteredItems.stream().noneMatch(item -> item.getId().equals(selectedItemId))) {
            selectedItemId = null;
        }
        updateMarketActionButtons();
    }

    private void cycleCategory(boolean backwards) {
        List<String> cycle = new ArrayList<>();
        cycle.add("All");
        cycle.addAll(categories);
        int idx = cycle.indexOf(selectedCategory);
        if (idx < 0) idx = 0;
        // Adding cycle.size() keeps the value non-negative before the modulo: with [All, food,
        // tools] at index 0, going back gives (0 - 1 + 3) % 3 = 2, which is tools.
        idx = (idx + (backwards ? -1 : 1) + cycle.size()) % cycle.size();
        selectedCategory = cycle.get(idx);
        categoryButton.setMessage(Component.literal("Cat: " + selectedCategory));
        scrollOffset = 0;
        updateFilteredItems();
    }

    private void disarmSellAll() {
        sellAllArmedUntil = 0L;
        if (sellAllButton != null) sellAllButton.setMessage(Component.literal("Sell All"));
    }

    /**
     * Two-step confirmation. The first click prices the inventory on the client and, if anything
     * is sellable, arms the button for 4 seconds with the preview total as its label. A second
     * click inside that window sends SellAllPacket and disarms it; containerTick disarms it when
     * the window expires.
     */
    private void onSellAllClicked() {
        long now = System.currentTimeMillis();
        if (sellAllArmedUntil > now) {
            // A second click within 500 ms of arming is ignored while the button stays armed, so a
            // double-click cannot confirm by accident.
            if (now - sellAllArmedAt < 500L) return;
            PacketHandler.sendToServer(new SellAllPacket());
            disarmSellAll();
            return;
        }
        long totalCreditUnits = 0L;
        int stacks = 0;
        // Only the main inventory list is summed; each stack adds its rounded unit price times its
        // count, and stacks with a unit price of 0 or less are skipped and not counted.
        for (ItemStack stack : minecraft.player.getInventory().items) {
            double price = MarketplaceRegistry.getClientBulkSellPrice(stack);
            long unitPrice = QuantumTerminalContainer.roundedUnitPrice(price);
            if (unitPrice > 0) {
                try {
                    // addExact and multiplyExact throw on long overflow instead of wrapping, and
                    // the catch turns that into the failure sound without arming.
                    totalCreditUnits = Math.addExact(
                        totalCreditUnits,
                        Math.multiplyExact(unitPrice, stack.getCount()));
                    stacks++;
                } catch (ArithmeticException overflow) {
                    // The total overflowed; reject the preview instead of throwing.
                    minecraft.player.playSound(SoundEvents.ITEM_BREAK, 0.8F, 0.6F);
                    return;
                }
            }
        }
        // Nothing sellable: the failure sound plays and the button stays disarmed.
        if (stacks == 0) {
            minecraft.player.playSound(SoundEvents.ITEM_BREAK, 0.8F, 0.6F);
            return;
        }
        sellAllArmedAt = now;
        sellAllArmedUntil = now + 4000L;
        sellAllButton.setMessage(Component.literal("+" + formatCreditUnits(totalCreditUnits) + " cr?"));
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;

        boolean isBuy = menu.isBuyTab();
        // The main menu always takes the buy-tab border colour, so its frame does not depend on
        // which tab was left open in the market.
        int outerBorderColor = (currentView == ViewState.MAIN_MENU) ? 0xFF00FF00 : (isBuy ? 0xFF00FF00 : 0xFF00FFFF); // Green or Cyan
        int panelBgColor = isBuy ? 0xFF001100 : 0xFF001111;          // Dark tint
        int panelBorderColor = isBuy ? 0xFF00AA00 : 0xFF00AAAA;      // Border tint
        int inactiveTabColorBuy = 0xFF004400;
        int inactiveTabColorSell = 0xFF003333;
        int scrollbarBgColor = isBuy ? 0xFF002200 : 0xFF001E1E;
        int scrollbarThumbColor = panelBorderColor;

        // Solid panel first, then a 2-pixel frame drawn as four strips just outside it.
        guiGraphics.fill(x, y, x + imageWidth, y + imageHeight, 0xFF000000);
        guiGraphics.fill(x - 2, y - 2, x + imageWidth + 2, y, outerBorderColor);
        guiGraphics.fill(x - 2, y + imageHeight, x + imageWidth + 2, y + imageHeight + 2, outerBorderColor);
        guiGraphics.fill(x - 2, y, x, y + imageHeight, outerBorderColor);
        guiGraphics.fill(x + imageWidth, y, x + imageWidth + 2, y + imageHeight, outerBorderColor);

        // If sub-view, don't draw item list and spacers
        if (currentView != ViewState.MARKET) return;

        // List Background
        guiGraphics.fill(x + LIST_X, y + LIST_Y, x + LIST_X + LIST_WIDTH, y + LIST_Y + LIST_HEIGHT, panelBgColor);
        guiGraphics.fill(x + LIST_X - 1, y + LIST_Y - 1, x + LIST_X + LIST_WIDTH + 1, y + LIST_Y, panelBorderColor);
        guiGraphics.fill(x + LIST_X - 1, y + LIST_Y + LIST_HEIGHT, x + LIST_X + LIST_WIDTH + 1, y + LIST_Y + LIST_HEIGHT + 1, panelBorderColor);
        guiGraphics.fill(x + LIST_X - 1, y + LIST_Y, x + LIST_X, y + LIST_Y + LIST_HEIGHT, panelBorderColor);
        guiGraphics.fill(x + LIST_X + LIST_WIDTH, y + LIST_Y, x + LIST_X + LIST_WIDTH + 1, y + LIST_Y + LIST_HEIGHT, panelBorderColor);

        // Search box background + border
        guiGraphics.fill(x + SEARCH_X - 1, y + SEARCH_Y - 1, x + SEARCH_X + SEARCH_WIDTH + 1, y + SEARCH_Y + SEARCH_HEIGHT + 1, panelBorderColor);
        guiGraphics.fill(x + SEARCH_X, y + SEARCH_Y, x + SEARCH_X + SEARCH_WIDTH, y + SEARCH_Y + SEARCH_HEIGHT, panelBgColor);

        // Tab backgrounds
        int buyTabColor = (menu.isBuyTab()) ? 0xFF00AA00 : inactiveTabColorBuy;
        int sellTabColor = (!menu.isBuyTab()) ? 0xFF00AAAA : inactiveTabColorSell;
        // The tab rectangles at 160..220 and 230..290 are the same areas mouseClicked tests for
        // switching tabs.
        guiGraphics.fill(x + 160, y + 8, x + 220, y + 32, buyTabColor);
        guiGraphics.fill(x + 230, y + 8, x + 290, y + 32, sellTabColor);

        // Scrollbar
        if (filteredItems.size() > MAX_VISIBLE_ITEMS) {
            int scrollbarX = x + LIST_X + LIST_WIDTH - 8;
            int scrollbarY = y + LIST_Y;
            int scrollbarHeight = LIST_HEIGHT;
            guiGraphics.fill(scrollbarX, scrollbarY, scrollbarX + 6, scrollbarY + scrollbarHeight, scrollbarBgColor);
            // Thumb height follows the visible share with a 10-pixel minimum; with 20 items it is
            // 120 * 6 / 20 = 36. Its top travels the remaining 84 pixels in proportion to
            // scrollOffset over 14 possible offsets, so offset 7 puts it 42 pixels down.
            int thumbHeight = Math.max(10, scrollbarHeight * MAX_VISIBLE_ITEMS / filteredItems.size());
            int thumbY = scrollbarY + ((scrollbarHeight - thumbHeight) * scrollOffset / Math.max(1, filteredItems.size() - MAX_VISIBLE_ITEMS));
            guiGraphics.fill(scrollbarX + 1, thumbY, scrollbarX + 5, thumbY + thumbHeight, scrollbarThumbColor);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Drawing here is relative to the panel's top-left corner while mouseX and mouseY are
        // screen coordinates, so hover tests add the panel origin and tooltips subtract leftPos
        // and topPos.
        int primaryTextColor = 0x00FF00; // Green default

        if (currentView == ViewState.MAIN_MENU) {
            guiGraphics.drawString(this.font, "QUANTUM TERMINAL", 10, 8, primaryTextColor, false);
            guiGraphics.drawString(this.font, "Credits: " + formatCreditUnits(getPlayerCreditUnits()), 10, 20, primaryTextColor, false);

            // Menu button layout
            int menuBtnX = 20;
            int menuBtnY = 60;
            int menuBtnWidth = 200;
            int menuBtnHeight = 30;

            // Absolute position for hover detection
            int x = (this.width - this.imageWidth) / 2;
            int y = (this.height - this.imageHeight) / 2;
            boolean hovered = mouseX >= x + menuBtnX && mouseX < x + menuBtnX + menuBtnWidth &&
                              mouseY >= y + menuBtnY && mouseY < y + menuBtnY + menuBtnHeight;

            int btnColor = hovered ? 0xFF00AA00 : 0xFF004400;
            int borderColor = 0xFF00FF00;
            guiGraphics.fill(menuBtnX, menuBtnY, menuBtnX + menuBtnWidth, menuBtnY + menuBtnHeight, btnColor);
            guiGraphics.fill(menuBtnX, menuBtnY, menuBtnX + menuBtnWidth, menuBtnY + 1, borderColor);
            guiGraphics.fill(menuBtnX, menuBtnY + menuBtnHeight - 1, menuBtnX + menuBtnWidth, menuBtnY + menuBtnHeight, borderColor);
            guiGraphics.fill(menuBtnX, menuBtnY, menuBtnX + 1, menuBtnY + menuBtnHeight, borderColor);
            guiGraphics.fill(menuBtnX + menuBtnWidth - 1, menuBtnY, menuBtnX + menuBtnWidth, menuBtnY + menuBtnHeight, borderColor);
            guiGraphics.drawString(this.font, "> Galactic Market", menuBtnX + 10, menuBtnY + 10, primaryTextColor, false);

            // Quests sub-menu button (Gold)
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
            guiGraphics.drawString(this.font, "> Quest Board", menuBtnX + 10, questBtnY + 10, 0xFFAA00, false);

            // History sub-menu button (Cyan)
            int histBtnY = questBtnY + menuBtnHeight + 10;
            boolean histHovered = mouseX >= x + menuBtnX && mouseX < x + menuBtnX + menuBtnWidth &&
                                  mouseY >= y + histBtnY && mouseY < y + histBtnY + menuBtnHeight;
            int histBtnColor = histHovered ? 0xFF006688 : 0xFF003344;
            int histBorderColor = 0xFF00CCFF;
            guiGraphics.fill(menuBtnX, histBtnY, menuBtnX + menuBtnWidth, histBtnY + menuBtnHeight, histBtnColor);
            guiGraphics.fill(menuBtnX, histBtnY, menuBtnX + menuBtnWidth, histBtnY + 1, histBorderColor);
            guiGraphics.fill(menuBtnX, histBtnY + menuBtnHeight - 1, menuBtnX + menuBtnWidth, histBtnY + menuBtnHeight, histBorderColor);
            guiGraphics.fill(menuBtnX, histBtnY, menuBtnX + 1, histBtnY + menuBtnHeight, histBorderColor);
            guiGraphics.fill(menuBtnX + menuBtnWidth - 1, histBtnY, menuBtnX + menuBtnWidth, histBtnY + menuBtnHeight, histBorderColor);
            guiGraphics.drawString(this.font, "> Transaction Log", menuBtnX + 10, histBtnY + 10, 0x00CCFF, false);

            int settingsBtnY = histBtnY + menuBtnHeight + 10;
            boolean settingsHovered = mouseX >= x + menuBtnX && mouseX < x + menuBtnX + menuBtnWidth &&
                                      mouseY >= y + settingsBtnY && mouseY < y + settingsBtnY + menuBtnHeight;
            int settingsBtnColor = settingsHovered ? 0xFF663388 : 0xFF331944;
            int settingsBorderColor = 0xFFCC66FF;
            guiGraphics.fill(menuBtnX, settingsBtnY, menuBtnX + menuBtnWidth, settingsBtnY + menuBtnHeight, settingsBtnColor);
            guiGraphics.fill(menuBtnX, settingsBtnY, menuBtnX + menuBtnWidth, settingsBtnY + 1, settingsBorderColor);
            guiGraphics.fill(menuBtnX, settingsBtnY + menuBtnHeight - 1, menuBtnX + menuBtnWidth, settingsBtnY + menuBtnHeight, settingsBorderColor);
            guiGraphics.fill(menuBtnX, settingsBtnY, menuBtnX + 1, settingsBtnY + menuBtnHeight, settingsBorderColor);
            guiGraphics.fill(menuBtnX + menuBtnWidth - 1, settingsBtnY, menuBtnX + menuBtnWidth, settingsBtnY + menuBtnHeight, settingsBorderColor);
            // The same button opens the page for everyone; non-editors get only the personal
            // preference there, hence the different label.
            guiGraphics.drawString(this.font, ClientSettingsState.canEdit() ? "> Settings" : "> Preferences",
                menuBtnX + 10, settingsBtnY + 10, 0xCC66FF, false);

            // Tooltip for logout button
            if (closeButton != null && closeButton.isMouseOver(mouseX, mouseY)) {
                guiGraphics.renderTooltip(this.font, Component.literal("Close the terminal"), mouseX - leftPos, mouseY - topPos);
            }
            return;
        }

        // Quest board full-screen view
        if (currentView == ViewState.QUESTS) {
            renderQuestBoard(guiGraphics, mouseX, mouseY);
            return;
        }

        // History full-screen view
        if (currentView == ViewState.HISTORY) {
            renderHistory(guiGraphics);
            return;
        }

        if (currentView == ViewState.SETTINGS) {
            renderSettings(guiGraphics);
            return;
        }

        // Market-specific labels below
        boolean isBuy = menu.isBuyTab();
        primaryTextColor = isBuy ? 0x00FF00 : 0x00FFFF;

        guiGraphics.drawString(this.font, this.title, 10, 8, primaryTextColor, false);
        guiGraphics.drawString(this.font, "Credits: " + formatCreditUnits(getPlayerCreditUnits()), 10, 20, primaryTextColor, false);

        guiGraphics.drawString(this.font, "BUY", 180, 18, primaryTextColor, false);
        guiGraphics.drawString(this.font, "SELL", 250, 18, primaryTextColor, false);

        int itemHdrColor = (currentSortColumn == SortColumn.ITEM) ? 0xFFFFFF : primaryTextColor;
        int priceHdrColor = (currentSortColumn == SortColumn.PRICE) ? 0xFFFFFF : primaryTextColor;
        int eventHdrColor = (currentSortColumn == SortColumn.EVENT) ? 0xFFFFFF : primaryTextColor;
        // The arrow marks only the active sort column; favorites are still listed first in either
        // direction.
        String sortArrow = sortAscending ? " ▲" : " ▼";
        // Header labels sit at y 38, which is LIST_Y - 12, the band mouseClicked tests for sort
        // clicks: Item 35..130, Event 175..210, Price 210..290.
        guiGraphics.drawString(this.font, "Item" + (currentSortColumn == SortColumn.ITEM ? sortArrow : ""), 35, 38, itemHdrColor, false);
        guiGraphics.drawString(this.font, "Event", 175, 38, eventHdrColor, false);
        guiGraphics.drawString(this.font, "Price" + (currentSortColumn == SortColumn.PRICE ? sortArrow : ""), 210, 38, priceHdrColor, false);

        // Shows how many of the tab's items pass the current filters.
        String resultText = "Search: " + " (" + filteredItems.size() + "/" + allItems.size() + ")";
        guiGraphics.drawString(this.font, resultText, SEARCH_X, SEARCH_Y - 12, primaryTextColor, false);

        renderItemList(guiGraphics, mouseX, mouseY);

        MarketEvent activeMarketEvent = MarketEventManager.getClientActiveEvent();
        String eventStatus = activeMarketEvent == null
            ? "Market: stable"
            : "Event: " + activeMarketEvent.getName()
                + " (" + activeMarketEvent.getRemainingDays() + "d)";
        // Capped at 145 pixels so the status does not run into the selection text that starts at x
        // 165.
        eventStatus = truncateString(eventStatus, 145);
        guiGraphics.drawString(this.font, eventStatus, 10, 214,
            activeMarketEvent == null ? 0x667766 : 0xFFAA55, false);

        MarketplaceItem selectedItem = getSelectedItem();
        String selectionStatus = selectedItem == null
            ? "Select an item for actions"
            : "Selected: " + selectedItem.getDisplayName();
        selectionStatus = truncateString(selectionStatus, 145);
        guiGraphics.drawString(this.font, selectionStatus, 165, 214,
            selectedItem == null ? 0x777777 : primaryTextColor, false);
        // The hover area matches the event status drawn at (10, 214) and cut to 145 pixels.
        if (activeMarketEvent != null
            && mouseX >= leftPos + 10 && mouseX < leftPos + 155
            && mouseY >= topPos + 211 && mouseY < topPos + 224) {
            // A "*" entry in the affected categories stands for every category.
            String categories = activeMarketEvent.getAffectedCategories().contains("*")
                ? "All categories"
                : String.join(", ", activeMarketEvent.getAffectedCategories());
            List<Component> eventTooltip = List.of(
                Component.literal(activeMarketEvent.getName()),
                Component.literal(activeMarketEvent.getFlavorText()),
                Component.literal(String.format(Locale.ROOT,
                    "Buy x%.2f | Sell x%.2f",
                    activeMarketEvent.getBuyMultiplier(),
                    activeMarketEvent.getSellMultiplier())),
                Component.literal(categories),
                Component.literal(activeMarketEvent.getRemainingDays() + " day(s) remaining")
            );
            guiGraphics.renderTooltip(this.font, eventTooltip, Optional.empty(),
                mouseX - leftPos, mouseY - topPos);
        }

        if (hoveredItem != null) {
            List<Component> tooltip = new ArrayList<>();
            String fullName = hoveredItem.getDisplayName();
            // The full name is added only when the list row had to cut it.
            if (this.font.width(fullName) > MAX_ITEM_NAME_WIDTH) {
                tooltip.add(Component.literal(fullName));
            }
            MarketEvent evt = MarketEventManager.getClientActiveEvent();
            if (evt != null && evt.affectsCategory(hoveredItem.getCategory())) {
                double mult = hoveredItem.isBuyItem() ? evt.getBuyMultiplier() : evt.getSellMultiplier();
                // Uses section-sign colour codes; a multiplier of 1.25 shows Increased (25%), 0.8
                // shows Decreased (20%), and exactly 1.0 shows Normal (0%).
                String dir = mult > 1.0 ? "§c▲ Increased" : (mult < 1.0 ? "§a▼ Decreased" : "§7Normal");
                String pct = String.format("%.0f%%", Math.abs(mult - 1.0) * 100);
                tooltip.add(Component.literal(dir + " (" + pct + ") §7— " + evt.getName()));
            }
            // The buy tab shows how many the container reports as affordable, the sell tab how
            // many are held.
            if (menu.isBuyTab()) {
                int affordable = menu.getMaxAffordableAmount(hoveredItem.getId());
                tooltip.add(Component.literal(String.format("§8You can afford %,d", affordable)));
            } else {
                int have = menu.getItemCountInInventory(hoveredItem.getId());
                tooltip.add(Component.literal(String.format("§8In inventory: %,d", have)));
            }
            tooltip.add(Component.literal(
                selectedItemId != null && selectedItemId.equals(hoveredItem.getId())
                    ? "§aSelected — use the actions below"
                    : "§7Left-click: select item"));
            tooltip.add(Component.literal("§8Right-click: ★ favorite"));
            guiGraphics.renderTooltip(this.font, tooltip, Optional.empty(), mouseX - leftPos, mouseY - topPos);
        }

        if (closeButton != null && closeButton.isMouseOver(mouseX, mouseY)) {
            guiGraphics.renderTooltip(this.font, Component.literal("Close the terminal"), mouseX - leftPos, mouseY - topPos);
        }
    }

    private long getPlayerCreditUnits() {
        return minecraft.player.getData(PlayerCredits.PLAYER_CREDITS).getCreditUnits();
    }

    /**
     * Two decimals with grouping, then trailing zeros and a bare point are stripped: 1200.0 gives
     * "1,200.00" then "1,200", and 10.5 gives "10.50" then "10.5". The zero strip stops at the
     * point, so integer digits are never touched.
     */
    private String formatCredits(double amount) {
        String formatted = String.format(Locale.ROOT, "%,.2f", amount);
        return formatted.replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    /**
     * Converts stored integer units through CreditAmount to a decimal and prints at most two
     * fraction digits with grouping; Locale.ROOT keeps the separators fixed across client
     * languages.
     */
    private String formatCreditUnits(long units) {
        DecimalFormat format = new DecimalFormat(
            "#,##0.##",
            DecimalFormatSymbols.getInstance(Locale.ROOT));
        return format.format(CreditAmount.ofUnits(units).toBigDecimal());
    }

    /**
     * Order matters: default favorites are reconciled first so sortItems sees them, the tab picks
     * which catalog fills allItems, categories come from that list, and only then is it sorted and
     * filtered.
     */
    private void initializeMarketItems() {
        seedDefaultFavorites();
        allItems.clear();

        if (menu.isBuyTab()) {
            allItems = MarketplaceRegistry.getClientBuyItems();
        } else {
            allItems = MarketplaceRegistry.getClientSellItems();
        }

        categories = allItems.stream()
            .map(i -> i.getCategory().toLowerCase())
            .distinct()
            .sorted()
            .collect(Collectors.toList());
        // A category left over from the other tab, or from an older catalog, that is no longer
        // present falls back to All.
        if (!selectedCategory.equals("All") && !categories.contains(selectedCategory)) {
            selectedCategory = "All";
        }
        if (categoryButton != null) categoryButton.setMessage(Component.literal("Cat: " + selectedCategory));

        sortItems();
        updateFilteredItems();
    }

    /**
     * Gathers ids from both catalogs rather than the current tab, so the set passed to
     * reconciliation is the same whichever tab is open; the set removes items listed on both.
     */
    private void seedDefaultFavorites() {
        Set<String> defaultItemIds = new HashSet<>();
        for (MarketplaceItem item : MarketplaceRegistry.getClientBuyItems()) {
            if (FavoritesManager.isDefaultFavoriteNamespace(item.getId().getNamespace())) {
                defaultItemIds.add(item.getId().toString());
            }
        }
        for (MarketplaceItem item : MarketplaceRegistry.getClientSellItems()) {
            if (FavoritesManager.isDefaultFavoriteNamespace(item.getId().getNamespace())) {
                defaultItemIds.add(item.getId().toString());
            }
        }
        // Reconcile default favorites against the items currently in the catalog.
        FavoritesManager.reconcileDefaultFavorites(defaultItemIds);
    }

    /**
     * Favorites are checked before the direction is applied, so they stay on top whether ascending
     * or descending. The favorite lookup is done once into a set instead of inside the comparator.
     */
    private void sortItems() {
        Set<MarketplaceItem> favorites = new HashSet<>();
        for (MarketplaceItem item : allItems) {
            if (FavoritesManager.isFavorite(item.getId().toString())) favorites.add(item);
        }
        allItems.sort((item1, item2) -> {
            boolean fav1 = favorites.contains(item1);
            boolean fav2 = favorites.contains(item2);
            if (fav1 != fav2) return fav1 ? -1 : 1;
            int result;
            if (currentSortColumn == SortColumn.ITEM) {
                result = item1.getDisplayName().compareToIgnoreCase(item2.getDisplayName());
            } else if (currentSortColumn == SortColumn.PRICE) {
                result = Double.compare(item1.getPrice(), item2.getPrice());
            } else {
                // Event sort: most impacted items first.
                result = Double.compare(getEventImpact(item2), getEventImpact(item1));
            }
            return sortAscending ? result : -result;
        });
    }

    /**
     * Impact is the distance of the relevant multiplier from 1, so 1.3 and 0.7 both score 0.3;
     * items outside the event's categories, or any item with no event, score 0.
     */
    private double getEventImpact(MarketplaceItem item) {
        MarketEvent evt = MarketEventManager.getClientActiveEvent();
        if (evt != null && evt.affectsCategory(item.getCategory())) {
            double mult = item.isBuyItem() ? evt.getBuyMultiplier() : evt.getSellMultiplier();
            return Math.abs(mult - 1.0);
        }
        return 0;
    }

    private static String normalizeSearchText(String value) {
        return value == null ? "" : value.toLowerCase(Locale.ROOT).trim();
    }

    /**
     * Rebuilds filteredItems from allItems in allItems' sorted order, then repairs the scroll
     * position and the selection. Category, name and namespace checks all compare lower-cased
     * text.
     */
    private void updateFilteredItems() {
        String searchText = searchBox != null ? normalizeSearchText(searchBox.getValue()) : "";

        Stream<MarketplaceItem> stream = allItems.stream();

        // Category filter
        if (!selectedCategory.equals("All")) {
            stream = stream.filter(item -> item.getCategory().equalsIgnoreCase(selectedCategory));
        }

        // Search filter
        if (!searchText.isEmpty()) {
            // For "@abc iron" the query splits at the first space: items whose namespace contains
            // "abc" and whose name contains "iron" remain. The namespace test is a substring
            // match, and "@abc" alone keeps every item of matching namespaces.
            if (searchText.startsWith("@")) {
                // Mod-id search. Form: @mymod  OR  @mymod itemname
                String query = searchText.substring(1);
                String modPart = query;
                String namePart = "";
                int space = query.indexOf(' ');
                if (space >= 0) {
                    modPart = query.substring(0, space);
                    namePart = query.substring(space + 1).trim();
                }
                final String mod = modPart;
                final String name = namePart;
                stream = stream.filter(item -> item.getId().getNamespace().contains(mod))
                               .filter(item -> name.isEmpty()
                                   || item.getDisplayName().toLowerCase().contains(name));
            } else {
                // Plain text matches either the display name or the category.
                stream = stream.filter(item ->
                    item.getDisplayName().toLowerCase().contains(searchText) ||
                    item.getCategory().toLowerCase().contains(searchText)
                );
            }
        }

        filteredItems = stream.collect(Collectors.toList());

        // A changed search jumps back to the top of the list.
        if (!searchText.equals(lastSearchText)) {
            scrollOffset = 0;
            lastSearchText = searchText;
        }

        // Clamps after filtering: with 10 results and scrollOffset 8, the offset drops to 10 - 6 =
        // 4 so the last page is full.
        if (filteredItems.size() <= MAX_VISIBLE_ITEMS) {
            scrollOffset = 0;
        } else if (scrollOffset > filteredItems.size() - MAX_VISIBLE_ITEMS) {
            scrollOffset = Math.max(0, filteredItems.size() - MAX_VISIBLE_ITEMS);
        }

        clearSelectionIfHidden();
    }

    /**
     * Draws rows from scrollOffset up to six past it; hoveredItem is cleared first so it stays
     * null when the cursor is off the list or the list is empty.
     */
    private void renderItemList(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int startIndex = scrollOffset;
        int endIndex = Math.min(startIndex + MAX_VISIBLE_ITEMS, filteredItems.size());
        hoveredItem = null;

        // Three empty cases: the catalog has not arrived, it arrived but this tab has no items, or
        // items exist but the filters hide all of them.
        if (filteredItems.isEmpty()) {
            boolean catalogReceived = MarketplaceRegistry.hasClientSnapshot();
            String emptyTitle = allItems.isEmpty()
                ? catalogReceived
                    ? "No items available on this tab"
                    : "Waiting for marketplace data..."
                : "No matching items";
            String emptyHint = allItems.isEmpty()
                ? catalogReceived
                    ? "Try the other market tab"
                    : "The server catalog is still loading"
                : "Clear Search or choose another category";
            guiGraphics.drawCenteredString(this.font,
                emptyTitle, 150, 98, 0xBBBBBB);
            guiGraphics.drawCenteredString(this.font,
                emptyHint, 150, 112, 0x777777);
            return;
        }

        for (int i = startIndex; i < endIndex; i++) {
            MarketplaceItem item = filteredItems.get(i);
            // Row top relative to the panel, with 2 pixels of padding below the list border.
            int yPos = LIST_Y + (i - startIndex) * ITEM_HEIGHT + 2;

            int x = (this.width - this.imageWidth) / 2;
            int y = (this.height - this.imageHeight) / 2;

            boolean isSelected = selectedItemId != null && selectedItemId.equals(item.getId());
            if (isSelected) {
                int selectedColor = menu.isBuyTab() ? 0x5500AA00 : 0x5500AAAA;
                guiGraphics.fill(LIST_X, yPos, LIST_X + LIST_WIDTH - 10, yPos + ITEM_HEIGHT, selectedColor);
                guiGraphics.fill(LIST_X, yPos, LIST_X + 2, yPos + ITEM_HEIGHT, 0xFFFFFFFF);
            }

            // The hover band stops 10 pixels short of the list's right edge, leaving the scrollbar
            // strip out, as the click test in mouseClicked does.
            boolean isHovered = mouseX >= x + LIST_X && mouseX < x + LIST_X + LIST_WIDTH - 10 &&
                              mouseY >= y + yPos && mouseY < y + yPos + ITEM_HEIGHT;
            if (isHovered) {
                guiGraphics.fill(LIST_X, yPos, LIST_X + LIST_WIDTH - 10, yPos + ITEM_HEIGHT, 0x22FFFFFF);
                hoveredItem = item;
            }

            guiGraphics.renderItem(item.getItemStack(), LIST_X + 2, yPos + 2);
            if (FavoritesManager.isFavorite(item.getId().toString())) {
                guiGraphics.drawString(this.font, "★", LIST_X + 13, yPos + 9, 0xFFD700, true);
            }

            String displayName = item.getDisplayName();
            String nameToRender = displayName;
            // Removes characters from the end until the name plus "..." fits 150 pixels.
            if (this.font.width(displayName) > MAX_ITEM_NAME_WIDTH) {
                while (this.font.width(nameToRender + "...") > MAX_ITEM_NAME_WIDTH && nameToRender.length() > 0) {
                    nameToRender = nameToRender.substring(0, nameToRender.length() - 1);
                }
                nameToRender += "...";
            }
            guiGraphics.drawString(this.font, nameToRender, LIST_X + 25, yPos + 6, 0xFFFFFF, false);

            MarketEvent evt = MarketEventManager.getClientActiveEvent();
            // The arrow shows the event's direction for this item's tab: buy or sell multiplier
            // above or below 1.
            if (evt != null && evt.affectsCategory(item.getCategory())) {
                double mult = item.isBuyItem() ? evt.getBuyMultiplier() : evt.getSellMultiplier();
                if (mult > 1.0) {
                    guiGraphics.drawString(this.font, "▲", LIST_X + 170, yPos + 6, 0xFF5555, false);
                } else if (mult < 1.0) {
                    guiGraphics.drawString(this.font, "▼", LIST_X + 170, yPos + 6, 0x55FF55, false);
                }
            }

            String priceText = formatCredits(item.getPrice()) + " credits";
            guiGraphics.drawString(this.font, priceText, LIST_X + 180, yPos + 6, 0xFFFF00, false);
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        // step is -1, 0 or 1 whatever the wheel speed; subtracting it makes scrolling up move
        // toward the start.
        int step = (int) Math.signum(deltaY);
        if (currentView == ViewState.QUESTS) {
            int activeCount = PlayerQuestData.getClientActiveQuests().size();
            int maxScroll = Math.max(0, activeCount - QUEST_VISIBLE_ACTIVE);
            questActiveScroll = Math.max(0, Math.min(maxScroll, questActiveScroll - step));
            // The quest view consumes the scroll only when its active list overflows; otherwise
            // the event falls through the later checks to the default handling.
            if (maxScroll > 0) return true;
        }
        if (currentView == ViewState.HISTORY) {
            int total = TransactionHistory.getClientEntries().size();
            int maxScroll = Math.max(0, total - HISTORY_VISIBLE_ROWS);
            historyScroll = Math.max(0, Math.min(maxScroll, historyScroll - step));
            // The log always consumes the scroll, even when everything fits.
            return true;
        }
        if (currentView == ViewState.MARKET && filteredItems.size() > MAX_VISIBLE_ITEMS) {
            scrollOffset = Math.max(0, Math.min(filteredItems.size() - MAX_VISIBLE_ITEMS, scrollOffset - step));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
    }

    @Override
    public void containerTick() {
        super.containerTick();
        if (searchBox != null) {
            // No responder is attached to the search box, so typing is noticed here by comparing
            // the box with lastSearchText each tick.
            String currentText = normalizeSearchText(searchBox.getValue());
            if (!currentText.equals(lastSearchText)) {
                updateFilteredItems();
            }
        }
        // Disarm the Sell All safety prompt if it sits unconfirmed too long.
        if (sellAllArmedUntil > 0 && System.currentTimeMillis() > sellAllArmedUntil) {
            disarmSellAll();
        }
    }

    // Currently only one edit box exists; this returns it when focused, ready for more.
    private EditBox getFocusedTextBox() {
        if (searchBox != null && searchBox.isFocused()) return searchBox;
        return null;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // While an edit box is focused, it gets keys first; Esc just defocuses instead of closing the screen.
        EditBox focused = getFocusedTextBox();
        // Only while the box is focused: the inventory key would otherwise close the screen in the
        // middle of typing.
        if (focused != null) {
            // Swallow the inventory key so typing it does not close the screen.
            if (this.minecraft.options.keyInventory.matches(keyCode, scanCode)) {
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                focused.setFocused(false);
                return true;
            }
            if (focused.keyPressed(keyCode, scanCode, modifiers)) {
                return true;
            }
        }

        // '/' opens search only when no box is focused and no modifier is held, so typing '/' in
        // the box still inserts it; Ctrl+F works in the market view when the focused box did not
        // take the key.
        boolean slashSearch = focused == null && keyCode == GLFW.GLFW_KEY_SLASH
            && !Screen.hasShiftDown()
            && !Screen.hasControlDown()
            && !Screen.hasAltDown();
        boolean controlFSearch = keyCode == GLFW.GLFW_KEY_F && Screen.hasControlDown();
        if (currentView == ViewState.MARKET && searchBox != null
            && (slashSearch || controlFSearch)) {
            searchBox.setFocused(true);
            // Only the slash shortcut arms the suppression, because the '/' character event
            // follows its key press and would land in the newly focused box.
            suppressNextSearchShortcutChar = slashSearch;
            return true;
        }

        // Esc navigates back instead of closing the whole screen at once.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            // From any sub-view, Esc returns to the main menu; only from the main menu does it
            // close the container.
            if (currentView != ViewState.MAIN_MENU) {
                currentView = ViewState.MAIN_MENU;
                updateWidgetVisibility();
                return true;
            }
            minecraft.player.closeContainer();
            return true;
        }

        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char character, int modifiers) {
        // The flag clears on the next character whatever it is, so a character other than '/'
        // still reaches the box.
        if (suppressNextSearchShortcutChar) {
            suppressNextSearchShortcutChar = false;
            if (character == '/') return true;
        }

        EditBox focused = getFocusedTextBox();
        if (focused != null) {
            return focused.charTyped(character, modifiers);
        }
        return super.charTyped(character, modifiers);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;

        // Main menu mode
        if (currentView == ViewState.MAIN_MENU) {
            int menuBtnX = 20;
            int menuBtnY = 60;
            int menuBtnWidth = 200;
            int menuBtnHeight = 30;
            // Same rectangles as drawn in renderLabels; each click plays the button sound,
            // switches the view and refreshes widget visibility.
            if (mouseX >= x + menuBtnX && mouseX < x + menuBtnX + menuBtnWidth &&
                mouseY >= y + menuBtnY && mouseY < y + menuBtnY + menuBtnHeight) {
                minecraft.player.playSound(net.minecraft.sounds.SoundEvents.UI_BUTTON_CLICK.value(), 0.7F, 1.0F);
                currentView = ViewState.MARKET;
                updateWidgetVisibility();
                return true;
            }
            // Quests button
            int questBtnY = menuBtnY + menuBtnHeight + 10;
            if (mouseX >= x + menuBtnX && mouseX < x + menuBtnX + menuBtnWidth &&
                mouseY >= y + questBtnY && mouseY < y + questBtnY + menuBtnHeight) {
                minecraft.player.playSound(net.minecraft.sounds.SoundEvents.UI_BUTTON_CLICK.value(), 0.7F, 1.0F);
                currentView = ViewState.QUESTS;
                updateWidgetVisibility();
                return true;
            }
            // History button
            int histBtnY = questBtnY + menuBtnHeight + 10;
            if (mouseX >= x + menuBtnX && mouseX < x + menuBtnX + menuBtnWidth &&
                mouseY >= y + histBtnY && mouseY < y + histBtnY + menuBtnHeight) {
                minecraft.player.playSound(net.minecraft.sounds.SoundEvents.UI_BUTTON_CLICK.value(), 0.7F, 1.0F);
                currentView = ViewState.HISTORY;
                // The log reopens at its newest entries.
                historyScroll = 0;
                updateWidgetVisibility();
                return true;
            }
            int settingsBtnY = histBtnY + menuBtnHeight + 10;
            if (mouseX >= x + menuBtnX && mouseX < x + menuBtnX + menuBtnWidth
                && mouseY >= y + settingsBtnY && mouseY < y + settingsBtnY + menuBtnHeight) {
                minecraft.player.playSound(net.minecraft.sounds.SoundEvents.UI_BUTTON_CLICK.value(), 0.7F, 1.0F);
                // A refresh is requested only when none is pending, so repeated visits before the
                // reply send one request. Drafts are reset from the current client state, dropping
                // unapplied edits.
                boolean requestSnapshot = !settingsSnapshotPending;
                currentView = ViewState.SETTINGS;
                draftMarketplaceDifficulty = ClientSettingsState.getMarketplaceDifficulty();
                draftQuestDifficulty = ClientSettingsState.getQuestDifficulty();
                settingsDirty = false;
                settingsSnapshotPending |= requestSnapshot;
                updateWidgetVisibility();
                if (requestSnapshot) {
                    PacketHandler.sendToServer(new RequestSettingsPacket());
                }
                return true;
            }
            return super.mouseClicked(mouseX, mouseY, button);
        }

        // Quest sub-view click handling (Reroll / Accept / Complete / Abandon)
        if (currentView == ViewState.QUESTS) {
            if (handleQuestClick(mouseX, mouseY, button)) return true;
            return super.mouseClicked(mouseX, mouseY, button);
        }

        // History sub-view
        if (currentView == ViewState.HISTORY) {
            return super.mouseClicked(mouseX, mouseY, button);
        }

        if (currentView == ViewState.SETTINGS) {
            return super.mouseClicked(mouseX, mouseY, button);
        }

        // Market mode
        if (button == 0 && filteredItems.size() > MAX_VISIBLE_ITEMS) {
            int scrollbarX = x + LIST_X + LIST_WIDTH - 8;
            int scrollbarY = y + LIST_Y;
            int scrollbarHeight = LIST_HEIGHT;
            int maxScroll = filteredItems.size() - MAX_VISIBLE_ITEMS;
            int thumbHeight = Math.max(10, scrollbarHeight * MAX_VISIBLE_ITEMS / filteredItems.size());
            int thumbY = scrollbarY + (scrollbarHeight - thumbHeight) * scrollOffset / Math.max(1, maxScroll);

            if (mouseX >= scrollbarX && mouseX < scrollbarX + 6 && mouseY >= thumbY && mouseY < thumbY + thumbHeight) {
                isDraggingScrollbar = true;
                dragClickOffset = (int) mouseY - thumbY;
                return true;
            }
            if (mouseX >= scrollbarX && mouseX < scrollbarX + 6 && mouseY >= scrollbarY && mouseY < scrollbarY + scrollbarHeight) {
                isDraggingScrollbar = true;
                dragClickOffset = thumbHeight / 2;
                updateScrollFromMouseY((int) mouseY, y, thumbHeight, scrollbarHeight, maxScroll);
                return true;
            }
        }

        // The switch is done locally and reported to the server in the same step; clicking the tab
        // that is already open is consumed with no effect.
        if (mouseX >= x + 160 && mouseX < x + 220 && mouseY >= y + 8 && mouseY < y + 32) {
            if (!menu.isBuyTab()) {
                minecraft.player.playSound(net.minecraft.sounds.SoundEvents.UI_BUTTON_CLICK.value(), 0.7F, 1.0F);
                menu.switchTab();
                PacketHandler.sendToServer(new SwitchTabPacket());
                initializeMarketItems();
                scrollOffset = 0;
                disarmSellAll();
                updateWidgetVisibility();
                if (searchBox != null) {
                    searchBox.setTextColor(0x00FF00);
                    updateFilteredItems();
                    // Keeps lastSearchText equal to the box text so the next containerTick sees no
                    // change and does not refilter.
                    lastSearchText = normalizeSearchText(searchBox.getValue());
                }
            }
            return true;
        }
        if (mouseX >= x + 230 && mouseX < x + 290 && mouseY >= y + 8 && mouseY < y + 32) {
            if (menu.isBuyTab()) {
                minecraft.player.playSound(net.minecraft.sounds.SoundEvents.UI_BUTTON_CLICK.value(), 0.7F, 1.0F);
                menu.switchTab();
                PacketHandler.sendToServer(new SwitchTabPacket());
                initializeMarketItems();
                scrollOffset = 0;
                disarmSellAll();
                updateWidgetVisibility();
                if (searchBox != null) {
                    searchBox.setTextColor(0x00FFFF);
                    updateFilteredItems();
                    lastSearchText = normalizeSearchText(searchBox.getValue());
                }
            }
            return true;
        }

        // Rows come from integer division: a click 95 pixels below the panel top is 45 into the
        // list, so row 45 / 20 = 2 plus scrollOffset. The index check ignores clicks in empty
        // space below the last row.
        if (mouseX >= x + LIST_X && mouseX < x + LIST_X + LIST_WIDTH - 10 &&
            mouseY >= y + LIST_Y && mouseY < y + LIST_Y + LIST_HEIGHT) {
            int clickedIndex = (int) ((mouseY - y - LIST_Y) / ITEM_HEIGHT) + scrollOffset;
            if (clickedIndex >= 0 && clickedIndex < filteredItems.size()) {
                MarketplaceItem clickedItem = filteredItems.get(clickedIndex);
                handleItemClick(clickedItem, button);
                return true;
            }
        }

        int headerY = y + LIST_Y - 12;
        if (mouseX >= x + LIST_X + 25 && mouseX < x + LIST_X + 120
            && mouseY >= headerY && mouseY < headerY + 10) {
            // Clicking the active column flips the direction; choosing a new column starts
            // ascending. Sorting reorders allItems, and the filter then rebuilds filteredItems in
            // that order.
            if (currentSortColumn == SortColumn.ITEM) sortAscending = !sortAscending;
            else { currentSortColumn = SortColumn.ITEM; sortAscending = true; }
            sortItems(); updateFilteredItems(); return true;
        }
        if (mouseX >= x + LIST_X + 165 && mouseX < x + LIST_X + 200
            && mouseY >= headerY && mouseY < headerY + 10) {
            if (currentSortColumn == SortColumn.EVENT) sortAscending = !sortAscending;
            else { currentSortColumn = SortColumn.EVENT; sortAscending = true; }
            sortItems(); updateFilteredItems(); return true;
        }
        if (mouseX >= x + LIST_X + 200 && mouseX < x + LIST_X + LIST_WIDTH
            && mouseY >= headerY && mouseY < headerY + 10) {
            if (currentSortColumn == SortColumn.PRICE) sortAscending = !sortAscending;
            else { currentSortColumn = SortColumn.PRICE; sortAscending = true; }
            sortItems(); updateFilteredItems(); return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // The drag only tracks the vertical position; the list can shrink during a drag, so the
        // size check is repeated here.
        if (isDraggingScrollbar && filteredItems.size() > MAX_VISIBLE_ITEMS) {
            int y = (this.height - this.imageHeight) / 2;
            int scrollbarHeight = LIST_HEIGHT;
            int maxScroll = filteredItems.size() - MAX_VISIBLE_ITEMS;
            int thumbHeight = Math.max(10, scrollbarHeight * MAX_VISIBLE_ITEMS / filteredItems.size());
            updateScrollFromMouseY((int) mouseY, y, thumbHeight, scrollbarHeight, maxScroll);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    /**
     * Maps the thumb top back to an offset: with 20 items the track is 120 - 36 = 84 pixels and
     * maxScroll is 14, so a thumb top of 42 gives round(42 * 14 / 84) = 7. The thumb top is
     * clamped to the track first, and a zero-length track leaves the offset alone.
     */
    private void updateScrollFromMouseY(int mouseY, int guiY, int thumbHeight, int scrollbarHeight, int maxScroll) {
        int scrollbarY = guiY + LIST_Y;
        int trackHeight = scrollbarHeight - thumbHeight;
        int thumbTop = mouseY - dragClickOffset - scrollbarY;
        thumbTop = Math.max(0, Math.min(trackHeight, thumbTop));
        if (trackHeight > 0) {
            scrollOffset = Math.round((float) thumbTop * maxScroll / trackHeight);
            scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset));
        }
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Ends a scrollbar drag; other releases go to the default handling.
        if (button == 0 && isDraggingScrollbar) {
            isDraggingScrollbar = false;
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    // Handles market item clicks. Favorites are a pure client-side concept (no packet to the server).
    private void handleItemClick(MarketplaceItem marketItem, int mouseButton) {
        ResourceLocation itemId = marketItem.getId();
        if (mouseButton == 1) {
            // Right-click: toggle favorite
            FavoritesManager.toggle(itemId.toString());
            minecraft.player.playSound(net.minecraft.sounds.SoundEvents.UI_BUTTON_CLICK.value(), 0.5F, 1.4F);
            // Resorting moves a newly favorited item to the top of the list, and the filter then
            // rebuilds the visible order.
            sortItems();
            updateFilteredItems();
            return;
        }
        if (mouseButton != 0) return;
        // Left-click only selects. Amount buttons send all trade requests from one action path.
        selectedItemId = itemId;
        updateMarketActionButtons();
        minecraft.player.playSound(net.minecraft.sounds.SoundEvents.UI_BUTTON_CLICK.value(), 0.4F, 1.1F);
    }

    /**
     * Derives the amount from client-side counts before sending. With a max stack size of 64,
     * selling while holding 10 gives 1 for One and 10 for Stack; buying with 100 affordable gives
     * 1, 64 and 100. A zero amount plays the failure sound and sends nothing.
     */
    private void sendSelectedMarketAction(MarketAmount marketAmount) {
        MarketplaceItem selectedItem = getSelectedItem();
        // A selection that is no longer visible is dropped and the buttons are refreshed instead
        // of sending.
        if (selectedItem == null) {
            selectedItemId = null;
            updateMarketActionButtons();
            return;
        }
        ResourceLocation itemId = selectedItem.getId();
        // Math.max keeps Stack at least 1 even for a max stack size of 0.
        int stackSize = Math.max(1, selectedItem.getItemStack().getMaxStackSize());
        if (!menu.isBuyTab()) {
            int available = menu.getItemCountInInventory(itemId);
            int amount = switch (marketAmount) {
                case ONE -> Math.min(1, available);
                case STACK -> Math.min(stackSize, available);
                // Sell Max sends Integer.MAX_VALUE rather than the counted amount whenever at
                // least one item is held.
                case MAX -> available > 0 ? Integer.MAX_VALUE : 0;
            };
            if (amount > 0) {
                PacketHandler.sendToServer(new SellItemPacket(itemId, amount));
            } else {
                minecraft.player.playSound(SoundEvents.ITEM_BREAK, 0.8F, 0.6F);
            }
        } else {
            int affordable = menu.getMaxAffordableAmount(itemId);
            int amount = switch (marketAmount) {
                case ONE -> Math.min(1, affordable);
                case STACK -> Math.min(stackSize, affordable);
                case MAX -> affordable;
            };
            if (amount > 0) {
                PacketHandler.sendToServer(new BuyItemPacket(itemId, amount));
            } else {
                minecraft.player.playSound(SoundEvents.ITEM_BREAK, 0.8F, 0.6F);
            }
        }
    }

    private void renderSettings(GuiGraphics guiGraphics) {
        // Editors see the preset sections with text describing the current drafts, which updates
        // as the buttons cycle; everyone sees the personal section, moved up when the presets are
        // hidden.
        boolean editor = ClientSettingsState.canEdit();
        if (editor) {
            guiGraphics.drawString(this.font, "QBB SETTINGS", 10, 8, 0xCC66FF, false);
            guiGraphics.drawString(this.font, "Server difficulty and personal preferences", 10, 22, 0xAA88BB, false);

            guiGraphics.drawString(this.font, "Marketplace economy", 10, 49, 0x55FF99, false);
            String marketDescription = switch (draftMarketplaceDifficulty) {
                case GENEROUS -> "Lower buy prices and stronger sell prices";
                case STANDARD -> "Original QBB prices and market pace";
                case SCARCE -> "Higher buy prices and weaker sell prices";
            };
            guiGraphics.drawString(this.font, marketDescription, 10, 68, 0xBBBBBB, false);

            guiGraphics.drawString(this.font, "Quest progression", 10, 97, 0xFFCC55, false);
            String questDescription = switch (draftQuestDifficulty) {
                case RELAXED -> "Smaller targets, more rerolls, seven active quests";
                case STANDARD -> "Original targets, costs, limits, and penalties";
                case CHALLENGING -> "Larger targets, fewer rerolls, three active quests";
            };
            guiGraphics.drawString(this.font, questDescription, 10, 116, 0xBBBBBB, false);
        } else {
            guiGraphics.drawString(this.font, "QBB PREFERENCES", 10, 8, 0xCC66FF, false);
            guiGraphics.drawString(this.font, "Personal preferences for this client", 10, 22, 0xAA88BB, false);
        }

        int personalHeaderY = editor ? 145 : 49;
        int personalBodyY = editor ? 164 : 68;
        guiGraphics.drawString(this.font, "Personal notifications", 10, personalHeaderY, 0x55CCFF, false);
        guiGraphics.drawString(this.font,
            "Only payout chat is muted; warnings still show.",
            10, personalBodyY, 0xBBBBBB, false);

        // The note appears only for editors and only while the server state reports custom
        // overrides.
        boolean custom = ClientSettingsState.hasMarketplaceOverrides()
            || ClientSettingsState.hasQuestOverrides();
        if (editor && custom) {
            guiGraphics.drawString(this.font,
                "Custom tuning active; Apply replaces preset tuning only.",
                10, 178, 0xFFAA55, false);
        }
        // Only one footer shows: a failed preference save wins over the pending refresh, which
        // wins over the usage hint.
        if (autoSellPreferenceSaveFailed) {
            guiGraphics.drawString(this.font,
                "Session only: client config could not be saved.",
                10, 214, 0xFF7777, false);
        } else if (editor && settingsSnapshotPending) {
            guiGraphics.drawString(this.font, "Refreshing server settings...", 10, 214, 0x888888, false);
        } else if (editor) {
            guiGraphics.drawString(this.font,
                "Server presets use Apply; personal toggle saves now.",
                10, 214, 0x888888, false);
        }
    }

    private void renderHistory(GuiGraphics guiGraphics) {
        int cyanColor = 0x00CCFF;
        int dimColor = 0x557788;
        guiGraphics.drawString(this.font, "TRANSACTION LOG", 10, 8, cyanColor, false);
        guiGraphics.drawString(this.font, "Credits: " + formatCreditUnits(getPlayerCreditUnits()), 10, 20, cyanColor, false);

        // Entries are shown newest first: with 20 entries and scroll 0 the rows are indexes 19
        // down to 5, and the maximum scroll of 5 shows 14 down to 0.
        List<TransactionHistory.Entry> entries = TransactionHistory.getClientEntries();
        if (entries.isEmpty()) {
            guiGraphics.drawString(this.font, "No transactions yet", 12, 50, dimColor, false);
            return;
        }

        int maxScroll = Math.max(0, entries.size() - HISTORY_VISIBLE_ROWS);
        // Clamped here as well, because the log can shrink after mouseScrolled last set the value.
        historyScroll = Math.max(0, Math.min(maxScroll, historyScroll));
        if (maxScroll > 0) {
            guiGraphics.drawString(this.font, "(scroll)", 260, 20, dimColor, false);
        }

        int yOff = 40;
        for (int row = 0; row < HISTORY_VISIBLE_ROWS; row++) {
            int idx = entries.size() - 1 - historyScroll - row;
            if (idx < 0) break;
            TransactionHistory.Entry e = entries.get(idx);

            // Day
            guiGraphics.drawString(this.font, "D" + e.gameDay(), 10, yOff, dimColor, false);
            // Type
            guiGraphics.drawString(this.font, e.type(), 42, yOff, 0xAAAAAA, false);
            // Description
            guiGraphics.drawString(this.font, truncateString(e.description(), 130), 105, yOff, 0xDDDDDD, false);
            // Amount
            String delta = (e.creditUnitsDelta() >= 0 ? "+" : "")
                + formatCreditUnits(e.creditUnitsDelta());
            int deltaColor = e.creditUnitsDelta() >= 0 ? 0x44FF44 : 0xFF5555;
            // Amounts are right-aligned so their last digit sits at x 310.
            guiGraphics.drawString(this.font, delta, 310 - this.font.width(delta), yOff, deltaColor, false);
            yOff += 12;
        }
    }

    /**
     * Board rows actually drawn, between 0 and QUEST_AVAILABLE_MAX_ROWS.
     */
    private static int displayedAvailableQuestRows(int boardSize) {
        return Math.min(Math.max(0, boardSize), QUEST_AVAILABLE_MAX_ROWS);
    }

    /**
     * At least one row is reserved even for an empty board, for the "No available quests" line: a
     * board of 3 gives 47 + 3 * 11 + 4 = 84, an empty board 47 + 11 + 4 = 62.
     */
    private static int activeQuestHeaderY(int boardSize) {
        int occupiedAvailableRows = Math.max(1, displayedAvailableQuestRows(boardSize));
        return QUEST_AVAILABLE_FIRST_Y + occupiedAvailableRows * QUEST_ROW_STEP + QUEST_SECTION_GAP;
    }

    /**
     * First active quest row, one step below the header; handleQuestClick uses it to find the same
     * rows that renderQuestBoard drew.
     */
    private static int activeQuestFirstRowY(int boardSize) {
        return activeQuestHeaderY(boardSize) + QUEST_ROW_STEP;
    }

    /**
     * Appends characters while the text plus "..." still fits; the result can be just "..." when
     * not even one character fits.
     */
    private String truncateString(String text, int maxWidth) {
        if (this.font.width(text) <= maxWidth) return text;
        String ellipsis = "...";
        int ellipsisW = this.font.width(ellipsis);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length() && this.font.width(sb.toString() + text.charAt(i)) + ellipsisW <= maxWidth; i++) {
            sb.append(text.charAt(i));
        }
        return sb + ellipsis;
    }

    /**
     * Takes panel-relative coordinates like the drawing code and adds leftPos and topPos to
     * compare with the screen-space mouse.
     */
    private boolean isQuestRegionHovered(double mouseX, double mouseY,
                                         int x, int y, int width, int height) {
        int absoluteX = leftPos + x;
        int absoluteY = topPos + y;
        return mouseX >= absoluteX && mouseX < absoluteX + width
            && mouseY >= absoluteY && mouseY < absoluteY + height;
    }

    /**
     * Draws a 10-pixel-high button: an accent-coloured outer rectangle, a background inset by one
     * pixel, and the label centred in the accent colour. A disabled button uses fixed grey colours
     * and ignores hover.
     */
    private void drawQuestButton(GuiGraphics guiGraphics, int x, int textY, int width,
                                 String label, boolean hovered, boolean enabled, int idleBackground,
                                 int hoverBackground, int idleAccent, int hoverAccent) {
        int top = textY + QUEST_ROW_TOP_OFFSET;
        int background = !enabled ? 0xFF151515
            : hovered ? hoverBackground : idleBackground;
        int accent = !enabled ? 0xFF555555 : hovered ? hoverAccent : idleAccent;
        guiGraphics.fill(x, top, x + width, top + QUEST_ROW_HEIGHT, accent);
        guiGraphics.fill(x + 1, top + 1, x + width - 1, top + QUEST_ROW_HEIGHT - 1, background);
        guiGraphics.drawString(this.font, label,
            x + (width - this.font.width(label)) / 2, textY, accent, false);
    }

    /**
     * Each hover test that matches overwrites hoveredTooltip, so the last match in drawing order
     * wins, and it is drawn once at the end above all rows.
     */
    private void renderQuestBoard(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int goldColor = 0xFFAA00;
        int textColor = 0xFFCC66;
        int dimColor = 0x886644;
        Component hoveredTooltip = null;

        guiGraphics.drawString(this.font, "QUEST BOARD", 10, 8, goldColor, false);

        int rep = PlayerQuestData.getClientReputation();
        int completed = PlayerQuestData.getClientQuestsCompleted();
        String playerSummary = "Rep: " + rep + "  |  Done: " + completed;
        // The summary is right-aligned to the content edge, and the credits line gets the width
        // left of it, at least 32 pixels; a cut credits line shows in full on hover.
        int playerSummaryX = QUEST_CONTENT_RIGHT - this.font.width(playerSummary);
        guiGraphics.drawString(this.font, playerSummary, playerSummaryX, 20, dimColor, false);

        String fullCredits = "Credits: " + formatCreditUnits(getPlayerCreditUnits());
        int creditWidth = Math.max(32, playerSummaryX - QUEST_COLUMN_GAP - QUEST_CONTENT_LEFT);
        String displayedCredits = truncateString(fullCredits, creditWidth);
        guiGraphics.drawString(this.font, displayedCredits, QUEST_CONTENT_LEFT, 20, textColor, false);
        if (!displayedCredits.equals(fullCredits)
            && isQuestRegionHovered(mouseX, mouseY, QUEST_CONTENT_LEFT, 19, creditWidth, 11)) {
            hoveredTooltip = Component.literal(fullCredits);
        }

        // Available quests
        guiGraphics.drawString(this.font, "Available Quests", QUEST_CONTENT_LEFT, 36, goldColor, false);
        String rewardHeader = "Reward";
        guiGraphics.drawString(this.font, rewardHeader,
            QUEST_AVAILABLE_REWARD_RIGHT - this.font.width(rewardHeader), 36, dimColor, false);
        String actionHeader = "Actions";
        int actionAreaWidth = QUEST_ACCEPT_X + QUEST_ACCEPT_WIDTH - QUEST_REROLL_X;
        guiGraphics.drawString(this.font, actionHeader,
            QUEST_REROLL_X + (actionAreaWidth - this.font.width(actionHeader)) / 2, 36, dimColor, false);

        // Board quests that have not been used yet.
        List<Quest> active = PlayerQuestData.getClientActiveQuests();
        int maxActiveQuests = ClientSettingsState.getQuestRules().maxActiveQuests();
        boolean activeQuestLimitReached = active.size() >= maxActiveQuests;
        // The same filter runs in handleQuestClick, so clicked rows line up with drawn rows.
        List<Quest> board = PlayerQuestData.getClientBoard().stream()
            .filter(q -> !PlayerQuestData.getClientUsedQuestIds().contains(q.getId()))
            .collect(Collectors.toList());

        int displayedBoardRows = displayedAvailableQuestRows(board.size());
        int yOff = QUEST_AVAILABLE_FIRST_Y;
        for (int i = 0; i < displayedBoardRows; i++) {
            Quest q = board.get(i);
            String fullDesc = q.getDescription();
            String fullReward = "+" + formatCredits(q.getReward()) + " cr";
            String displayReward = truncateString(fullReward, QUEST_AVAILABLE_REWARD_MAX_WIDTH);
            int rewardX = QUEST_AVAILABLE_REWARD_RIGHT - this.font.width(displayReward);
            // The description gets what is left between its start and the right-aligned reward,
            // minus the column gap, at least 20 pixels.
            int descriptionWidth = Math.max(20,
                rewardX - QUEST_COLUMN_GAP - QUEST_DESCRIPTION_X);
            String displayDesc = truncateString(fullDesc, descriptionWidth);
            // Only rows with AVAILABLE status get Roll and Accept buttons; other rows show text
            // only.
            boolean isAvail = q.getStatus() == Quest.QuestStatus.AVAILABLE;

            // Row background
            boolean rowHovered = isQuestRegionHovered(
                mouseX, mouseY, QUEST_CONTENT_LEFT, yOff + QUEST_ROW_TOP_OFFSET,
                QUEST_CONTENT_RIGHT - QUEST_CONTENT_LEFT, QUEST_ROW_HEIGHT);
            // Hover highlights the whole row; otherwise even and odd rows alternate two
            // backgrounds.
            int rowBackground = rowHovered ? 0xFF211805 : i % 2 == 0 ? 0xFF100C03 : 0xFF080602;
            guiGraphics.fill(QUEST_CONTENT_LEFT, yOff + QUEST_ROW_TOP_OFFSET,
                QUEST_CONTENT_RIGHT, yOff + QUEST_ROW_TOP_OFFSET + QUEST_ROW_HEIGHT, rowBackground);

            guiGraphics.drawString(this.font, displayDesc, QUEST_DESCRIPTION_X, yOff, textColor, false);
            guiGraphics.drawString(this.font, displayReward, rewardX, yOff, 0x44DD44, false);
            if (!displayDesc.equals(fullDesc)
                && isQuestRegionHovered(mouseX, mouseY, QUEST_DESCRIPTION_X, yOff + QUEST_ROW_TOP_OFFSET,
                    descriptionWidth, QUEST_ROW_HEIGHT)) {
                hoveredTooltip = Component.literal(fullDesc);
            }
            if (!displayReward.equals(fullReward)
                && isQuestRegionHovered(mouseX, mouseY,
                    QUEST_AVAILABLE_REWARD_RIGHT - QUEST_AVAILABLE_REWARD_MAX_WIDTH, yOff + QUEST_ROW_TOP_OFFSET,
                    QUEST_AVAILABLE_REWARD_MAX_WIDTH, QUEST_ROW_HEIGHT)) {
                hoveredTooltip = Component.literal(fullReward);
            }

            // Action buttons
            if (isAvail) {
                // Reroll button
                boolean rerollHovered = isQuestRegionHovered(
                    mouseX, mouseY, QUEST_REROLL_X, yOff + QUEST_ROW_TOP_OFFSET,
                    QUEST_REROLL_WIDTH, QUEST_ROW_HEIGHT);
                drawQuestButton(guiGraphics, QUEST_REROLL_X, yOff, QUEST_REROLL_WIDTH, "Roll",
                    rerollHovered, true, 0xFF18243A, 0xFF2E4774, 0xFF8EAFE8, 0xFFFFFFFF);
                if (rerollHovered) {
                    hoveredTooltip = Component.literal("Reroll this quest ("
                        + formatCredits(ClientSettingsState.getQuestRules().rerollCost()) + " cr)");
                }

                // Accept button
                boolean hovered = isQuestRegionHovered(
                    mouseX, mouseY, QUEST_ACCEPT_X, yOff + QUEST_ROW_TOP_OFFSET,
                    QUEST_ACCEPT_WIDTH, QUEST_ROW_HEIGHT);
                // At the limit Accept is drawn disabled as "Full"; handleQuestClick refuses the
                // click locally without sending a packet.
                String acceptLabel = activeQuestLimitReached ? "Full" : "Accept";
                drawQuestButton(guiGraphics, QUEST_ACCEPT_X, yOff, QUEST_ACCEPT_WIDTH, acceptLabel,
                    hovered, !activeQuestLimitReached, 0xFF443300, 0xFF886600, 0xFFD08B00, 0xFFFFD070);
                if (hovered) {
                    hoveredTooltip = activeQuestLimitReached
                        ? Component.literal("Active quest limit reached ("
                            + active.size() + "/" + maxActiveQuests + ")")
                        : Component.literal("Accept this quest ("
                            + active.size() + "/" + maxActiveQuests + " active)");
                }
            }
            yOff += QUEST_ROW_STEP;
        }
        // The placeholder fills the row that activeQuestHeaderY reserves for an empty board.
        if (displayedBoardRows == 0) {
            guiGraphics.fill(QUEST_CONTENT_LEFT, QUEST_AVAILABLE_FIRST_Y + QUEST_ROW_TOP_OFFSET,
                QUEST_CONTENT_RIGHT, QUEST_AVAILABLE_FIRST_Y + QUEST_ROW_TOP_OFFSET + QUEST_ROW_HEIGHT, 0xFF100C03);
            guiGraphics.drawString(this.font, "No available quests",
                QUEST_DESCRIPTION_X, QUEST_AVAILABLE_FIRST_Y, dimColor, false);
        }

        // Active quests header
        yOff = activeQuestHeaderY(board.size());
        int activeMaxScroll = Math.max(0, active.size() - QUEST_VISIBLE_ACTIVE);
        questActiveScroll = Math.max(0, Math.min(activeMaxScroll, questActiveScroll));
        guiGraphics.drawString(this.font, "Active Quests  " + active.size() + "/" + maxActiveQuests,
            QUEST_CONTENT_LEFT, yOff, goldColor, false);
        if (activeMaxScroll > 0) {
            // With 7 active quests and 5 visible, the maximum scroll is 2 and the status runs from
            // "Scroll 1/3" to "Scroll 3/3".
            String scrollStatus = "Scroll " + (questActiveScroll + 1) + "/" + (activeMaxScroll + 1);
            guiGraphics.drawString(this.font, scrollStatus,
                QUEST_CONTENT_RIGHT - this.font.width(scrollStatus), yOff, dimColor, false);
        }
        yOff += QUEST_ROW_STEP;

        if (active.isEmpty()) {
            guiGraphics.drawString(this.font, "No active quests", QUEST_DESCRIPTION_X, yOff, dimColor, false);
        } else {
            int activeEnd = Math.min(active.size(), questActiveScroll + QUEST_VISIBLE_ACTIVE);
            for (int i = questActiveScroll; i < activeEnd; i++) {
                Quest q = active.get(i);
                String fullDesc = q.getDescription();
                String displayDesc = truncateString(fullDesc,
                    QUEST_ACTIVE_DESCRIPTION_WIDTH);
                String fullProgress = q.getCurrentAmount() + "/" + q.getRequiredAmount();
                String displayProgress = truncateString(fullProgress, QUEST_ACTIVE_PROGRESS_WIDTH);
                int progressX = QUEST_ACTIVE_PROGRESS_RIGHT - this.font.width(displayProgress);

                boolean rowHovered = isQuestRegionHovered(
                    mouseX, mouseY, QUEST_CONTENT_LEFT, yOff + QUEST_ROW_TOP_OFFSET,
                    QUEST_CONTENT_RIGHT - QUEST_CONTENT_LEFT, QUEST_ROW_HEIGHT);
                // Stripe parity comes from the visible position, so the pattern stays fixed on
                // screen while scrolling.
                int rowBackground = rowHovered ? 0xFF211805
                    : (i - questActiveScroll) % 2 == 0 ? 0xFF100C03 : 0xFF080602;
                guiGraphics.fill(QUEST_CONTENT_LEFT, yOff + QUEST_ROW_TOP_OFFSET,
                    QUEST_CONTENT_RIGHT, yOff + QUEST_ROW_TOP_OFFSET + QUEST_ROW_HEIGHT, rowBackground);

                guiGraphics.drawString(this.font, displayDesc,
                    QUEST_DESCRIPTION_X, yOff, textColor, false);
                guiGraphics.drawString(this.font, displayProgress, progressX, yOff,
                    q.isCompleted() ? 0x44FF44 : 0xAAAA66, false);
                if (!displayDesc.equals(fullDesc)
                    && isQuestRegionHovered(mouseX, mouseY, QUEST_DESCRIPTION_X,
                        yOff + QUEST_ROW_TOP_OFFSET, QUEST_ACTIVE_DESCRIPTION_WIDTH, QUEST_ROW_HEIGHT)) {
                    hoveredTooltip = Component.literal(fullDesc);
                }
                if (!displayProgress.equals(fullProgress)
                    && isQuestRegionHovered(mouseX, mouseY,
                        QUEST_ACTIVE_PROGRESS_RIGHT - QUEST_ACTIVE_PROGRESS_WIDTH,
                        yOff + QUEST_ROW_TOP_OFFSET, QUEST_ACTIVE_PROGRESS_WIDTH, QUEST_ROW_HEIGHT)) {
                    hoveredTooltip = Component.literal("Progress: " + fullProgress);
                }

                // Progress bar
                float progress = (float) q.getCurrentAmount() / q.getRequiredAmount();
                guiGraphics.fill(QUEST_ACTIVE_BAR_X, yOff, QUEST_ACTIVE_BAR_X + QUEST_ACTIVE_BAR_WIDTH, yOff + 8, 0xFF222200);
                guiGraphics.fill(QUEST_ACTIVE_BAR_X, yOff,
                    QUEST_ACTIVE_BAR_X + (int) (QUEST_ACTIVE_BAR_WIDTH * Math.min(1f, progress)), yOff + 8,
                    q.isCompleted() ? 0xFF44FF44 : 0xFFFFAA00);

                // Turn In is drawn only for completed quests; Drop is drawn on every active row.
                if (q.isCompleted()) {
                    boolean hovered = isQuestRegionHovered(mouseX, mouseY,
                        QUEST_TURN_IN_X, yOff + QUEST_ROW_TOP_OFFSET, QUEST_TURN_IN_WIDTH, QUEST_ROW_HEIGHT);
                    drawQuestButton(guiGraphics, QUEST_TURN_IN_X, yOff, QUEST_TURN_IN_WIDTH, "Turn In",
                        hovered, true, 0xFF003300, 0xFF006600, 0xFF22AA22, 0xFF66FF66);
                    if (hovered) {
                        hoveredTooltip = Component.literal(
                            "Turn in for +" + formatCredits(q.getReward()) + " cr");
                    }
                }

                // Abandon button
                boolean abandonHovered = isQuestRegionHovered(mouseX, mouseY,
                    QUEST_DROP_X, yOff + QUEST_ROW_TOP_OFFSET, QUEST_DROP_WIDTH, QUEST_ROW_HEIGHT);
                drawQuestButton(guiGraphics, QUEST_DROP_X, yOff, QUEST_DROP_WIDTH, "Drop",
                    abandonHovered, true, 0xFF330000, 0xFF660000, 0xFFAA4444, 0xFFFF6666);
                if (abandonHovered) {
                    // The tooltip states the abandon penalty from the current quest rules, with
                    // its own text when the penalty is 0.
                    int penalty = ClientSettingsState.getQuestRules().abandonReputationPenalty();
                    hoveredTooltip = Component.literal(penalty == 0
                        ? "Abandon without a reputation penalty"
                        : "Abandon (-" + penalty + " reputation)");
                }
                yOff += QUEST_ROW_STEP;
            }
        }

        if (hoveredTooltip != null) {
            guiGraphics.renderTooltip(this.font, hoveredTooltip, mouseX - leftPos, mouseY - topPos);
        }
    }

    /**
     * Repeats the board and active-row layout of renderQuestBoard to find which button was hit;
     * only the left button is handled, and false lets the caller fall back to the default click
     * handling.
     */
    private boolean handleQuestClick(double mouseX, double mouseY, int mouseButton) {
        if (mouseButton != 0) return false;

        List<Quest> board = PlayerQuestData.getClientBoard().stream()
            .filter(q -> !PlayerQuestData.getClientUsedQuestIds().contains(q.getId()))
            .collect(Collectors.toList());
        int displayedBoardRows = displayedAvailableQuestRows(board.size());

        int yOff = QUEST_AVAILABLE_FIRST_Y;
        for (int i = 0; i < displayedBoardRows; i++) {
            Quest q = board.get(i);
            if (q.getStatus() == Quest.QuestStatus.AVAILABLE) {
                if (isQuestRegionHovered(mouseX, mouseY, QUEST_REROLL_X,
                        yOff + QUEST_ROW_TOP_OFFSET, QUEST_REROLL_WIDTH, QUEST_ROW_HEIGHT)) {
                    minecraft.player.playSound(net.minecraft.sounds.SoundEvents.UI_BUTTON_CLICK.value(), 0.6F, 1.3F);
                    PacketHandler.sendToServer(new RerollQuestPacket(q.getId()));
                    return true;
                }

                if (isQuestRegionHovered(mouseX, mouseY, QUEST_ACCEPT_X,
                        yOff + QUEST_ROW_TOP_OFFSET, QUEST_ACCEPT_WIDTH, QUEST_ROW_HEIGHT)) {
                    // Mirrors the disabled Full state: at the limit the click plays the failure
                    // sound and sends nothing.
                    if (PlayerQuestData.getClientActiveQuests().size()
                        >= ClientSettingsState.getQuestRules().maxActiveQuests()) {
                        minecraft.player.playSound(net.minecraft.sounds.SoundEvents.ITEM_BREAK, 0.8F, 0.6F);
                        return true;
                    }
                    minecraft.player.playSound(net.minecraft.sounds.SoundEvents.UI_BUTTON_CLICK.value(), 0.7F, 1.0F);
                    PacketHandler.sendToServer(new AcceptQuestPacket(q.getId()));
                    return true;
                }
            }
            yOff += QUEST_ROW_STEP;
        }

        yOff = activeQuestFirstRowY(board.size());
        List<Quest> active = PlayerQuestData.getClientActiveQuests();
        int activeMaxScroll = Math.max(0, active.size() - QUEST_VISIBLE_ACTIVE);
        // Clamped the same way as when drawing, so the indexes here match the rows on screen.
        questActiveScroll = Math.max(0, Math.min(activeMaxScroll, questActiveScroll));
        int activeEnd = Math.min(active.size(), questActiveScroll + QUEST_VISIBLE_ACTIVE);
        for (int i = questActiveScroll; i < activeEnd; i++) {
            Quest q = active.get(i);

            if (q.isCompleted() && isQuestRegionHovered(mouseX, mouseY, QUEST_TURN_IN_X,
                    yOff + QUEST_ROW_TOP_OFFSET, QUEST_TURN_IN_WIDTH, QUEST_ROW_HEIGHT)) {
                minecraft.player.playSound(net.minecraft.sounds.SoundEvents.UI_BUTTON_CLICK.value(), 0.7F, 1.2F);
                PacketHandler.sendToServer(new CompleteQuestPacket(q.getId()));
                return true;
            }

            if (isQuestRegionHovered(mouseX, mouseY, QUEST_DROP_X,
                    yOff + QUEST_ROW_TOP_OFFSET, QUEST_DROP_WIDTH, QUEST_ROW_HEIGHT)) {
                minecraft.player.playSound(net.minecraft.sounds.SoundEvents.UI_BUTTON_CLICK.value(), 0.5F, 0.7F);
                PacketHandler.sendToServer(new AbandonQuestPacket(q.getId()));
                return true;
            }
            yOff += QUEST_ROW_STEP;
        }

        return false;
    }
}
