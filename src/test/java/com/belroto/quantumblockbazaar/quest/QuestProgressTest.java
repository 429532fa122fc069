/*
 * Follows one accepted quest as the server tracks its progress. Hunt progress moves when a mob of
 * the target type dies after the player was the last to hurt it. Collect progress is recounted
 * from the inventory every 20 ticks while the quest is active, and stays fixed once it completes.
 * Progress is always read from the quest in Alice's active list, which is where it is recorded.
 */
package com.belroto.quantumblockbazaar.quest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belroto.quantumblockbazaar.HostTestBase;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import org.junit.jupiter.api.Test;

class QuestProgressTest extends HostTestBase {

    /** Alice takes the first board quest of that type; returns her own copy of it. */
    private Quest accept(Quest.QuestType type) {
        // The single tick builds the board; accepting before it would find no quests.
        run("login Alice", "tick");
        Quest quest = QuestManager.getQuestBoard().stream().filter(q -> q.getType() == type).findFirst().orElseThrow();
        assertTrue(QuestManager.acceptQuest(host.player(), quest.getId()));
        // Drops the acceptance messages so later printed checks concern only progress output.
        takeOutput();
        // The accepted quest is the only active one, so it sits at index 0.
        return host.player().getData(PlayerQuestData.PLAYER_QUEST_DATA.get()).getActiveQuests().get(0);
    }

    /** The target mob dies beside Alice from that damage, last hurt by that mob. */
    private void targetDies(Quest hunt, DamageSource source, LivingEntity lastAttacker) {
        // Creates the target mob in Alice's level without adding it to the world, then kills it
        // directly, so only the damage source and the last attacker decide whether the kill
        // counts.
        LivingEntity mob = (LivingEntity) BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(hunt.getTargetId()))
                .create(host.player().level());
        mob.setLastHurtByMob(lastAttacker);
        mob.die(source);
        host.flush();
    }

    @Test
    void killingTheHuntedMobsCompletesTheQuest() {
        Quest hunt = accept(Quest.QuestType.HUNT);
        // Kills one fewer than required, which leaves the quest active with no completion toast.
        for (int i = 1; i < hunt.getRequiredAmount(); i++) {
            run("kill " + hunt.getTargetId());
        }
        assertEquals(Quest.QuestStatus.ACTIVE, hunt.getStatus());
        assertFalse(printed("Quest Complete!"));
        run("kill " + hunt.getTargetId());
        assertEquals(Quest.QuestStatus.COMPLETED, hunt.getStatus());
        // The toast names the quest and sends the player to a terminal to turn it in.
        assertTrue(printed("Alice: toast: Quest Complete! - " + hunt.getDescription() + " — turn in at a terminal"));
    }

    @Test
    void huntCountsKillsOfTheTargetByAPlayerOnly() {
        Quest hunt = accept(Quest.QuestType.HUNT);
        // A source with no entity still counts, because Alice was the last to hurt the mob.
        targetDies(hunt, new DamageSource(null, null), host.player()); // a fall, after Alice hit it
        assertEquals(1, hunt.getCurrentAmount());
        // A death with no attacker, then a cow's death, leave the count at 1; the client's synced
        // copy matches.
        targetDies(hunt, new DamageSource(null, null), null);
        run("kill minecraft:cow");
        assertEquals(1, hunt.getCurrentAmount());
        assertEquals(1, PlayerQuestData.getClientActiveQuests().get(0).getCurrentAmount());
    }

    @Test
    void holdingTheItemsCompletesACollectQuestWithinASecond() {
        Quest collect = accept(Quest.QuestType.COLLECT);
        run("give " + collect.getTargetId() + " " + collect.getRequiredAmount(), "tick 20");
        assertEquals(Quest.QuestStatus.COMPLETED, collect.getStatus());
        assertTrue(printed("Quest Complete! - " + collect.getDescription()));
    }

    @Test
    void collectCountsPlainMainInventoryStacksUntilComplete() {
        Quest collect = accept(Quest.QuestType.COLLECT);
        int required = collect.getRequiredAmount();
        // Holding one fewer than required gives exactly that much progress after the 20-tick
        // recount.
        run("give " + collect.getTargetId() + " " + (required - 1), "tick 20");
        assertEquals(required - 1, collect.getCurrentAmount());
        var item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(collect.getTargetId()));
        // An offhand item and a stack carrying potion contents are not counted, so progress stays
        // at required − 1.
        host.player().getInventory().offhand.set(0, new ItemStack(item));
        ItemStack marked = new ItemStack(item);
        marked.set(DataComponents.POTION_CONTENTS, new PotionContents(Potions.STRONG_HEALING));
        host.player().getInventory().add(marked);
        run("tick 20");
        assertEquals(required - 1, collect.getCurrentAmount());
        // While the quest is active, emptying the inventory drops progress back to 0.
        host.player().getInventory().clearContent();
        run("tick 20");
        assertEquals(0, collect.getCurrentAmount());
        run("give " + collect.getTargetId() + " " + required, "tick 20");
        // Once the quest is completed, emptying the inventory neither reverts its status nor
        // lowers its count.
        host.player().getInventory().clearContent();
        run("tick 20");
        assertEquals(Quest.QuestStatus.COMPLETED, collect.getStatus());
        assertEquals(required, collect.getCurrentAmount());
    }
}
