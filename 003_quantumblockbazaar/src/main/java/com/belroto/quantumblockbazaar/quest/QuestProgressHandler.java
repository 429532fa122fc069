package com.belroto.quantumblockbazaar.quest;

import com.belroto.quantumblockbazaar.QuantumBlockBazaar;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Event handler for quest progress tracking.
 * Listens for relevant game events and updates quest progress accordingly.
 *
 * Quest types and how progress is tracked:
 * - HUNT: Tracked via LivingDeathEvent when killed by a player
 * - COLLECT: Tracked by counting matching items in the player's inventory once per second
 */
public class QuestProgressHandler {

    /**
     * Track HUNT quests when a player kills an entity.
     * Matches the entity type against active quests.
     */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity killed = event.getEntity();

        // Only count kills on server
        if (killed.level().isClientSide) {
            return;
        }

        // Get the killing Player - either from the damage source or the last attacker
        Player killer = null;
        if (event.getSource().getEntity() instanceof Player player) {
            killer = player;
        } else if (killed.getLastHurtByMob() instanceof Player) {
            killer = (Player) killed.getLastHurtByMob();
        }

        if (killer == null) {
            return;
        }

        // Ensure we have a server player
        if (!(killer instanceof ServerPlayer serverPlayer)) {
            return;
        }

        // Get entity type ID
        ResourceLocation entityId = BuiltInRegistries.ENTITY_TYPE.getKey(killed.getType());
        String entityIdStr = entityId.toString();

        // Check active quests
        PlayerQuestData data = serverPlayer.getData(PlayerQuestData.PLAYER_QUEST_DATA.get());
        boolean changed = false;

        for (Quest quest : data.getActiveQuests()) {
            if (quest.getType() == Quest.QuestType.HUNT &&
                quest.getStatus() == Quest.QuestStatus.ACTIVE &&
                quest.getTargetId().equals(entityIdStr)) {

                quest.incrementProgress(1);
                changed = true;
                QuantumBlockBazaar.LOGGER.debug("Quest progress: {} killed {} ({}/{})",
                    serverPlayer.getGameProfile().getName(), entityIdStr,
                    quest.getCurrentAmount(), quest.getRequiredAmount());
            }
        }

        if (changed) {
            QuestManager.syncToPlayer(serverPlayer);
        }
    }

    /**
     * Track COLLECT quests by periodically counting matching items
     * in the player's inventory.
     */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Only process server-side players
        if (event.getEntity().level().isClientSide) {
            return;
        }

        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) {
            return;
        }

        // Only check on certain ticks to reduce overhead
        if (serverPlayer.tickCount % 20 != 0) {
            return;
        }

        PlayerQuestData data = serverPlayer.getData(PlayerQuestData.PLAYER_QUEST_DATA.get());
        boolean changed = false;

        for (Quest quest : data.getActiveQuests()) {
            if (quest.getType() == Quest.QuestType.COLLECT &&
                quest.getStatus() == Quest.QuestStatus.ACTIVE) {

                // Count items in player's inventory
                int count = 0;
                for (int i = 0; i < serverPlayer.getInventory().getContainerSize(); i++) {
                    ItemStack stack = serverPlayer.getInventory().getItem(i);
                    if (!stack.isEmpty()) {
                        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
                        if (itemId.toString().equals(quest.getTargetId())) {
                            count += stack.getCount();
                        }
                    }
                }

                // Update quest progress to match inventory count
                if (count != quest.getCurrentAmount()) {
                    quest.setCurrentAmount(count);
                    changed = true;
                }
            }
        }

        if (changed) {
            QuestManager.syncToPlayer(serverPlayer);
        }
    }
}
