/*
 * Models one quest: what to gather or kill, how many, the reward, and its progress and status.
 * Board quests stay AVAILABLE, while each accepting player gets an ACTIVE copy. The copy's
 * progress moves through setCurrentAmount or incrementProgress and turns COMPLETED on reaching the
 * goal. save and load map every field to and from a CompoundTag for the saved board and player
 * data.
 */
package com.belroto.quantumblockbazaar.quest;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

/**
 * Represents a single quest from the Quest Board.
 * Two types: COLLECT (gather items) and HUNT (kill mobs).
 */
public class Quest {

    public enum QuestType {
        COLLECT,
        HUNT
    }

    public enum QuestStatus {
        AVAILABLE,
        ACTIVE,
        COMPLETED
    }

    private final UUID id;
    private final QuestType type;
    private final String targetId;        // item registry ID or entity type ID
    private final String targetDisplayName;
    private final int requiredAmount;
    /**
     * The only mutable count. setCurrentAmount clamps it to requiredAmount, while load restores
     * the raw saved value.
     */
    private int currentAmount;
    private final double reward;
    private QuestStatus status;

    public Quest(UUID id, QuestType type, String targetId, String targetDisplayName,
                 int requiredAmount, double reward) {
        this.id = id;
        this.type = type;
        this.targetId = targetId;
        this.targetDisplayName = targetDisplayName;
        this.requiredAmount = requiredAmount;
        this.currentAmount = 0;
        this.reward = reward;
        // New quests start AVAILABLE with no progress.
        this.status = QuestStatus.AVAILABLE;
    }

    public UUID getId() { return id; }
    public QuestType getType() { return type; }
    public String getTargetId() { return targetId; }
    public String getTargetDisplayName() { return targetDisplayName; }
    public int getRequiredAmount() { return requiredAmount; }
    public int getCurrentAmount() { return currentAmount; }
    public double getReward() { return reward; }
    public QuestStatus getStatus() { return status; }

    /**
     * Based on progress alone, so this can be true while the status is still ACTIVE or AVAILABLE.
     */
    public boolean isCompleted() { return currentAmount >= requiredAmount; }

    public void setCurrentAmount(int amount) {
        // Example: required 10, current 8, incrementProgress(5) gives 10, not 13, and an ACTIVE
        // quest becomes COMPLETED. An AVAILABLE quest reaching the goal keeps its status.
        this.currentAmount = Math.min(amount, requiredAmount);
        if (this.currentAmount >= requiredAmount && this.status == QuestStatus.ACTIVE) {
            this.status = QuestStatus.COMPLETED;
        }
    }

    public void incrementProgress(int amount) {
        setCurrentAmount(currentAmount + amount);
    }

    public void setStatus(QuestStatus status) {
        this.status = status;
    }

    public String getDescription() {
        String verb = (type == QuestType.COLLECT) ? "Collect" : "Hunt";
        // Example: COLLECT, 12 and Iron Ingot give "Collect 12 Iron Ingot". Every type other than
        // COLLECT reads as Hunt.
        return verb + " " + requiredAmount + " " + targetDisplayName;
    }

    // --- NBT Serialization ---

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putUUID("id", id);
        // Enums are stored by name. valueOf in load throws on a name that no longer exists.
        tag.putString("type", type.name());
        tag.putString("targetId", targetId);
        tag.putString("targetDisplayName", targetDisplayName);
        tag.putInt("requiredAmount", requiredAmount);
        tag.putInt("currentAmount", currentAmount);
        tag.putDouble("reward", reward);
        tag.putString("status", status.name());
        return tag;
    }

    public static Quest load(CompoundTag tag) {
        Quest quest = new Quest(
            tag.getUUID("id"),
            QuestType.valueOf(tag.getString("type")),
            tag.getString("targetId"),
            tag.getString("targetDisplayName"),
            tag.getInt("requiredAmount"),
            tag.getDouble("reward")
        );
        // Set directly to skip the clamp and the status change, so saved progress and status come
        // back exactly as written.
        quest.currentAmount = tag.getInt("currentAmount");
        quest.status = QuestStatus.valueOf(tag.getString("status"));
        return quest;
    }
}
