/*
 * create turns server-side Quest objects into flat QuestEntry records. A hand-written codec then
 * serialises board quests, active quests, reputation, completion count and used quest ids. Enums
 * travel as their name() strings, so client code sees strings rather than enum values. decode
 * mirrors encode field for field, and both quest lists share readQuestList and writeQuestList. A
 * receiving client handles the result through ClientPacketHandlers.handleSyncQuestData on the main
 * thread.
 */
package com.belroto.quantumblockbazaar.network;

import com.belroto.quantumblockbazaar.quest.Quest;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server → Client: syncs all quest data to the player's client.
 *
 * Serializes board quests and active quests as lightweight entries.
 */
public record SyncQuestDataPacket(
        List<QuestEntry> boardQuests,
        List<QuestEntry> activeQuests,
        int reputation,
        int questsCompleted,
        List<UUID> usedQuestIds
) implements CustomPacketPayload {

    public static final ResourceLocation ID =
            ResourceLocation.fromNamespaceAndPath("quantumblockbazaar", "sync_quest_data");

    public static final CustomPacketPayload.Type<SyncQuestDataPacket> TYPE =
            new CustomPacketPayload.Type<>(ID);

    /** Lightweight transfer object for a quest */
    public record QuestEntry(
            UUID id,
            String type,
            String targetId,
            String targetDisplayName,
            int requiredAmount,
            int currentAmount,
            double reward,
            String status
    ) {}

    /**
     * Layout: board list, active list, reputation and completed as var-ints, then a count-prefixed
     * run of UUIDs. Var-ints take fewer bytes for small values, but any negative number always
     * occupies five bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncQuestDataPacket> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public SyncQuestDataPacket decode(RegistryFriendlyByteBuf buf) {
                    List<QuestEntry> board = readQuestList(buf);
                    List<QuestEntry> active = readQuestList(buf);
                    int rep = buf.readVarInt();
                    int completed = buf.readVarInt();
                    // The used-id count comes before the ids so decode can size the list; it reads
                    // back in the order the server's set iterated when the packet was created.
                    int usedSize = buf.readVarInt();
                    List<UUID> used = new ArrayList<>(usedSize);
                    for (int i = 0; i < usedSize; i++) used.add(buf.readUUID());
                    return new SyncQuestDataPacket(board, active, rep, completed, used);
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buf, SyncQuestDataPacket pkt) {
                    writeQuestList(buf, pkt.boardQuests());
                    writeQuestList(buf, pkt.activeQuests());
                    buf.writeVarInt(pkt.reputation());
                    buf.writeVarInt(pkt.questsCompleted());
                    buf.writeVarInt(pkt.usedQuestIds().size());
                    for (UUID id : pkt.usedQuestIds()) buf.writeUUID(id);
                }

                // Each entry is read in the order writeQuestList writes it: UUID, three strings,
                // two var-ints, a double, and the status string. Java evaluates constructor
                // arguments left to right, which is what keeps these reads aligned with the
                // fields.
                private List<QuestEntry> readQuestList(RegistryFriendlyByteBuf buf) {
                    int size = buf.readVarInt();
                    List<QuestEntry> list = new ArrayList<>(size);
                    for (int i = 0; i < size; i++) {
                        list.add(new QuestEntry(
                                buf.readUUID(),
                                buf.readUtf(),
                                buf.readUtf(),
                                buf.readUtf(),
                                buf.readVarInt(),
                                buf.readVarInt(),
                                buf.readDouble(),
                                buf.readUtf()
                        ));
                    }
                    return list;
                }

                private void writeQuestList(RegistryFriendlyByteBuf buf,
                                            List<QuestEntry> list) {
                    // A zero size writes one byte and decodes to an empty list.
                    buf.writeVarInt(list.size());
                    for (QuestEntry e : list) {
                        buf.writeUUID(e.id());
                        buf.writeUtf(e.type());
                        buf.writeUtf(e.targetId());
                        buf.writeUtf(e.targetDisplayName());
                        buf.writeVarInt(e.requiredAmount());
                        buf.writeVarInt(e.currentAmount());
                        buf.writeDouble(e.reward());
                        buf.writeUtf(e.status());
                    }
                }
            };

    /** Create a sync packet from server-side data */
    public static SyncQuestDataPacket create(
            List<Quest> board,
            List<Quest> active,
            int reputation,
            int completed,
            Set<UUID> usedIds) {

        // toList() yields unmodifiable lists and usedIds is copied into a new ArrayList, so later
        // additions to the server's set do not show up in this packet.
        return new SyncQuestDataPacket(
                board.stream().map(SyncQuestDataPacket::toEntry).toList(),
                active.stream().map(SyncQuestDataPacket::toEntry).toList(),
                reputation,
                completed,
                new ArrayList<>(usedIds)
        );
    }

    /**
     * Copies the quest's values at this moment, so progress made after create runs appears only in
     * a later packet. Type and status are sent as their enum constant names.
     */
    private static QuestEntry toEntry(Quest q) {
        return new QuestEntry(
                q.getId(),
                q.getType().name(),
                q.getTargetId(),
                q.getTargetDisplayName(),
                q.getRequiredAmount(),
                q.getCurrentAmount(),
                q.getReward(),
                q.getStatus().name()
        );
    }

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(SyncQuestDataPacket message, IPayloadContext context) {
        context.enqueueWork(() -> {
            // The dist check keeps a dedicated server, which lacks client classes, from reaching
            // ClientPacketHandlers.
            if (FMLEnvironment.dist.isClient()) {
                ClientPacketHandlers.handleSyncQuestData(message);
            }
        });
    }
}
