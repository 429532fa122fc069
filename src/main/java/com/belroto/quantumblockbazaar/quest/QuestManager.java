package com.belroto.quantumblockbazaar.quest;

import com.belroto.quantumblockbazaar.QuantumBlockBazaar;
import com.belroto.quantumblockbazaar.capability.CreditAmount;
import com.belroto.quantumblockbazaar.capability.PlayerCredits;
import com.belroto.quantumblockbazaar.capability.TransactionHistory;
import com.belroto.quantumblockbazaar.config.ConfigManager;
import com.belroto.quantumblockbazaar.config.QuestRules;
import com.belroto.quantumblockbazaar.marketplace.MarketplaceRegistry;
import com.belroto.quantumblockbazaar.network.PacketHandler;
import com.belroto.quantumblockbazaar.network.SyncQuestDataPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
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
 * Central quest management.
 *
 * Operations:
 * - Refresh the quest board periodically (shared, stored in world data)
 * - Accept/abandon quests (stored per-player via attachment)
 * - Complete quests and distribute rewards (credits + reputation)
 * - Track available board quests and player's active quests separately
 *
 * Architecture note: The quest board contains AVAILABLE quests that
 * any player can accept. When a player accepts, the quest becomes
 * personal to that player. The saved board stores its
 * monotonic revision so a player who has already used a board can validly take
 * the first quest from a later refresh.
 */
public class QuestManager {

    /**
     * Legacy reroll cost; the configured quest rules now supply this value.
     */
    @Deprecated
    public static final double REROLL_COST = 25.00;

    /**
     * Legacy maximum number of rerolls a player can perform per refresh cycle.
     */
    @Deprecated
    public static final int MAX_REROLLS_PER_DAY = 3;

    // ==========================================
    // WORLD DATA
    // ==========================================

    private static QuestBoardSavedData savedData;

    // ==========================================
    // LIFECYCLE
    // ==========================================

    /**
     * Called when a world loads. Retrieves or creates the quest board data.
     */
    public static void onWorldLoad(ServerLevel level) {
        // Only the overworld holds the shared board. Loads of other dimensions leave savedData
        // unchanged.
        if (level.dimension() == Level.OVERWORLD) {
            savedData = QuestBoardSavedData.get(level);
            // Newly created data carries -1. Stamping the load time starts the one-day timer from
            // now instead of refreshing at once.
            if (savedData.getLastRefreshGameTime() < 0) {
                savedData.setLastRefreshGameTime(level.getGameTime());
            }
        }
    }

    /**
     * Called each server tick. Refreshes the quest board when the refresh
     * interval has elapsed.
     */
    public static void onServerTick(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        if (overworld == null || savedData == null) return;

        // An empty board is regenerated immediately. This also covers a saved board whose quests
        // all failed to load.
        if (savedData.getBoard().isEmpty()) {
            refreshQuestBoard();
            return;
        }

        // Boards saved without generation rules adopt the current config once, so later rerolls
        // use fixed rules.
        savedData.ensureGenerationRules(ConfigManager.getEffectiveQuestRules());
        long now = overworld.getGameTime();
        long lastRefresh = savedData.getLastRefreshGameTime();
        // A negative or future timestamp, such as after game time is set back, restarts the timer
        // instead of triggering a refresh.
        if (lastRefresh < 0 || now < lastRefresh) {
            savedData.setLastRefreshGameTime(now);
            return;
        }

        if (isRefreshDue(now, lastRefresh)) {
            refreshQuestBoard();
        }
    }

    // ==========================================
    // BOARD MANAGEMENT
    // ==========================================

    /**
     * Refresh the quest board with a fresh set of generated quests.
     */
    public static void refreshQuestBoard() {
        if (savedData == null) {
            QuantumBlockBazaar.LOGGER.warn("Cannot refresh quest board - no world loaded");
            return;
        }

        QuestRules generationRules = ConfigManager.getEffectiveQuestRules();
        List<Quest> newBoard = QuestGenerator.generateQuestBoard(generationRules);
        // setBoard bumps the revision. This has to happen before the player loop below, which
        // moves everyone onto that revision.
        savedData.setBoard(newBoard, generationRules);
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null && server.overworld() != null) {
            savedData.setLastRefreshGameTime(server.overworld().getGameTime());
        }
        QuantumBlockBazaar.LOGGER.info("Quest board refreshed with {} quests", newBoard.size());

        // Move every online player to the new board revision and resend their data.
        if (server != null) {
            // Online players switch to the new revision now, which clears their used ids and
            // rerolls. Offline players switch the next time one of their actions calls
            // synchronizePlayerBoardState.
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                PlayerQuestData pData = player.getData(PlayerQuestData.PLAYER_QUEST_DATA.get());
                pData.synchronizeBoardRevision(savedData.getBoardRevision());
                syncToPlayer(player);
            }
        }
    }

    /**
     * Send board data to every online player after a shared board change.
     */
    private static void syncBoardToAllPlayers() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            for (ServerPlayer online : server.getPlayerList().getPlayers()) {
                syncToPlayer(online);
            }
        }
    }

    /**
     * Get the current available quest board.
     */
    public static List<Quest> getQuestBoard() {
        return savedData != null ? savedData.getBoard() : List.of();
    }

    // ==========================================
    // PLAYER QUEST ACTIONS
    // ==========================================

    /**
     * Accept a quest from the board.
     * Creates a personal copy of the quest for the player.
     */
    public static boolean acceptQuest(ServerPlayer player, UUID questId) {
        PlayerQuestData data = player.getData(PlayerQuestData.PLAYER_QUEST_DATA.get());
        // Aligning with the board revision first stops used ids from an earlier board from
        // blocking this one.
        synchronizePlayerBoardState(data);
        QuestRules rules = ConfigManager.getEffectiveQuestRules();

        // Check max active quests
        if (data.getActiveQuests().size() >= rules.maxActiveQuests()) {
            QuantumBlockBazaar.LOGGER.debug("Player {} has max active quests",
                    player.getGameProfile().getName());
            return false;
        }

        // Prevent accepting the same quest again after abandoning or completing it.
        if (data.getUsedQuestIds().contains(questId)) {
            QuantumBlockBazaar.LOGGER.debug("Player {} already used quest {}",
                    player.getGameProfile().getName(), questId);
            return false;
        }

        // Find the quest on the board
        Quest boardQuest = null;
        for (Quest q : getQuestBoard()) {
            // Only AVAILABLE entries can be accepted. The board entry stays in place, so other
            // players can accept the same quest.
            if (q.getId().equals(questId) && q.getStatus() == Quest.QuestStatus.AVAILABLE) {
                boardQuest = q;
                break;
            }
        }

        if (boardQuest == null) return false;

        // Create a personal copy for the player
        Quest playerQuest = new Quest(
                boardQuest.getId(),
                boardQuest.getType(),
                boardQuest.getTargetId(),
                boardQuest.getTargetDisplayName(),
                boardQuest.getRequiredAmount(),
                boardQuest.getReward());
        // The player gets a separate Quest with the same id, so their progress and status never
        // touch the shared board entry.
        playerQuest.setStatus(Quest.QuestStatus.ACTIVE);

        // The quest is marked used only after the add succeeds, so a refused add does not spend
        // it.
        if (!data.addQuest(playerQuest, rules.maxActiveQuests())) {
            return false;
        }
        data.markQuestUsed(questId);

        QuantumBlockBazaar.LOGGER.info("Player {} accepted quest: {}",
                player.getGameProfile().getName(), playerQuest.getDescription());

        syncToPlayer(player);
        return true;
    }

    /**
     * Complete a quest - validate requirements, take items/progress, award
     * credits + reputation.
     */
    public static boolean completeQuest(ServerPlayer player, UUID questId) {
        PlayerQuestData data = player.getData(PlayerQuestData.PLAYER_QUEST_DATA.get());

        // Find the player's active quest
        Quest quest = null;
        for (Quest q : data.getActiveQuests()) {
            if (q.getId().equals(questId)) { quest = q; break; }
        }
        // Only the player's own active quest counts, and only once it reports completed.
        if (quest == null || !quest.isCompleted()) return false;

        double reward = quest.getReward();
        long rewardUnits;
        try {
            // A reward that cannot be converted to credit units refuses completion before anything
            // changes.
            rewardUnits = CreditAmount.fromCredits(reward).units();
        } catch (IllegalArgumentException invalidReward) {
            QuantumBlockBazaar.LOGGER.warn(
                    "Refusing invalid quest reward {} for {}",
                    reward, questId);
            return false;
        }
        if (rewardUnits < 0) {
            QuantumBlockBazaar.LOGGER.warn(
                    "Refusing negative quest reward {} for {}",
                    reward, questId);
            return false;
        }

        // Collection quests are turn-ins: verify the eligible stacks before awarding anything.
        Item collectionTarget = null;
        // collectionTarget stays null for non-collection quests; the item removal step below
        // relies on that.
        int collectionRequired = 0;
        if (quest.getType() == Quest.QuestType.COLLECT) {
            ResourceLocation itemRL = ResourceLocation.parse(quest.getTargetId());
            Item targetItem = BuiltInRegistries.ITEM.get(itemRL);
            int required = quest.getRequiredAmount();
            collectionTarget = targetItem;
            collectionRequired = required;
            // Items are counted before anything is taken, so a shortfall leaves the inventory
            // untouched.
            int available = countEligibleCollectionItems(player.getInventory().items, targetItem);
            if (available < required) {
                player.sendSystemMessage(Component.literal("[Quest] You need "
                        + required + "x " + quest.getTargetDisplayName()
                        + " to turn this in (you have " + available + ")."));
                return false;
            }

            double buyPrice = MarketplaceRegistry.getBuyPrice(itemRL);
            // The cap is recomputed at turn-in from the current buy price, which can lower the
            // reward set at generation. A value of -1 means no cap.
            long capUnits = collectionRewardCapUnits(buyPrice, required);
            if (capUnits >= 0 && capUnits < rewardUnits) {
                rewardUnits = capUnits;
                player.sendSystemMessage(Component.literal(String.format(
                        "[Quest] Market conditions reduced this reward to %.2f credits.",
                        CreditAmount.ofUnits(rewardUnits).toCredits())));
            }
        }

        PlayerCredits credits = player.getData(PlayerCredits.PLAYER_CREDITS.get());
        try {
            // This only checks for overflow; the sum is discarded. It runs before any items are
            // removed, so a refusal changes nothing.
            Math.addExact(credits.getCreditUnits(), rewardUnits);
        } catch (ArithmeticException overflow) {
            player.sendSystemMessage(Component.literal(
                    "[Quest] Your credit balance is too high to receive this reward."));
            return false;
        }

        // Take exactly the required quantity from eligible main-inventory stacks.
        if (collectionTarget != null) {
            int remaining = collectionRequired;
            // Stacks are drained in inventory order. Example: 40 required from stacks of 32 and 16
            // takes all 32, then 8 from the second stack.
            for (ItemStack stack : player.getInventory().items) {
                if (remaining <= 0) break;
                if (isEligibleCollectionStack(stack, collectionTarget)) {
                    int toRemove = Math.min(remaining, stack.getCount());
                    stack.shrink(toRemove);
                    remaining -= toRemove;
                }
            }
        }

        credits.addCreditUnits(rewardUnits, player);
        TransactionHistory.recordUnits(player, "QUEST", quest.getDescription(),
                rewardUnits);

        // Reputation +1
        data.addReputation(1);

        // Update stats
        data.incrementQuestsCompleted();
        // The id stays in the used set, so the same quest cannot be accepted again within this
        // board revision.
        data.removeQuest(questId);

        QuantumBlockBazaar.LOGGER.info("Player {} completed quest: {} (+{} credits, rep={})",
                player.getGameProfile().getName(), quest.getDescription(),
                CreditAmount.ofUnits(rewardUnits).toBigDecimal(),
                data.getReputation());

        syncToPlayer(player);
        return true;
    }

    /** Counts the unmodified main-inventory stacks accepted by collection quests. */
    static int countEligibleCollectionItems(
        Iterable<ItemStack> mainInventory, Item target) {
        int count = 0;
        for (ItemStack stack : mainInventory) {
            if (isEligibleCollectionStack(stack, target)) count += stack.getCount();
        }
        return count;
    }

    /**
     * Collection quests accept only non-empty stacks of the target item
     * without any component changes.
     */
    static boolean isEligibleCollectionStack(
        ItemStack stack, Item target) {
        // Any component change excludes a stack. That means renamed, enchanted or damaged copies
        // of the target never count or get taken.
        return !stack.isEmpty()
            && stack.getItem() == target
            && stack.getComponentsPatch().isEmpty();
    }

    /**
     * Sync quest data to the client.
     * Sends board, active quests, reputation, and stats.
     */
    public static void syncToPlayer(ServerPlayer player) {
        PlayerQuestData data = player.getData(PlayerQuestData.PLAYER_QUEST_DATA.get());
        // Aligning the revision before sending keeps the client's used ids consistent with the
        // board it receives.
        synchronizePlayerBoardState(data);
        SyncQuestDataPacket packet = SyncQuestDataPacket.create(
                getQuestBoard(),
                data.getActiveQuests(),
                data.getReputation(),
                data.getQuestsCompleted(),
                data.getUsedQuestIds());
        PacketHandler.sendToPlayer(packet, player);
    }

    /**
     * Abandon a quest. Removes from active quests.
     */
    public static boolean abandonQuest(ServerPlayer player, UUID questId) {
        PlayerQuestData data = player.getData(PlayerQuestData.PLAYER_QUEST_DATA.get());

        Quest quest = null;
        for (Quest q : data.getActiveQuests()) {
            if (q.getId().equals(questId)) { quest = q; break; }
        }
        if (quest == null) return false;

        // Reputation penalty for abandoning
        QuestRules rules = ConfigManager.getEffectiveQuestRules();
        // The quest id stays in the used set, so an abandoned quest cannot be re-accepted on this
        // board. With a penalty, reputation can go below zero.
        data.removeQuest(questId);
        data.addReputation(-rules.abandonReputationPenalty());

        QuantumBlockBazaar.LOGGER.info("Player {} abandoned quest: {} (rep={})",
                player.getGameProfile().getName(), quest.getDescription(), data.getReputation());

        syncToPlayer(player);
        return true;
    }

    /**
     * Reroll a single quest on the shared board - replace it with a fresh one.
     * Costs the configured reroll cost and is limited per player per board refresh.
     * All online players are synced when the board changes.
     */
    public static boolean rerollQuest(ServerPlayer player, UUID questId) {
        if (savedData == null) return false;

        PlayerQuestData data = player.getData(PlayerQuestData.PLAYER_QUEST_DATA.get());
        synchronizePlayerBoardState(data);
        List<Quest> board = savedData.getBoard();

        for (int i = 0; i < board.size(); i++) {
            Quest q = board.get(i);
            // Only an AVAILABLE entry with the given id can be rerolled. An unknown id falls
            // through and returns false.
            if (!q.getId().equals(questId) || q.getStatus() != Quest.QuestStatus.AVAILABLE) continue;

            // The limit and cost come from the current config, while the replacement below uses
            // the board's stored generation rules.
            QuestRules rules = ConfigManager.getEffectiveQuestRules();

            // Per-player board reroll limit
            if (data.getRerollsUsed() >= rules.maxRerollsPerRefresh()) {
                player.sendSystemMessage(Component.literal(
                        "[Quest] No rerolls left this board (max "
                                + rules.maxRerollsPerRefresh() + ")."));
                return false;
            }

            // Credit cost
            PlayerCredits credits = player.getData(PlayerCredits.PLAYER_CREDITS.get());
            // The cost is converted to whole credit units before the balance comparison.
            long rerollCostUnits = CreditAmount.fromCredits(rules.rerollCost()).units();
            if (credits.getCreditUnits() < rerollCostUnits) {
                player.sendSystemMessage(Component.literal(
                        String.format("[Quest] Rerolling costs %.2f credits.",
                                rules.rerollCost())));
                return false;
            }

            // Generate replacement from the rules the board was generated with.
            QuestRules boardRules = savedData.getGenerationRules();
            Quest replacement;
            if (q.getType() == Quest.QuestType.COLLECT) {
                replacement = QuestGenerator.generateCollectionQuest(boardRules);
            } else {
                replacement = QuestGenerator.generateHuntingQuest(boardRules);
            }
            // A null replacement, which happens when there are no sell items, refuses the reroll
            // before any charge or count change.
            if (replacement == null) return false;

            // Commit the balance and reroll allowance before changing the board.
            credits.removeCreditUnits(rerollCostUnits, player);
            data.incrementRerollsUsed();
            TransactionHistory.recordUnits(player, "REROLL",
                    "Rerolled: " + q.getDescription(),
                    Math.negateExact(rerollCostUnits));

            // The replacement has a new id. Players who already accepted the old quest keep their
            // personal copy.
            board.set(i, replacement);
            // The list was changed in place, so the saved data has to be marked dirty explicitly.
            savedData.setDirty();

            QuantumBlockBazaar.LOGGER.info("Player {} rerolled quest '{}' -> '{}' ({}/{} today)",
                    player.getGameProfile().getName(), q.getDescription(),
                    replacement.getDescription(), data.getRerollsUsed(),
                    rules.maxRerollsPerRefresh());

            // Board changed - sync everyone
            syncBoardToAllPlayers();

            return true;
        }
        return false;
    }

    // ==========================================
    // SAVED DATA - persists quest board in world save
    // ==========================================

    public static class QuestBoardSavedData extends SavedData {
        private static final String DATA_NAME = "quantumblockbazaar_quest_board";

        private List<Quest> board = new ArrayList<>();
        /**
         * -1 means no refresh time has been recorded yet.
         */
        private long lastRefreshGameTime = -1L;
        private long boardRevision = 0L;
        private QuestRules generationRules;

        public List<Quest> getBoard() { return board; }

        public void setBoard(List<Quest> board, QuestRules generationRules) {
            this.board = board;
            this.generationRules = generationRules;
            // The revision wraps from Long.MAX_VALUE to 1, never to 0 or a negative. Players
            // compare revisions only for inequality, so a wrap still resets them.
            boardRevision = boardRevision == Long.MAX_VALUE ? 1 : boardRevision + 1;
            setDirty();
        }

        public long getBoardRevision() { return boardRevision; }

        /**
         * Falls back to the current config when the board was saved without rules or its stored
         * rules were rejected on load.
         */
        public QuestRules getGenerationRules() {
            return generationRules != null
                    ? generationRules
                    : ConfigManager.getEffectiveQuestRules();
        }

        public void ensureGenerationRules(QuestRules rules) {
            if (generationRules == null) {
                generationRules = rules;
                setDirty();
            }
        }

        public long getLastRefreshGameTime() { return lastRefreshGameTime; }

        public void setLastRefreshGameTime(long gameTime) {
            lastRefreshGameTime = gameTime;
            setDirty();
        }

        @Override
        public CompoundTag save(CompoundTag tag,
                HolderLookup.Provider registries) {
            // Serialize board
            ListTag questsTag = new ListTag();
            for (Quest q : board) questsTag.add(q.save());
            tag.put("board", questsTag);
            tag.putLong("lastRefreshGameTime", lastRefreshGameTime);
            tag.putLong("boardRevision", boardRevision);
            // Rules are written only when known, so a board without them reloads with null rules.
            if (generationRules != null) {
                CompoundTag rulesTag = new CompoundTag();
                rulesTag.putDouble("requirementMultiplier",
                        generationRules.requirementMultiplier());
                rulesTag.putDouble("rewardMultiplier",
                        generationRules.rewardMultiplier());
                rulesTag.putInt("maxActiveQuests",
                        generationRules.maxActiveQuests());
                rulesTag.putDouble("rerollCost",
                        generationRules.rerollCost());
                rulesTag.putInt("maxRerollsPerRefresh",
                        generationRules.maxRerollsPerRefresh());
                rulesTag.putInt("abandonReputationPenalty",
                        generationRules.abandonReputationPenalty());
                tag.put("generationRules", rulesTag);
            }
            return tag;
        }

        public static QuestBoardSavedData load(CompoundTag tag,
                HolderLookup.Provider registries) {
            QuestBoardSavedData data = new QuestBoardSavedData();

            if (tag.contains("board")) {
                ListTag questsTag = tag.getList("board", net.minecraft.nbt.Tag.TAG_COMPOUND);
                for (int i = 0; i < questsTag.size(); i++) {
                    // A corrupt record is skipped so the rest of the board still loads.
                    try {
                        data.board.add(Quest.load(questsTag.getCompound(i)));
                    } catch (RuntimeException corrupt) {
                        // A corrupt record is skipped so the rest of the board still loads.
                        QuantumBlockBazaar.LOGGER.warn(
                                "Skipping invalid persisted board quest at index {}: {}",
                                i, corrupt.getMessage());
                    }
                }
            }

            if (tag.contains("lastRefreshGameTime")) {
                data.lastRefreshGameTime = tag.getLong("lastRefreshGameTime");
            }
            // A missing or non-long revision loads as 0, and a negative value is clamped to 0.
            data.boardRevision = tag.contains("boardRevision",
                    net.minecraft.nbt.Tag.TAG_LONG)
                            ? Math.max(0, tag.getLong("boardRevision"))
                            : 0;
            if (tag.contains("generationRules", net.minecraft.nbt.Tag.TAG_COMPOUND)) {
                CompoundTag rulesTag =
                        tag.getCompound("generationRules");
                try {
                    // If the QuestRules constructor rejects the values, the rules stay null.
                    // ensureGenerationRules then adopts the current config on the next tick.
                    data.generationRules = new QuestRules(
                            rulesTag.getDouble("requirementMultiplier"),
                            rulesTag.getDouble("rewardMultiplier"),
                            rulesTag.getInt("maxActiveQuests"),
                            rulesTag.getDouble("rerollCost"),
                            rulesTag.getInt("maxRerollsPerRefresh"),
                            rulesTag.getInt("abandonReputationPenalty"));
                } catch (IllegalArgumentException invalidRules) {
                    QuantumBlockBazaar.LOGGER.warn(
                            "Ignoring invalid persisted quest-board generation rules: {}",
                            invalidRules.getMessage());
                }
            }

            return data;
        }

        /**
         * Loads the board from the level's data storage or creates an empty one under DATA_NAME.
         */
        public static QuestBoardSavedData get(ServerLevel level) {
            return level.getDataStorage().computeIfAbsent(
                    new SavedData.Factory<>(
                            QuestBoardSavedData::new,
                            QuestBoardSavedData::load),
                    DATA_NAME);
        }
    }

    // ==========================================
    // UTILITY
    // ==========================================

    /** Reset all quest state. */
    public static void reset() {
        // Only the in-memory reference is dropped. Ticks and board actions then do nothing until
        // onWorldLoad runs again.
        savedData = null;
    }

    /**
     * Maximum reward for a collection quest: four fifths of the market buy cost
     * of the required quantity. Returns {@code -1} when the price or quantity is
     * not positive, and saturates to {@code Long.MAX_VALUE} when the cost cannot
     * be computed.
     */
    static long collectionRewardCapUnits(double buyPrice, int quantity) {
        // -1 tells the caller not to cap.
        if (buyPrice <= 0 || quantity <= 0) return -1L;
        try {
            long unitPrice = CreditAmount.fromCredits(buyPrice).units();
            long purchaseCost = Math.multiplyExact(unitPrice, quantity);
            // Splitting by 5 avoids overflowing purchaseCost × 4. Example: 1003 units gives
            // quotient 200 and remainder 3, so the cap is 800 + 12/5 = 802, which is floor(802.4).
            long quotient = purchaseCost / 5L;
            long remainder = purchaseCost % 5L;
            return Math.addExact(
                    Math.multiplyExact(quotient, 4L),
                    (remainder * 4L) / 5L);
        } catch (IllegalArgumentException | ArithmeticException impossibleQuote) {
            // When the cost cannot be computed, the cap saturates so it never lowers a reward.
            return Long.MAX_VALUE;
        }
    }

    /**
     * A refresh is due only when the saved timestamp is non-negative, not in the
     * future, and one in-game day (24000 ticks) has elapsed.
     */
    static boolean isRefreshDue(long currentGameTime, long lastRefreshGameTime) {
        // 24000 ticks is one in-game day.
        return lastRefreshGameTime >= 0
                && currentGameTime >= lastRefreshGameTime
                && currentGameTime - lastRefreshGameTime
                        >= 24000L;
    }

    /** Keeps a player's quest data aligned with the current board revision. */
    private static void synchronizePlayerBoardState(PlayerQuestData data) {
        if (savedData != null) {
            data.synchronizeBoardRevision(savedData.getBoardRevision());
        }
    }
}
