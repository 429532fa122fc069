/*
 * Holds one player's quest state as a NeoForge data attachment: accepted quests, IDs used from the
 * current board, reputation, completion count, board revision and reroll count. The registered
 * codec maps this state to and from a single CompoundTag, and copyOnDeath carries it across
 * respawn. The server reads and changes it through the instance methods. The static client fields
 * cache whatever the last sync packet delivered, for client code to read.
 */
package com.belroto.quantumblockbazaar.quest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Per-player persistent quest data attached to the player entity.
 * Survives death (copyOnDeath). Tracks active quests, used quest IDs, reputation.
 */
public class PlayerQuestData {

    /**
     * Deferred register under the mod namespace. It has to be registered on the mod event bus
     * before PLAYER_QUEST_DATA can resolve.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
        DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "quantumblockbazaar");

    /**
     * The supplier yields the attachment type only after registration has run.
     */
    @SuppressWarnings("unchecked")
    public static final Supplier<AttachmentType<PlayerQuestData>> PLAYER_QUEST_DATA =
        ATTACHMENT_TYPES.register("player_quest_data",
            () -> AttachmentType.builder(() -> new PlayerQuestData()).serialize(CompoundTag.CODEC.xmap(
                tag -> {
                    PlayerQuestData data = new PlayerQuestData();
                    // getInt and getLong return 0 for missing keys, so saves without boardRevision
                    // or rerollsUsed load as revision 0 with no rerolls.
                    data.reputation = tag.getInt("reputation");
                    data.questsCompleted = tag.getInt("questsCompleted");
                    data.boardRevision = tag.getLong("boardRevision");
                    data.rerollsUsed = tag.getInt("rerollsUsed");
                    if (tag.contains("activeQuests")) {
                        ListTag list = tag.getList("activeQuests", Tag.TAG_COMPOUND);
                        for (int i = 0; i < list.size(); i++) {
                            data.activeQuests.add(Quest.load(list.getCompound(i)));
                        }
                    }
                    if (tag.contains("usedQuestIds")) {
                        ListTag usedList = tag.getList("usedQuestIds", Tag.TAG_COMPOUND);
                        for (int i = 0; i < usedList.size(); i++) {
                            // Each used ID is stored as a compound holding a string id field.
                            // UUID.fromString throws on a malformed string.
                            data.usedQuestIds.add(UUID.fromString(usedList.getCompound(i).getString("id")));
                        }
                    }
                    return data;
                },
                data -> {
                    CompoundTag tag = new CompoundTag();
                    tag.putInt("reputation", data.reputation);
                    tag.putInt("questsCompleted", data.questsCompleted);
                    tag.putLong("boardRevision", data.boardRevision);
                    tag.putInt("rerollsUsed", data.rerollsUsed);
                    ListTag list = new ListTag();
                    for (Quest q : data.activeQuests) {
                        list.add(q.save());
                    }
                    // Both lists are written even when empty, so a later load finds the keys.
                    tag.put("activeQuests", list);
                    ListTag usedList = new ListTag();
                    for (UUID id : data.usedQuestIds) {
                        CompoundTag entry = new CompoundTag();
                        entry.putString("id", id.toString());
                        usedList.add(entry);
                    }
                    tag.put("usedQuestIds", usedList);
                    return tag;
                }
            )).copyOnDeath().build());

    // Active quests the player has accepted
    private List<Quest> activeQuests = new ArrayList<>();

    // Quest IDs already accepted/used this board generation
    private Set<UUID> usedQuestIds = new HashSet<>();

    // Quest reputation (capped at 1000), +1 per completed, -1 per abandoned
    private int reputation = 0;

    // Total quests completed by this player
    private int questsCompleted = 0;

    // Quest board revision the used quest IDs and reroll count belong to
    private long boardRevision = 0L;

    // Rerolls used on the current board revision
    private int rerollsUsed = 0;

    // --- Getters ---

    public List<Quest> getActiveQuests() { return activeQuests; }
    public int getReputation() { return reputation; }
    public int getQuestsCompleted() { return questsCompleted; }

    // --- Mutators ---

    public boolean addQuest(Quest quest, int maxActive) {
        // Returns false and leaves the list unchanged once maxActive entries are held.
        if (activeQuests.size() < maxActive) {
            activeQuests.add(quest);
            return true;
        }
        return false;
    }

    public void removeQuest(UUID questId) {
        // Removes every entry with that ID; an unknown ID changes nothing.
        activeQuests.removeIf(q -> q.getId().equals(questId));
    }

    public void addReputation(int amount) {
        // Only the top is bounded: 999 plus 5 gives 1000, while negative amounts can go below
        // zero.
        reputation = Math.min(1000, reputation + amount);
    }

    public void incrementQuestsCompleted() {
        questsCompleted++;
    }

    // --- Used Quest IDs (for per-board-generation dedup) ---

    public Set<UUID> getUsedQuestIds() { return usedQuestIds; }

    public void markQuestUsed(UUID questId) {
        // Backed by a set, so marking the same ID twice keeps a single entry.
        usedQuestIds.add(questId);
    }

    public void clearUsedQuestIds() {
        usedQuestIds.clear();
    }

    // --- Board revision and rerolls ---

    /** Moving to a new board revision clears the used quest IDs and the reroll count. */
    public void synchronizeBoardRevision(long revision) {
        // Calling this again with the current revision does nothing, so progress on the same board
        // is kept.
        if (boardRevision != revision) {
            boardRevision = revision;
            usedQuestIds.clear();
            rerollsUsed = 0;
        }
    }

    public int getRerollsUsed() { return rerollsUsed; }

    public void incrementRerollsUsed() {
        rerollsUsed++;
    }

    // --- Client-side cached data (populated via sync packet) ---

    private static List<Quest> clientBoard = new ArrayList<>();
    private static List<Quest> clientActiveQuests = new ArrayList<>();
    /**
     * These static caches are shared by all code on the client and are replaced whole on each
     * sync.
     */
    private static Set<UUID> clientUsedQuestIds = new HashSet<>();
    private static int clientReputation = 0;
    private static int clientQuestsCompleted = 0;

    /**
     * Stores the given collections by reference rather than copying them, so the getters return
     * exactly what the last packet held.
     */
    public static void setClientData(List<Quest> board, List<Quest> active, int rep, int completed, Set<UUID> usedIds) {
        clientBoard = board;
        clientActiveQuests = active;
        clientUsedQuestIds = usedIds;
        clientReputation = rep;
        clientQuestsCompleted = completed;
    }

    public static List<Quest> getClientBoard() { return clientBoard; }
    public static List<Quest> getClientActiveQuests() { return clientActiveQuests; }
    public static int getClientReputation() { return clientReputation; }
    public static int getClientQuestsCompleted() { return clientQuestsCompleted; }
    public static Set<UUID> getClientUsedQuestIds() { return clientUsedQuestIds; }
}
