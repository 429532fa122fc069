/*
 * Calls QuestManager's accept, abandon, turn-in and reroll rules directly and reads the results
 * from Alice's PlayerQuestData, her credit units and the chat lines sent to her. Accepting is
 * capped by the preset's active-quest limit and refuses ids that are already used or not on the
 * board. Abandoning marks the id as used and costs reputation set by the preset. Turning in takes
 * the items and pays a reward capped by the market price, but refuses a payout the balance cannot
 * hold. Rerolling costs credits and is limited per board, and both the used ids and the reroll
 * count reset when the board is replaced.
 */
package com.belroto.quantumblockbazaar.quest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belroto.quantumblockbazaar.HostTestBase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import org.junit.jupiter.api.Test;

/** The quest rules the Quest Board's jobs rest on, through QuestManager as the terminal's packets call it. */
class QuestRulesTest extends HostTestBase {

    /**
     * Alice's server-side quest data, looked up again on every call.
     */
    private PlayerQuestData data() {
        return host.player().getData(PlayerQuestData.PLAYER_QUEST_DATA.get());
    }

    /**
     * The balance is in hundredths of a credit, so 100 credits are 10000 units.
     */
    private long credits() {
        return creditUnits(host.player());
    }

    private Quest firstCollectQuest() {
        return QuestManager.getQuestBoard().stream().filter(q -> q.getType() == Quest.QuestType.COLLECT)
                .findFirst().orElseThrow();
    }

    /**
     * Tries every board quest in order, ignores refusals, and returns how many are then active.
     */
    private int acceptAll() {
        for (Quest quest : QuestManager.getQuestBoard()) {
            QuestManager.acceptQuest(host.player(), quest.getId());
        }
        return data().getActiveQuests().size();
    }

    @Test
    void acceptStopsAtThePresetLimitAndRefusesUsedIdsAndQuestsOffTheBoard() {
        // The limits are 3 under challenging, 5 under standard and 7 under relaxed; the board's
        // ten quests exceed each one, and every later call tops up from the quests already held.
        run("login Alice", "tick", "/qbb settings set quests challenging");
        assertEquals(3, acceptAll());
        run("/qbb settings set quests standard");
        assertEquals(5, acceptAll());
        run("/qbb settings set quests relaxed");
        assertEquals(7, acceptAll());

        // Abandoning frees a slot but marks the id as used, so re-accepting it is refused, just
        // like an id that never appeared on the board.
        UUID dropped = data().getActiveQuests().get(0).getId();
        assertTrue(QuestManager.abandonQuest(host.player(), dropped));
        takeOutput();
        assertFalse(QuestManager.acceptQuest(host.player(), dropped));
        assertFalse(QuestManager.acceptQuest(host.player(), UUID.randomUUID()));
        assertEquals(6, data().getActiveQuests().size());
        host.flush();
        // Neither refusal sends Alice a chat line.
        assertFalse(printed("Alice: "));

        // The refresh clears the used ids, yet the old id is still refused because it is no longer
        // on the board; a quest from the new board fills the seventh slot.
        run("/qbb quest refresh");
        assertFalse(QuestManager.acceptQuest(host.player(), dropped));
        assertTrue(data().getUsedQuestIds().isEmpty());
        assertTrue(QuestManager.acceptQuest(host.player(), QuestManager.getQuestBoard().get(0).getId()));
    }

    @Test
    void turnInRefusesAnOverflowingRewardAndCapsItAtFourFifthsOfTheCurrentBuyPrice() throws IOException {
        run("login Alice", "tick");
        Quest quest = firstCollectQuest();
        QuestManager.acceptQuest(host.player(), quest.getId());
        // Gives exactly the required items and waits 20 ticks, so the quest is complete before it
        // is turned in.
        run("give " + quest.getTargetId() + " " + quest.getRequiredAmount(), "tick 20");
        // Sets the target's buy price to 0.01 credits, which is one unit per item, so the market
        // cap is easy to work out.
        Path config = gameDir.resolve("config/quantumblockbazaar_market.json");
        JsonObject json = JsonParser.parseString(Files.readString(config)).getAsJsonObject();
        json.getAsJsonObject("buyOverrides").addProperty(quest.getTargetId(), 0.01);
        Files.writeString(config, json.toString());
        // Reloading applies the override, and the two grants bring the balance to Long.MAX_VALUE.
        run("/qbb reload_market", "/qbb give_credits Alice 92233720368547000", "/qbb give_credits Alice 750.07");
        assertEquals(Long.MAX_VALUE, credits());

        ServerPlayer player = host.player();
        // Adding the reward would overflow the balance, so the turn-in is refused, the quest stays
        // active and the items stay in the inventory.
        assertFalse(QuestManager.completeQuest(player, quest.getId()));
        host.flush();
        assertTrue(printed("Alice: [Quest] Your credit balance is too high to receive this reward."));
        assertEquals(1, data().getActiveQuests().size());
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(quest.getTargetId()));
        assertEquals(quest.getRequiredAmount(), player.getInventory().countItem(item));

        // With the balance cleared, the reward is capped at four fifths of required × 1 unit using
        // integer division; for 20 items the cap is 16 units, printed as 0.16 credits.
        run("/qbb clear_credits Alice");
        assertTrue(QuestManager.completeQuest(player, quest.getId()));
        long cap = quest.getRequiredAmount() * 4L / 5L;
        assertEquals(cap, credits());
        host.flush();
        assertTrue(printed(String.format("Alice: [Quest] Market conditions reduced this reward to %.2f credits.", cap / 100.0)));
        // A successful turn-in adds one to reputation and to the completed count, and removes the
        // items.
        assertEquals(1, data().getReputation());
        assertEquals(1, data().getQuestsCompleted());
        assertEquals(0, player.getInventory().countItem(item));
    }

    @Test
    void collectQuestsCountAndTakeOnlyPlainMainInventoryStacks() {
        run("login Alice", "tick");
        Quest quest = firstCollectQuest();
        QuestManager.acceptQuest(host.player(), quest.getId());
        int need = quest.getRequiredAmount();
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(quest.getTargetId()));
        Inventory inventory = host.player().getInventory();
        // Three potion-marked items go into the main inventory and three plain ones into the
        // offhand; neither group counts toward progress.
        ItemStack patched = new ItemStack(item, 3);
        patched.set(DataComponents.POTION_CONTENTS, new PotionContents(Potions.STRONG_HEALING));
        inventory.add(patched);
        inventory.offhand.set(0, new ItemStack(item, 3));
        // need − 1 plain items leave the quest one short, and the next item completes it.
        run("give " + quest.getTargetId() + " " + (need - 1), "tick 20");
        assertEquals(need - 1, data().getActiveQuests().get(0).getCurrentAmount());
        run("give " + quest.getTargetId() + " 1", "tick 20");
        assertTrue(data().getActiveQuests().get(0).isCompleted());

        // The marked stack is in slot 0, so the plain items sit in slot 1; removing one makes the
        // turn-in fail and report the count it found.
        inventory.items.get(1).shrink(1);
        assertFalse(QuestManager.completeQuest(host.player(), quest.getId()));
        host.flush();
        assertTrue(printed("Alice: [Quest] You need " + need + "x " + quest.getTargetDisplayName()
                + " to turn this in (you have " + (need - 1) + ")."));
        // Two more bring the plain items to need + 1, and the turn-in takes need of them.
        run("give " + quest.getTargetId() + " 2");
        assertTrue(QuestManager.completeQuest(host.player(), quest.getId()));
        // The marked and offhand stacks keep 3 each; countItem includes both, so subtracting 6
        // leaves the 1 plain item still held.
        assertEquals(List.of(3, 1, 3), List.of(inventory.items.get(0).getCount(),
                inventory.countItem(item) - 6, inventory.offhand.get(0).getCount()));
    }

    @Test
    void abandonCostsThePresetPenaltyWithoutAFloor() {
        run("login Alice", "tick");
        String[] presets = {"relaxed", "standard", "challenging"};
        // Reputation is cumulative across presets: relaxed costs 0, standard costs 1 (to −1) and
        // challenging costs 2 (to −3), so it drops below zero with no floor.
        int[] reputation = {0, -1, -3};
        for (int i = 0; i < 3; i++) {
            run("/qbb settings set quests " + presets[i]);
            // Picks a board quest that has not been used yet, since each abandon marks its id as
            // used.
            UUID id = QuestManager.getQuestBoard().stream().map(Quest::getId)
                    .filter(q -> !data().getUsedQuestIds().contains(q)).findFirst().orElseThrow();
            QuestManager.acceptQuest(host.player(), id);
            assertTrue(QuestManager.abandonQuest(host.player(), id));
            // A second abandon of the same id fails and costs nothing more.
            assertFalse(QuestManager.abandonQuest(host.player(), id));
            assertEquals(reputation[i], data().getReputation());
        }
    }

    @Test
    void rerollsAreCountedPerBoardRevisionAndNeedTheCost() {
        // 100 credits cover three rerolls at 25 credits (2500 units) each, with 2500 units left
        // over.
        run("login Alice", "tick", "/qbb give_credits Alice 100");
        for (int i = 0; i < 3; i++) {
            Quest before = QuestManager.getQuestBoard().get(0);
            // Each reroll puts a new quest of the same type at that board position.
            assertTrue(QuestManager.rerollQuest(host.player(), before.getId()));
            assertNotEquals(before.getId(), QuestManager.getQuestBoard().get(0).getId());
            assertEquals(before.getType(), QuestManager.getQuestBoard().get(0).getType());
        }
        UUID kept = QuestManager.getQuestBoard().get(0).getId();
        // The fourth reroll on this board is refused, which leaves the quest and the remaining
        // 2500 units untouched.
        assertFalse(QuestManager.rerollQuest(host.player(), kept));
        host.flush();
        assertTrue(printed("Alice: [Quest] No rerolls left this board (max 3)."));
        assertEquals(kept, QuestManager.getQuestBoard().get(0).getId());
        assertEquals(2500L, credits());

        // Staying logged out for a full day lets the board refresh, which resets the reroll count;
        // this reroll spends the last 2500 units.
        run("logout", "tick 24000", "login Alice");
        assertTrue(QuestManager.rerollQuest(host.player(), QuestManager.getQuestBoard().get(0).getId()));
        assertEquals(0L, credits());
        takeOutput();
        // At 0 units the next reroll fails on cost rather than on the limit, and the count stays
        // at 1.
        assertFalse(QuestManager.rerollQuest(host.player(), QuestManager.getQuestBoard().get(0).getId()));
        host.flush();
        assertTrue(printed("Alice: [Quest] Rerolling costs 25.00 credits."));
        assertEquals(1, data().getRerollsUsed());
    }
}
