/*
 * Opens the Quantum Terminal from its block or from a tablet, and works the Galactic Market only
 * through simulated clicks, keys and typing. Each check then reads rendered text, widget labels,
 * inventories or credit balances on the client or the server player. Helpers find the open screen,
 * its search box and the widget under a point, and read the list rows from the text drawn in the
 * name column. Credit balances are compared in units of one hundredth of a credit; for example,
 * iron buys at 76 credits (7600 units) and a diamond sells for 120 credits (12000 units).
 */
package com.belroto.quantumblockbazaar.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belroto.quantumblockbazaar.HostTestBase;
import com.belroto.quantumblockbazaar.capability.TransactionHistory;
import com.belroto.quantumblockbazaar.container.QuantumTerminalContainer;
import com.belroto.quantumblockbazaar.marketplace.MarketplaceItem;
import com.belroto.quantumblockbazaar.marketplace.MarketplaceRegistry;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.GuiHost;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics.DrawnText;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import org.junit.jupiter.api.Test;

/** The Quantum Terminal's menu and Galactic Market, driven through the screen's own input handling. */
class QuantumTerminalScreenTest extends HostTestBase {
    // Places on the 480 x 320 window; the terminal's 320 x 260 panel starts at (80, 30).
    private static final String MARKET_TILE = "click 200 100";
    /**
     * The buy and sell tab buttons at the top of the market panel.
     */
    private static final String BUY_TAB = "click 260 50";
    private static final String SELL_TAB = "click 340 50";
    /**
     * The three quantity buttons share one row: a single item, one stack, and as many as the
     * balance or inventory allows.
     */
    private static final String ONE = "click 250 229";
    private static final String STACK = "click 300 229";
    private static final String MAX = "click 360 229";
    /**
     * The bottom row holds category cycling, Sell All (sell tab only), Back to the main menu, and
     * Close.
     */
    private static final String CATEGORY = "click 200 270";
    private static final String SELL_ALL = "click 280 270";
    private static final String BACK = "click 110 270";
    private static final String CLOSE = "click 350 270";
    /**
     * The first visible list row; rows are 20 pixels apart, so y 130 is the third row.
     */
    private static final String ROW_0 = "click 200 90";
    /**
     * The chat line heard when a trade is refused, such as buying with too few credits or selling
     * with nothing held.
     */
    private static final String BREAK = "Alice: sound minecraft:entity.item.break";

    /**
     * Runs the given setup commands after login but before the terminal is placed, then opens the
     * market tile and drops the output produced by opening it.
     */
    private void openMarket(String... before) {
        run("login Alice");
        run(before);
        run("place quantumblockbazaar:quantum_block_terminal 1 64 1", "open 1 64 1", MARKET_TILE);
        takeOutput();
    }

    private QuantumTerminalScreen screen() {
        return (QuantumTerminalScreen) Minecraft.getInstance().screen;
    }

    /**
     * Renders with the mouse off-screen at (-1, -1), so no tooltip text is added to the result.
     */
    private String shown() {
        return String.join("\n", renderedTexts(-1, -1));
    }

    /** The item names of the visible list rows, top first. */
    private List<String> rows() {
        GuiHost.render(-1, -1);
        // Item names are drawn at x 115; keeping only y from 80 up to 200 leaves out headers and
        // buttons.
        return GuiHost.renderedText().stream().filter(t -> t.x() == 115 && t.y() >= 80 && t.y() < 200)
                .map(DrawnText::text).toList();
    }

    /** The visible widget at (x, y), active or not. */
    private AbstractWidget widget(int x, int y) {
        // Takes the first visible child that contains the point, enabled or not, so disabled
        // buttons can be inspected too.
        return screen().children().stream().filter(w -> w.visible && x >= w.getX() && x < w.getX() + w.getWidth()
                && y >= w.getY() && y < w.getY() + w.getHeight()).findFirst().orElse(null);
    }

    private String button(int x, int y) {
        AbstractWidget widget = widget(x, y);
        // null means no visible widget is there, which is how a hidden button is detected.
        return widget == null ? null : widget.getMessage().getString();
    }

    private EditBox searchBox() {
        return (EditBox) screen().children().stream().filter(w -> w instanceof EditBox).findFirst().orElseThrow();
    }

    /** Focuses the search box with Ctrl+F, replaces its text, and lets a client tick filter the list. */
    private void search(String text) {
        run("key ctrl+f");
        // Backspaces until the box is empty instead of a fixed number of times, since it may still
        // hold any earlier search.
        while (!searchBox().getValue().isEmpty()) {
            run("key backspace");
        }
        GuiHost.type(text);
        host.tick(1);
    }

    private static int count(Player player, String id) {
        return player.getInventory().countItem(BuiltInRegistries.ITEM.get(ResourceLocation.parse(id)));
    }

    private static Player client() {
        return Minecraft.getInstance().player;
    }

    /**
     * The newest entry in the client-side transaction history.
     */
    private static TransactionHistory.Entry lastEntry() {
        List<TransactionHistory.Entry> entries = TransactionHistory.getClientEntries();
        return entries.get(entries.size() - 1);
    }

    private QuantumTerminalContainer serverMenu() {
        return (QuantumTerminalContainer) host.player().containerMenu;
    }

    @Test
    void rightClickingThePlacedTerminalOpensItsMainMenu() {
        run("login Alice", "place quantumblockbazaar:quantum_block_terminal 1 64 1", "open 1 64 1");
        assertEquals("Quantum Terminal", screen().getTitle().getString());
        assertInstanceOf(QuantumTerminalContainer.class, host.player().containerMenu);
        // The client screen and the server menu share a container id, which shows they are paired.
        assertEquals(serverMenu().containerId, screen().getMenu().containerId);
        assertTrue(shown().contains("> Galactic Market"));
    }

    @Test
    void aTabletBoughtOnTheMarketOpensTheTerminalAnywhere() {
        openMarket("/qbb give_credits Alice 1000");
        search("tablet");
        // 1000 credits buy exactly one tablet, and CLOSE then shuts both the screen and the server
        // menu.
        run(ROW_0, ONE, CLOSE);
        assertNull(Minecraft.getInstance().screen);
        assertEquals(host.player().inventoryMenu, host.player().containerMenu);
        assertEquals(1, count(host.player(), "quantumblockbazaar:quantum_terminal_tablet"));

        run("use quantumblockbazaar:quantum_terminal_tablet");
        assertInstanceOf(QuantumTerminalScreen.class, Minecraft.getInstance().screen);
        assertInstanceOf(QuantumTerminalContainer.class, host.player().containerMenu);
    }

    @Test
    void menuTilesBackEscapeAndCloseNavigateTheTerminal() {
        // 12.5 credits show as "Credits: 12.5" on the main menu reached through Back.
        openMarket("/qbb give_credits Alice 12.5");
        run(BACK);
        assertTrue(shown().contains("Credits: 12.5"));
        // Each main-menu tile is paired with text that only its page shows.
        String[][] tiles = {{"click 200 140", "QUEST BOARD"}, {"click 200 180", "TRANSACTION LOG"},
                {"click 200 220", "QBB SETTINGS"}, {MARKET_TILE, "Search:"}};
        for (String[] tile : tiles) {
            run(tile[0]);
            assertTrue(shown().contains(tile[1]), tile[1]);
            run("key escape");
            assertTrue(shown().contains("> Galactic Market"), "Escape goes back from " + tile[1]);
        }
        // Escape on the main menu closes the terminal and returns the server to the inventory
        // menu.
        run("key escape");
        assertNull(Minecraft.getInstance().screen);
        assertEquals(host.player().inventoryMenu, host.player().containerMenu);

        run("open 1 64 1", CLOSE);
        assertNull(Minecraft.getInstance().screen);
        assertEquals(host.player().inventoryMenu, host.player().containerMenu);
    }

    @Test
    void switchingTabsReachesTheServerBeforeSelling() {
        openMarket("give minecraft:diamond 3");
        // Clicks without running the server, so the client has switched tabs while the server menu
        // still shows the buy tab.
        GuiHost.click(340, 50, 0, false, false);
        assertFalse(screen().getMenu().isBuyTab());
        assertTrue(serverMenu().isBuyTab(), "the switch is a packet on its way");
        host.flush();
        assertFalse(serverMenu().isBuyTab());
        // The sell tab relabels the bottom button and the quantity buttons.
        assertEquals("Sell All", button(280, 270));
        assertEquals("Sell One", button(250, 229));

        search("diamond");
        run(ROW_0, ONE);
        assertEquals(2, count(host.player(), "minecraft:diamond"));
        // One diamond sells for 120 credits, which is 12000 units.
        assertEquals(12000, creditUnits(client()));

        run(BUY_TAB);
        assertTrue(screen().getMenu().isBuyTab());
        assertTrue(serverMenu().isBuyTab());
        // Sell All is hidden on the buy tab.
        assertNull(button(280, 270));
    }

    @Test
    void theListShowsPricesEventArrowsAndTheStatusLine() {
        openMarket();
        String text = shown();
        assertTrue(text.contains("Market: stable"));
        // The status line's count starts with the number of buy items.
        assertTrue(text.contains("(" + MarketplaceRegistry.getClientBuyItems().size() + "/"));
        search("iron");
        assertEquals(List.of("Iron Ingot"), rows());
        assertTrue(shown().contains("76 credits"));

        run("/qbb event start Metal Shortage");
        text = shown();
        assertTrue(text.contains("Event: Metal Shortage"));
        // Metal Shortage raises iron's 76 credits by half to 114, with an up arrow drawn above the
        // price.
        assertTrue(text.contains("▲\n114 credits"), text);
        run("/qbb event start Ore Discovery");
        // Ore Discovery replaces that event and drops iron to 53.2 credits, with a down arrow.
        assertTrue(shown().contains("▼\n53.2 credits"));
        search("obsidian");
        assertEquals(List.of("Crying Obsidian", "Obsidian"), rows());
        // Under this event the obsidian rows carry no arrow.
        assertFalse(shown().contains("▼"), "building is not in the event");
    }

    @Test
    void anEmptyTabSaysSo() throws Exception {
        openMarket();
        Path config = gameDir.resolve("config/quantumblockbazaar_market.json");
        String sellIds = MarketplaceRegistry.getClientSellItems().stream()
                .map(item -> "\"" + item.getId() + "\"").collect(Collectors.joining(","));
        // Fills the config's empty sellExclude list with every sell item id, so the sell tab is
        // empty after the reload.
        Files.writeString(config, Files.readString(config).replaceFirst("\"sellExclude\": \\[\\]",
                "\"sellExclude\": [" + sellIds + "]"));
        run("/qbb reload_market", SELL_TAB);
        String text = shown();
        assertTrue(text.contains("No items available on this tab\nTry the other market tab"), text);
    }

    @Test
    void searchFindsByNameCategoryAndMod() {
        openMarket();
        GuiHost.type("iron");
        // Typing while the box is unfocused is ignored.
        assertEquals("", searchBox().getValue(), "typing needs the box focused");
        run("key slash");
        assertTrue(searchBox().isFocused());
        // The slash key focuses the box, and the "/" typed right after it is not inserted, leaving
        // "iron", as the later "iron/" check shows.
        GuiHost.type("/iron");
        host.tick(1);
        assertEquals(List.of("Iron Ingot"), rows());
        run("key slash", "type /");
        assertEquals("iron/", searchBox().getValue(), "a slash typed into the focused box is kept");
        // A category name matches the items in that category.
        search("precious");
        assertEquals(List.of("Diamond", "Emerald", "Netherite Ingot"), rows());
        // "@" narrows the list to one mod id, and the words after it still filter by name.
        search("@quantumblockbazaar blue");
        assertEquals(List.of("Blue Credit Chip"), rows());
        search("@minecraft zzz");
        assertTrue(shown().contains("No matching items\nClear Search or choose another category"));
        // The first Escape only unfocuses the box, and the market stays open.
        run("key escape");
        assertFalse(searchBox().isFocused());
        assertTrue(shown().contains("Search:"), "the first Escape only leaves the box");
    }

    @Test
    void theCategoryButtonCyclesAndShiftGoesBack() {
        openMarket();
        // The categories in alphabetical order, the order the button cycles through.
        List<String> categories = MarketplaceRegistry.getClientBuyItems().stream().map(MarketplaceItem::getCategory)
                .distinct().sorted().toList();
        run(CATEGORY);
        // From All, one click selects the first category, and every visible row belongs to it.
        assertEquals("Cat: " + categories.get(0), button(200, 270));
        for (String name : rows()) {
            assertTrue(MarketplaceRegistry.getClientBuyItems().stream()
                    .anyMatch(i -> i.getDisplayName().equals(name) && i.getCategory().equals(categories.get(0))), name);
        }
        // Shift-click steps backwards, from the first category to All and then round to the last
        // category.
        run(CATEGORY + " shift");
        assertEquals("Cat: All", button(200, 270));
        run(CATEGORY + " shift");
        assertEquals("Cat: " + categories.get(categories.size() - 1), button(200, 270));
    }

    @Test
    void headersSortByItemPriceAndEventAndToggleTheOrder() {
        openMarket();
        search("ingot");
        // The default order is by name, ascending.
        assertEquals(List.of("Copper Ingot", "Gold Ingot", "Iron Ingot", "Netherite Ingot"), rows());
        // Clicking the item header switches to descending name order.
        run("click 150 73");
        assertEquals(List.of("Netherite Ingot", "Iron Ingot", "Gold Ingot", "Copper Ingot"), rows());
        // The price header sorts by price ascending (copper, iron, gold, netherite), and a second
        // click reverses the order.
        run("click 320 73");
        assertEquals(List.of("Copper Ingot", "Iron Ingot", "Gold Ingot", "Netherite Ingot"), rows());
        assertTrue(shown().contains("Price ▲"));
        run("click 320 73");
        assertEquals(List.of("Netherite Ingot", "Gold Ingot", "Iron Ingot", "Copper Ingot"), rows());

        run("/qbb event start Crop Drought");
        search("gold");
        // Sorting by the event column puts Gold Ingot, which Crop Drought does not affect, last.
        run("click 270 73");
        List<String> rows = rows();
        assertEquals(List.of("Gold Ingot"), rows.subList(rows.size() - 1, rows.size()), "the unaffected metal is last");
    }

    @Test
    void rightClickTogglesAFavouriteThatSortsFirstAndDefaultsAreNotReAdded() {
        openMarket();
        search("ingot");
        // Right-clicking the third row (Iron Ingot) makes it a favourite, which moves it to the
        // top with a star.
        run("click 200 130 right");
        assertEquals("Iron Ingot", rows().get(0));
        assertTrue(shown().contains("★\nIron Ingot"));
        // Removing the favourite returns Iron Ingot to its place in name order.
        run("click 200 90 right");
        assertEquals("Iron Ingot", rows().get(2));

        search("green credit");
        assertTrue(shown().contains("★"), "credit chips start as favourites");
        // Removes a default favourite, then rebuilds the list by reloading and switching tabs; the
        // default is not added back.
        run("click 200 90 right", "/qbb reload_market", SELL_TAB, BUY_TAB);
        assertFalse(shown().contains("★"), "a removed default stays removed");
        run("click 200 90 right");
        assertTrue(shown().contains("★"));
    }

    @Test
    void selectingARowAndItsTooltip() {
        openMarket("/qbb give_credits Alice 1300", "give minecraft:diamond 3");
        search("diamond");
        // Hovering the first row shows how many the balance can afford, here 2.
        String tooltip = String.join("\n", renderedTexts(200, 90));
        assertTrue(tooltip.contains("You can afford 2\nLeft-click: select item\nRight-click: ★ favorite"), tooltip);
        // The quantity buttons stay disabled until a row is selected.
        assertFalse(widget(250, 229).active);
        run(ROW_0);
        assertTrue(shown().contains("Selected: Diamond"));
        assertTrue(widget(250, 229).active);

        run("/qbb event start Metal Shortage");
        tooltip = String.join("\n", renderedTexts(200, 90));
        // The price rising by half cuts the affordable count from 2 to 1.
        assertTrue(tooltip.contains("▲ Increased (50%) — Metal Shortage\nYou can afford 1\nSelected — use the actions below"),
                tooltip);
        run(SELL_TAB);
        tooltip = String.join("\n", renderedTexts(200, 90));
        // On the sell tab the tooltip shows how many are held instead.
        assertTrue(tooltip.contains("In inventory: 3"), tooltip);
    }

    @Test
    void buyOneStackAndMax() {
        openMarket("/qbb give_credits Alice 700");
        search("iron");
        // 700 credits less one iron at 7600 units leaves 62400.
        run(ROW_0, ONE);
        assertEquals(1, count(client(), "minecraft:iron_ingot"));
        assertEquals(62400, creditUnits(client()));
        assertEquals(new TransactionHistory.Entry("BUY", "1× Iron Ingot", -7600L, 0L), lastEntry());
        assertTrue(printed("Alice: sound minecraft:entity.experience_orb.pickup"));

        // A 64 stack is cut to the 8 that 62400 units can buy at 7600 (60800), which leaves 1600
        // units and 9 iron in all.
        run(STACK);
        assertEquals(9, count(client(), "minecraft:iron_ingot"), "a stack is cut to what the credits buy");
        assertEquals(1600, creditUnits(client()));
        takeOutput();
        // 1600 units cannot buy even one iron, so MAX is refused with the break sound and the
        // server state is unchanged.
        run(MAX);
        assertTrue(printed(BREAK));
        assertEquals(9, count(host.player(), "minecraft:iron_ingot"));
        assertEquals(1600, creditUnits(host.player()));
    }

    @Test
    void aStackIsTheItemsOwnStackSize() {
        openMarket("/qbb give_credits Alice 5000");
        search("ender pearl");
        // Out of 5000 credits, a stack is 16 ender pearls at 8000 units each and a single tablet
        // at 100000 units.
        run(ROW_0, STACK);
        assertEquals(16, count(client(), "minecraft:ender_pearl"));
        search("tablet");
        run(ROW_0, STACK);
        assertEquals(1, count(client(), "quantumblockbazaar:quantum_terminal_tablet"));
        assertEquals(500000 - 16 * 8000 - 100000, creditUnits(client()));
    }

    @Test
    void sellOneStackAndMax() {
        openMarket("give minecraft:diamond 70");
        run(SELL_TAB);
        search("diamond");
        // 70 diamonds are sold as one, then a stack of 64, then the last 5, all at 12000 units
        // each.
        run(ROW_0, ONE);
        assertEquals(69, count(client(), "minecraft:diamond"));
        assertEquals(12000, creditUnits(client()));
        assertEquals(new TransactionHistory.Entry("SELL", "1× Diamond", 12000L, 0L), lastEntry());
        run(STACK);
        assertEquals(5, count(client(), "minecraft:diamond"));
        run(MAX);
        assertEquals(0, count(host.player(), "minecraft:diamond"));
        assertEquals(70 * 12000, creditUnits(host.player()));
        takeOutput();
        // Nothing is left to sell, so ONE is refused.
        run(ONE);
        assertTrue(printed(BREAK), "nothing held");
        assertEquals(70 * 12000, creditUnits(host.player()));
    }

    @Test
    void sellAllAsksForConfirmationWithinFourSeconds() throws InterruptedException {
        openMarket("give minecraft:diamond 2", "give minecraft:iron_ingot 3",
                "give quantumblockbazaar:quantum_terminal_tablet");
        // Sell All totals 2 diamonds at 120 and 3 iron at 10 as 270 credits, leaves the tablet
        // out, and the first click only arms the button.
        run(SELL_TAB, SELL_ALL);
        assertEquals("+270 cr?", button(280, 270));
        // A second click right away does not confirm.
        run(SELL_ALL);
        assertEquals(2, count(host.player(), "minecraft:diamond"), "a double click does not confirm");
        // After the pause, a click confirms and sells both stacks for 27000 units.
        Thread.sleep(600);
        run(SELL_ALL);
        assertEquals(0, count(client(), "minecraft:diamond") + count(client(), "minecraft:iron_ingot"));
        assertEquals(1, count(client(), "quantumblockbazaar:quantum_terminal_tablet"));
        assertEquals(27000, creditUnits(client()));
        assertEquals(new TransactionHistory.Entry("SELL", "Sell All (2 stacks)", 27000L, 0L), lastEntry());
        assertEquals("Sell All", button(280, 270));
        takeOutput();
        // With nothing sellable, the click is refused.
        run(SELL_ALL);
        assertTrue(printed(BREAK), "nothing sellable");

        run("give minecraft:diamond 1", SELL_ALL);
        assertEquals("+120 cr?", button(280, 270));
        // Waiting over four seconds and ticking disarms the button, so the next click arms it
        // again instead of selling.
        Thread.sleep(4100);
        host.tick(1);
        assertEquals("Sell All", button(280, 270), "unconfirmed for 4 s");
        run(SELL_ALL);
        assertEquals(1, count(host.player(), "minecraft:diamond"), "the late click arms it again");
    }

    @Test
    void creditChipsTradeAtFaceValueWhateverThePresetAndEvent() {
        // The scarce preset and the event would both change ordinary prices.
        openMarket("/qbb give_credits Alice 100", "/qbb settings set marketplace scarce", "/qbb event start Pirate Raids");
        search("red credit");
        assertTrue(shown().contains("100 credits"));
        // A red chip costs exactly 100 credits, which empties the balance, and sells back for
        // 10000 units.
        run(ROW_0, ONE);
        assertEquals(0, creditUnits(client()));
        run(SELL_TAB, ROW_0, ONE);
        assertEquals(10000, creditUnits(client()));
        assertEquals(0, count(client(), "quantumblockbazaar:credit_chip_red"));

        // Using a chip neither consumes it nor adds credits.
        run("close", "give quantumblockbazaar:credit_chip_red", "use quantumblockbazaar:credit_chip_red");
        assertEquals(1, count(host.player(), "quantumblockbazaar:credit_chip_red"), "using a chip does nothing");
        assertEquals(10000, creditUnits(host.player()));
    }

    @Test
    void serverSyncsKeepTheOpenMarketCurrent() {
        openMarket();
        search("iron");
        // A credit grant and a preset change on the server reach the open screen without reopening
        // it; scarce raises iron from 76 to 95 credits.
        run("/qbb give_credits Alice 5", "/qbb settings set marketplace scarce");
        String text = shown();
        assertTrue(text.contains("Credits: 5"), text);
        assertTrue(text.contains("95 credits"), text);
    }
}
