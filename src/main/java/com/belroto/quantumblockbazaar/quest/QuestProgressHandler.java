package com.belroto.quantumblockbazaar.quest;

import com.belroto.quantumblockbazaar.QuantumBlockBazaar;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Listens for in-game events and updates quest progress.
 *
 * Kill quests: updates progress when matching mobs die.
 * Collect quests: checks inventory every 20 ticks (1 second).
 *
 * Scope: main player inventory only (36 slots, matching QuestManager.completeQuest).
 */
public class QuestProgressHandler {

    // ==========================================
    // HUNTING QUEST PROGRESS - mob death
    // ==========================================

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Death events are skipped on the client so that kills are only counted against the
        // server's quest data.
        LivingEntity killed = event.getEntity();
        if (killed.level().isClientSide) return;

        // Resolve the killer: prefer the source attacker, fall back to the last mob that hurt it
        Player killer = null;
        Object src = event.getSource().getEntity();
        if (src instanceof Player p) {
            killer = p;
        } else {
            // This covers deaths whose damage source has no player entity, provided a player was
            // the last one to hurt the mob.
            Object last = killed.getLastHurtByMob();
            if (last instanceof Player p) {
                killer = p;
            }
        }
        // This also rejects a null killer. Only a ServerPlayer's quest data is updated and synced
        // from here.
        if (!(killer instanceof ServerPlayer player)) return;

        // Entity type ID as string  e.g. "minecraft:zombie"
        ResourceLocation entityId = BuiltInRegistries.ENTITY_TYPE.getKey(killed.getType());
        String entityIdStr = entityId.toString();

        PlayerQuestData data = player.getData(PlayerQuestData.PLAYER_QUEST_DATA.get());
        boolean changed = false;

        // A single kill advances every matching active hunt quest, so two quests for the same mob
        // each gain 1.
        for (Quest quest : data.getActiveQuests()) {
            if (quest.getType() == Quest.QuestType.HUNT
                    && quest.getStatus() == Quest.QuestStatus.ACTIVE
                    && quest.getTargetId().equals(entityIdStr)) {
                quest.incrementProgress(1);
                changed = true;
                QuantumBlockBazaar.LOGGER.debug(
                        "Quest progress: {} killed {} ({}/{})",
                        player.getGameProfile().getName(), entityIdStr,
                        quest.getCurrentAmount(), quest.getRequiredAmount());
            }
        }

        if (changed) {
            QuestManager.syncToPlayer(player);
        }
    }

    // ==========================================
    // COLLECTION QUEST PROGRESS - inventory check every 20 ticks
    // ==========================================

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (event.getEntity().level().isClientSide) return;
        // Run at most once per second per player
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // The tick count is per player, so each player runs on a phase set by their own tickCount.
        if (player.tickCount % 20 != 0) return;

        PlayerQuestData data = player.getData(PlayerQuestData.PLAYER_QUEST_DATA.get());
        boolean changed = false;

        for (Quest quest : data.getActiveQuests()) {
            if (quest.getType() == Quest.QuestType.COLLECT
                    && quest.getStatus() == Quest.QuestStatus.ACTIVE) {

                ResourceLocation itemId = ResourceLocation.tryParse(quest.getTargetId());
                // Progress mirrors the current inventory count, so dropping items lowers it again.
                // A target ID that cannot be parsed counts as 0.
                int count = itemId == null ? 0 : QuestManager.countEligibleCollectionItems(
                    player.getInventory().items,
                    BuiltInRegistries.ITEM.get(itemId));

                if (count != quest.getCurrentAmount()) {
                    quest.setCurrentAmount(count);
                    changed = true;
                }
            }
        }

        // A sync goes out only when some count actually changed, not every second.
        if (changed) {
            QuestManager.syncToPlayer(player);
        }
    }
}
