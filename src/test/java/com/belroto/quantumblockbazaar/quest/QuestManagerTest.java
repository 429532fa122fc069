/*
 * Checks the shared quest board's lifecycle and how the quest preset reshapes it. The board is
 * empty until the first server tick after login, then holds six COLLECT and four HUNT quests,
 * mirrored to the client board. It stays the same for 24000 ticks and is replaced by all-new ids
 * on the tick after that. Under the relaxed preset, targets shrink and hunt rewards grow by fixed
 * factors.
 */
package com.belroto.quantumblockbazaar.quest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belroto.quantumblockbazaar.HostTestBase;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** The shared quest board and the quest presets' effect on what it offers. */
class QuestManagerTest extends HostTestBase {
    @Test
    void boardIsMadeAtOnceAndRefreshedAfterADay() {
        run("login Alice");
        assertTrue(QuestManager.getQuestBoard().isEmpty());
        run("tick 1");
        List<UUID> first = ids(QuestManager.getQuestBoard());
        assertEquals(6, QuestManager.getQuestBoard().stream().filter(q -> q.getType() == Quest.QuestType.COLLECT).count());
        assertEquals(4, QuestManager.getQuestBoard().stream().filter(q -> q.getType() == Quest.QuestType.HUNT).count());
        assertEquals(first, ids(PlayerQuestData.getClientBoard()));
        run("tick 23999");
        assertEquals(first, ids(QuestManager.getQuestBoard()));
        run("tick 1");
        List<UUID> next = ids(QuestManager.getQuestBoard());
        assertTrue(next.stream().noneMatch(first::contains));
        assertEquals(next, ids(PlayerQuestData.getClientBoard()));
    }

    @Test
    void relaxedPresetScalesTargetsAndRewards() {
        run("login Alice", "/qbb settings set quests relaxed");
        // Three refreshes check several freshly drawn boards instead of one.
        for (int i = 0; i < 3; i++) {
            run("/qbb quest refresh");
            for (Quest q : QuestManager.getQuestBoard()) {
                boolean hunt = q.getType() == Quest.QuestType.HUNT;
                // Relaxed scales targets by 0.75, so a hunt target of at most 20 becomes at most
                // 15, and a collect target of at most 64 becomes at most 48.
                assertTrue(q.getRequiredAmount() <= (hunt ? 15 : 48), q.getDescription() + ": 0.75 x at most 20 / 64");
                // Hunt rewards are 1.15 times a whole number, so dividing by 1.15 must land within
                // 0.05 of an integer; for example, 23 / 1.15 = 20.
                double base = q.getReward() / 1.15;
                assertTrue(!hunt || Math.abs(base - Math.round(base)) < 0.05, q.getReward() + " is 1.15 x a whole reward");
            }
        }
    }
}
