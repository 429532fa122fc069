/*
 * Keeps one quest board for the whole server and moves each player's own quest copies through
 * accept, turn-in and abandon. The board lives in overworld saved data that is loaded on world
 * load. A tick check compares the overworld day number with the last one seen and rebuilds the
 * board when the day grows, clearing the used IDs of online players. Each player action reads and
 * writes that player's PlayerQuestData attachment, and each successful change ends with
 * syncToPlayer. Until onWorldLoad sets savedData, ticks return early and the board reads as empty.
 */
package com.belroto.quantumblockbazaar.quest;

import com.belroto.quantumblockbazaar.QuantumBlockBazaar;
import com.belroto.quantumblockbazaar.capability.PlayerCredits;
import com.belroto.quantumblockbazaar.network.PacketHandler;
import com.belroto.quantumblockbazaar.network.SyncQuestDataPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Server-side quest board manager.
 * Handles board generation, refresh timing, quest acceptance, completion, and sync.
 */
public class QuestManager {

    /**
     * Static, so one board is shared by the whole server. It stays null until the overworld loads,
     * so onServerTick returns early and getQuestBoard returns an empty list until then.
     */
    private static QuestBoardSavedData savedData;
    /**
     * Last overworld day number seen. The value -1 means none yet; onWorldLoad replaces it with
     * the level's current day.
     */
    private static long lastKnownDay = -1;

    public static void onWorldLoad(ServerLevel level) {
        // Only the overworld holds the board, so loading any other dimension leaves it untouched.
        if (level.dimension() == Level.OVERWORLD) {
            savedData = QuestBoardSavedData.get(level);
            // Seeding from the current day keeps a world load from counting as a day change and
            // refreshing on the first tick. Day time 30000 gives day 1, since each day is 24000
            // ticks.
            lastKnownDay = level.getDayTime() / 24000L;

            // Only an empty board is generated here, so a board restored from the save survives
            // restarts.
            if (savedData.getBoard().isEmpty()) {
                savedData.setBoard(QuestGenerator.generateQuestBoard());
                QuantumBlockBazaar.LOGGER.info("Generated initial quest board with {} quests",
                    savedData.getBoard().size());
            }
        }
    }

    public static void onServerTick(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        if (overworld == null || savedData == null) return;

        // Integer division turns ticks into a day count: 47999 gives day 1 and 48000 gives day 2.
        long currentDay = overworld.getDayTime() / 24000L;
        // The test is strictly greater than, so setting the day time backwards does not refresh.
        // lastKnownDay then stays ahead until the clock passes it again.
        if (currentDay > lastKnownDay) {
            lastKnownDay = currentDay;
            refreshQuestBoard();
        }
    }

    /**
     * Regenerates the quest board on day change.
     * Used quest IDs of online players are cleared so all quests become available again.
     */
    public static void refreshQuestBoard() {
        List<Quest> newBoard = QuestGenerator.generateQuestBoard();
        // setBoard marks the saved data dirty, so the new board is written on the next save.
        savedData.setBoard(newBoard);

        QuantumBlockBazaar.LOGGER.info("Quest board refreshed with {} quests", newBoard.size());

        // Clear online players' used quest IDs
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // Only players online right now are cleared and sent the new board; offline players keep
        // their stored used IDs.
        if (server != null) {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                PlayerQuestData pData = player.getData(PlayerQuestData.PLAYER_QUEST_DATA.get());
                pData.clearUsedQuestIds();
                syncToPlayer(player);
            }
        }
    }

    public static List<Quest> getQuestBoard() {
        // Before the overworld loads this is an empty immutable list. After that it is the stored
        // list itself, not a copy.
        return savedData != null ? savedData.getBoard() : List.of();
    }

    /**
     * Player accepts a quest from the board.
     */
    public static boolean acceptQuest(ServerPlayer player, UUID questId) {
        PlayerQuestData data = player.getData(PlayerQuestData.PLAYER_QUEST_DATA.get());

        // Max 5 active quests
        if (data.getActiveQuests().size() >= 5) {
            QuantumBlockBazaar.LOGGER.debug("Player {} has max active quests", player.getGameProfile().getName());
            return false;
        }

        // Already used/accepted this board
        if (data.getUsedQuestIds().contains(questId)) {
            // A used ID blocks taking the same board quest again after completing or abandoning
            // it, until the used set is cleared.
            QuantumBlockBazaar.LOGGER.debug("Player {} already used quest {}", player.getGameProfile().getName(), questId);
            return false;
        }

        // Find quest on board
        Quest boardQuest = null;
        for (Quest q : getQuestBoard()) {
            // Only AVAILABLE board entries match, and the board entry itself is never changed
            // here, so every player can take the same board quest once.
            if (q.getId().equals(questId) && q.getStatus() == Quest.QuestStatus.AVAILABLE) {
                boardQuest = q;
                break;
            }
        }
        // An unknown ID, or one from a board that has since been replaced, fails here with no
        // state changed.
        if (boardQuest == null) return false;

        // Create a copy for the player
        Quest playerQuest = new Quest(
            boardQuest.getId(),
            boardQuest.getType(),
            boardQuest.getTargetId(),
            boardQuest.getTargetDisplayName(),
            boardQuest.getRequiredAmount(),
            boardQuest.getReward()
        );
        // The copy starts at zero progress, so each player's progress is tracked apart from the
        // shared board entry. Marking it ACTIVE lets setCurrentAmount later turn it COMPLETED.
        playerQuest.setStatus(Quest.QuestStatus.ACTIVE);

        data.addQuest(playerQuest);
        data.markQuestUsed(questId);

        QuantumBlockBazaar.LOGGER.info("Player {} accepted quest: {}", player.getGameProfile().getName(), playerQuest.getDescription());
        syncToPlayer(player);
        return true;
    }

    /**
     * Turn in a completed quest. Consumes items (for COLLECT), gives credits + reputation.
     */
    public static boolean completeQuest(ServerPlayer player, UUID questId) {
        PlayerQuestData data = player.getData(PlayerQuestData.PLAYER_QUEST_DATA.get());

        Quest quest = null;
        for (Quest q : data.getActiveQuests()) {
            if (q.getId().equals(questId)) {
                quest = q;
                break;
            }
        }
        // Turn-in is decided by isCompleted, which compares progress with the required amount and
        // ignores status.
        if (quest == null || !quest.isCompleted()) return false;

        // For COLLECT quests, consume items from inventory
        if (quest.getType() == Quest.QuestType.COLLECT) {
            ResourceLocation itemRL = ResourceLocation.parse(quest.getTargetId());
            Item targetItem = BuiltInRegistries.ITEM.get(itemRL);
            // remaining starts at the full required amount and counts down as stacks are shrunk.
            int remaining = quest.getRequiredAmount();

            // Count first so nothing is consumed when the player is short
            int available = 0;
            for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
                ItemStack stack = player.getInventory().getItem(slot);
                if (stack.getItem() == targetItem) {
                    available += stack.getCount();
                }
            }

            // Example: required 20 with stacks of 12 and 5 gives 17 available. The turn-in fails
            // and is logged as short by 3, with the inventory untouched.
            if (available < remaining) {
                QuantumBlockBazaar.LOGGER.warn("Player {} did not have enough items for quest turn-in (short by {})",
                    player.getGameProfile().getName(), remaining - available);
                return false;
            }

            // The loop stops once remaining reaches 0. Example: required 20 over stacks of 16 and
            // 10 takes all 16 from the first and 4 from the second, leaving 6.
            for (int slot = 0; slot < player.getInventory().getContainerSize() && remaining > 0; slot++) {
                ItemStack stack = player.getInventory().getItem(slot);
                if (stack.getItem() == targetItem) {
                    int toRemove = Math.min(remaining, stack.getCount());
                    stack.shrink(toRemove);
                    remaining -= toRemove;
                }
            }
        }

        // Give reward
        PlayerCredits credits = player.getData(PlayerCredits.PLAYER_CREDITS.get());
        // For COLLECT the items are already removed at this point. HUNT quests skip consumption
        // and come straight here.
        credits.addCredits(quest.getReward(), player);

        // Upgrade reputation: +1 per completion
        data.addReputation(1);
        // addReputation caps the result at 1000, so a player already at 1000 gains nothing.
        data.incrementQuestsCompleted();

        // Remove from active
        data.removeQuest(questId);

        // The reputation logged here already includes the +1 from this completion.
        QuantumBlockBazaar.LOGGER.info("Player {} completed quest: {} (+{} credits, rep={})",
            player.getGameProfile().getName(), quest.getDescription(), quest.getReward(), data.getReputation());

        syncToPlayer(player);
        return true;
    }

    /**
     * Sends the whole board and this player's full state in one packet rather than only the
     * changes.
     */
    public static void syncToPlayer(ServerPlayer player) {
        PlayerQuestData data = player.getData(PlayerQuestData.PLAYER_QUEST_DATA.get());
        SyncQuestDataPacket packet =
            SyncQuestDataPacket.create(
                getQuestBoard(),
                data.getActiveQuests(),
                data.getReputation(),
                data.getQuestsCompleted(),
                data.getUsedQuestIds()
            );
        PacketHandler.sendToPlayer(packet, player);
    }

    /**
     * Abandon an active quest (removes from active list, -1 reputation).
     */
    public static boolean abandonQuest(ServerPlayer player, UUID questId) {
        PlayerQuestData data = player.getData(PlayerQuestData.PLAYER_QUEST_DATA.get());

        Quest quest = null;
        for (Quest q : data.getActiveQuests()) {
            if (q.getId().equals(questId)) {
                quest = q;
                break;
            }
        }
        // Any active quest can be abandoned, finished or not. Its ID stays in the used set, so it
        // cannot be taken again from this board.
        if (quest == null) return false;

        data.removeQuest(questId);
        // addReputation bounds only the top, so repeated abandons can take reputation below zero.
        data.addReputation(-1);

        QuantumBlockBazaar.LOGGER.info("Player {} abandoned quest: {} (rep={})",
            player.getGameProfile().getName(), quest.getDescription(), data.getReputation());

        syncToPlayer(player);
        return true;
    }

    /**
     * World saved data for the active quest board.
     */
    public static class QuestBoardSavedData extends SavedData {
        /**
         * Key under which the level's data storage keeps this data.
         */
        private static final String DATA_NAME = "quantumblockbazaar_quest_board";

        /**
         * Empty on a new world, which makes onWorldLoad generate the first board.
         */
        private List<Quest> board = new ArrayList<>();

        public List<Quest> getBoard() { return board; }

        public void setBoard(List<Quest> board) {
            this.board = board;
            // Marking the data dirty tells the level storage to write it on its next save.
            setDirty();
        }

        @Override
        public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
            ListTag questsTag = new ListTag();
            // Quests are written in board order, and load adds them back in that same order.
            for (Quest q : board) {
                questsTag.add(q.save());
            }
            tag.put("board", questsTag);
            return tag;
        }

        public static QuestBoardSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
            QuestBoardSavedData data = new QuestBoardSavedData();
            // A missing board key yields an empty board, which onWorldLoad treats as needing
            // generation.
            if (tag.contains("board")) {
                ListTag questsTag = tag.getList("board", Tag.TAG_COMPOUND);
                for (int i = 0; i < questsTag.size(); i++) {
                    data.board.add(Quest.load(questsTag.getCompound(i)));
                }
            }
            return data;
        }

        public static QuestBoardSavedData get(ServerLevel level) {
            // Returns the instance already held if there is one. Otherwise it reads the stored
            // data through load, or builds a new empty instance when nothing is stored.
            return level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(QuestBoardSavedData::new, QuestBoardSavedData::load),
                DATA_NAME
            );
        }
    }
}
