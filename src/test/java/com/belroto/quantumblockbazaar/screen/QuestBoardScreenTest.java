/*
 * Tests the Quest Board by driving it the way a player does: Alice logs in, the given commands
 * run, and clicks, scrolls and item gives go to the open screen. Each check reads one of three
 * things: what the screen draws (text and pixels), the client's synced quest, credit and history
 * state, or the server's PlayerQuestData. Row helpers re-read the client lists on every call, so
 * an index always refers to the board as it stands after the last sync. Every test must call
 * openQuestBoard before anything else.
 */
package com.belroto.quantumblockbazaar.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belroto.quantumblockbazaar.HostTestBase;
import com.belroto.quantumblockbazaar.capability.TransactionHistory;
import com.belroto.quantumblockbazaar.quest.PlayerQuestData;
import com.belroto.quantumblockbazaar.quest.Quest;

import java.awt.image.BufferedImage;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.GuiHost;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import org.junit.jupiter.api.Test;

/** The Quest Board view of the Quantum Terminal, driven through the screen as a player does. */
class QuestBoardScreenTest extends HostTestBase {
    // QuantumTerminalScreen's layout: the 320x260 panel centred in the 480x320 window, quest rows 11 px apart.
    private static final int LEFT = 80;
    private static final int TOP = 30;
    /**
     * These are the button columns of each row, and the progress bar column, as offsets from the
     * panel's left edge; a click pairs one of them with a y from availableY or activeY.
     */
    private static final int ROLL_X = LEFT + 246;
    private static final int ACCEPT_X = LEFT + 290;
    private static final int TURN_IN_X = LEFT + 254;
    private static final int DROP_X = LEFT + 296;
    private static final int BAR_X = LEFT + 191;

    /** Alice joins, the commands run, and she opens the Quest Board from the tablet. */
    private void openQuestBoard(String... commands) {
        run("login Alice");
        // The commands run after login so that they can name Alice, and before the tablet opens,
        // so settings and credits are in place at the first render.
        run(commands);
        run("tick", "give quantumblockbazaar:quantum_terminal_tablet", "use quantumblockbazaar:quantum_terminal_tablet",
                "click 100 140");
    }

    /** The board rows the client shows: the synced board without the quests this player used. */
    private static List<Quest> available() {
        // Row indexes in the tests refer to this filtered list, so index 0 is the top row the
        // screen draws.
        return PlayerQuestData.getClientBoard().stream()
                .filter(q -> !PlayerQuestData.getClientUsedQuestIds().contains(q.getId())).toList();
    }

    private static int firstAvailable(Quest.QuestType type) {
        List<Quest> rows = available();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getType() == type) {
                return i;
            }
        }
        // This fails the test with a readable message rather than returning an index that would
        // point at a wrong row.
        throw new AssertionError("no " + type + " quest on the board");
    }

    private static int availableY(int row) {
        // Row 0 is at y 81 and row 2 at 103.
        return TOP + 51 + 11 * row;
    }

    private int activeY(int row) {
        // This anchors on the drawn heading, so it follows the heading wherever the layout puts
        // it; if the heading were at y 150, row 0 would be 165 and row 1 would be 176.
        return textAt("Active Quests").y() + 11 * (row + 1) + 4;
    }

    /** The quest description drawn on the row clicked at y, without its "..." when cut short. */
    private static String rowText(int y) {
        // The mouse position is outside the 480x320 window, so no hovered tooltip adds text.
        GuiHost.render(-1, -1);
        // Row text is drawn 4 above the click y, so for availableY(0) the row text is the one at
        // (92, 77). Removing "..." lets callers check with startsWith against the full
        // description.
        return GuiHost.renderedText().stream().filter(t -> t.x() == LEFT + 12 && t.y() == y - 4).findFirst()
                .orElseThrow().text().replace("...", "");
    }

    private static GuiGraphics.DrawnText textAt(String start) {
        GuiHost.render(-1, -1);
        return GuiHost.renderedText().stream().filter(t -> t.text().startsWith(start)).findFirst().orElseThrow();
    }

    private void click(int x, int y) {
        run("click " + x + " " + y);
    }

    private Quest acceptFirst() {
        // The quest is captured before the click because accepting removes it from available().
        Quest quest = available().get(0);
        click(ACCEPT_X, availableY(0));
        return quest;
    }

    private static void assertNewestEntry(String type, String description, long units) {
        List<TransactionHistory.Entry> entries = TransactionHistory.getClientEntries();
        TransactionHistory.Entry entry = entries.get(entries.size() - 1);
        // Comparing lists reports all three fields in one failure.
        assertEquals(List.of(type, description, units), List.of(entry.type(), entry.description(), entry.creditUnitsDelta()));
    }

    /** Accepts the first collect quest and gives its items; returns it as the client shows it, complete. */
    private Quest acceptAndCollect() {
        int row = firstAvailable(Quest.QuestType.COLLECT);
        Quest quest = available().get(row);
        click(ACCEPT_X, availableY(row));
        // Exactly the required amount is given; the ticks let completion reach the client before
        // it is read.
        run("give " + quest.getTargetId() + " " + quest.getRequiredAmount(), "tick 20");
        // The quest is re-read from the active list, because the board copy does not carry the
        // completed state.
        return PlayerQuestData.getClientActiveQuests().stream().filter(q -> q.getId().equals(quest.getId()))
                .findFirst().orElseThrow();
    }

    @Test
    void boardShowsAvailableAndActiveQuestsWithProgressScrollAndTooltips() {
        // The relaxed preset gives a limit of 7 and lets a quest be abandoned without a penalty,
        // as checked below.
        openQuestBoard("/qbb settings set quests relaxed");
        List<String> shown = renderedTexts(-1, -1);
        assertTrue(shown.contains("Rep: 0  |  Done: 0"), shown.toString());
        assertTrue(shown.contains("Active Quests  0/7") && shown.contains("No active quests"));
        // There are 10 board rows, and each one draws Roll, Accept and a reward label.
        assertEquals(10, shown.stream().filter("Roll"::equals).count());
        assertEquals(10, shown.stream().filter("Accept"::equals).count());
        assertEquals(10, shown.stream().filter(t -> t.matches("\\+[0-9,.]+ cr")).count());
        assertTrue(renderedTexts(ROLL_X, availableY(0)).contains("Reroll this quest (10 cr)"));
        assertTrue(renderedTexts(ACCEPT_X, availableY(0)).contains("Accept this quest (0/7 active)"));

        int collect = firstAvailable(Quest.QuestType.COLLECT);
        Quest half = available().get(collect);
        click(ACCEPT_X, availableY(collect));
        // Each accept takes row 0 off the board, so the next quest moves up; 1 + 5 accepts make 6
        // active.
        for (int i = 0; i < 5; i++) {
            click(ACCEPT_X, availableY(0));
        }
        // The amount is just over half the requirement; for a requirement of 10 it gives 6.
        int have = half.getRequiredAmount() / 2 + 1;
        run("give " + half.getTargetId() + " " + have, "tick 20");
        shown = renderedTexts(-1, -1);
        // Five active rows are visible, so 6 quests give two scroll positions.
        assertTrue(shown.contains("Active Quests  6/7") && shown.contains("Scroll 1/2"), shown.toString());
        assertTrue(shown.contains(have + "/" + half.getRequiredAmount()), shown.toString());
        BufferedImage image = GuiHost.render(-1, -1);
        // The bar sits 1 unit above the row's y, and the image has SCALE pixels per GUI unit.
        int barY = (activeY(0) - 1) * GuiGraphics.SCALE;
        // The mask drops alpha so only RGB is compared. The two samples are at the bar's left end
        // and 36 units further right.
        assertEquals(0xFFAA00, image.getRGB(BAR_X * GuiGraphics.SCALE, barY) & 0xFFFFFF);
        assertEquals(0x222200, image.getRGB((BAR_X + 36) * GuiGraphics.SCALE, barY) & 0xFFFFFF);
        assertTrue(renderedTexts(DROP_X, activeY(0)).contains("Abandon without a reputation penalty"));

        // half was accepted first, so it is in active row 0.
        assertTrue(half.getDescription().startsWith(rowText(activeY(0))));
        run("scroll 200 250 -1");
        assertTrue(renderedTexts(-1, -1).contains("Scroll 2/2"));
        List<Quest> active = PlayerQuestData.getClientActiveQuests();
        // After scrolling one step, row 0 shows quest 1 and row 4 shows quest 5.
        assertTrue(active.get(1).getDescription().startsWith(rowText(activeY(0))));
        assertTrue(active.get(5).getDescription().startsWith(rowText(activeY(4))));
    }

    @Test
    void acceptTakesTheQuestUntilTheLimitThenShowsFull() {
        // Default settings cap active quests at 5.
        openQuestBoard();
        Quest first = acceptFirst();
        // This checks the server-side data, not only the client's copy.
        Quest mine = host.player().getData(PlayerQuestData.PLAYER_QUEST_DATA.get()).getActiveQuests().get(0);
        assertEquals(first.getId(), mine.getId());
        assertEquals(Quest.QuestStatus.ACTIVE, mine.getStatus());
        assertEquals(first.getId(), PlayerQuestData.getClientActiveQuests().get(0).getId());
        assertTrue(available().stream().noneMatch(q -> q.getId().equals(first.getId())));

        for (int i = 0; i < 4; i++) {
            click(ACCEPT_X, availableY(0));
        }
        List<String> shown = renderedTexts(ACCEPT_X, availableY(0));
        assertTrue(shown.contains("Active Quests  5/5") && shown.contains("Active quest limit reached (5/5)"));
        // 10 board rows minus 5 accepted leaves 5 rows, and each shows Full instead of Accept.
        assertEquals(5, shown.stream().filter("Full"::equals).count());
        takeOutput();
        click(ACCEPT_X, availableY(0));
        // A click on a full board only plays this sound, and the active count stays at 5.
        assertTrue(printed("Alice: sound minecraft:entity.item.break"));
        assertEquals(5, PlayerQuestData.getClientActiveQuests().size());
    }

    @Test
    void turnInTakesTheItemsAndPaysRewardReputationAndHistory() {
        openQuestBoard();
        Quest quest = acceptAndCollect();
        assertTrue(printed("Alice: toast: Quest Complete! - " + quest.getDescription()));
        assertTrue(renderedTexts(TURN_IN_X, activeY(0)).stream().anyMatch(t -> t.startsWith("Turn in for +")));

        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(quest.getTargetId()));
        // Removing one item leaves required-1 in the inventory, so the turn-in must be refused.
        host.player().getInventory().items.stream().filter(s -> s.getItem() == item).findFirst().orElseThrow().shrink(1);
        click(TURN_IN_X, activeY(0));
        assertTrue(printed("Alice: [Quest] You need " + quest.getRequiredAmount() + "x " + quest.getTargetDisplayName()
                + " to turn this in (you have " + (quest.getRequiredAmount() - 1) + ")."));
        assertEquals(1, PlayerQuestData.getClientActiveQuests().size());
        assertEquals(0L, clientCredits());

        run("give " + quest.getTargetId() + " 1");
        click(TURN_IN_X, activeY(0));
        // Credit units are hundredths, so a reward of 12.345 becomes 1235.
        long reward = Math.round(quest.getReward() * 100);
        assertEquals(reward, clientCredits());
        assertTrue(PlayerQuestData.getClientActiveQuests().isEmpty());
        assertTrue(renderedTexts(-1, -1).contains("Rep: 1  |  Done: 1"));
        // Exactly the required amount was taken, and nothing is left.
        assertEquals(0, host.player().getInventory().countItem(item));
        assertNewestEntry("QUEST", quest.getDescription(), reward);
    }

    @Test
    void dropRemovesTheQuestWithThePresetPenaltyAndKeepsItUsed() {
        openQuestBoard();
        Quest quest = acceptFirst();
        // The default preset costs 1 reputation to abandon a quest.
        assertTrue(renderedTexts(DROP_X, activeY(0)).contains("Abandon (-1 reputation)"));
        click(DROP_X, activeY(0));
        assertTrue(PlayerQuestData.getClientActiveQuests().isEmpty());
        assertTrue(renderedTexts(-1, -1).contains("Rep: -1  |  Done: 0"));
        // A dropped quest stays used, so it does not come back onto the board.
        assertFalse(available().stream().anyMatch(q -> q.getId().equals(quest.getId())));
        assertEquals(-1, host.player().getData(PlayerQuestData.PLAYER_QUEST_DATA.get()).getReputation());
    }

    @Test
    void rollReplacesTheBoardSlotChargesTheCostAndRecordsIt() {
        openQuestBoard("/qbb give_credits Alice 100");
        Quest before = available().get(0);
        click(ROLL_X, availableY(0));
        Quest after = available().get(0);
        assertNotEquals(before.getId(), after.getId());
        // A reroll keeps the slot's quest type.
        assertEquals(before.getType(), after.getType());
        assertTrue(after.getDescription().startsWith(rowText(availableY(0))));
        // Granting 100 credits gives 10000 units; a reroll at default settings costs 2500, which
        // leaves 7500.
        assertEquals(7500L, clientCredits());
        assertNewestEntry("REROLL", "Rerolled: " + before.getDescription(), -2500L);
    }

    @Test
    void boardRefreshReachesTheOpenScreen() {
        openQuestBoard();
        List<UUID> before = available().stream().map(Quest::getId).toList();
        run("/qbb quest refresh");
        List<UUID> after = available().stream().map(Quest::getId).toList();
        assertEquals(10, after.size());
        // Every one of the 10 ids is new, and row 0's text proves the open screen redrew from the
        // refreshed sync.
        assertTrue(after.stream().noneMatch(before::contains));
        assertTrue(available().get(0).getDescription().startsWith(rowText(availableY(0))));
    }
}
