/*
 * Sends a list of transaction history entries to the client. write puts a count and then each
 * entry's type, description, credit delta and game day. read rebuilds the entries in that same
 * order into a new list. handle passes the result to the client handler on the game thread.
 */
package com.belroto.quantumblockbazaar.network;

import com.belroto.quantumblockbazaar.capability.TransactionHistory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SyncTransactionHistoryPacket(List<TransactionHistory.Entry> entries) implements CustomPacketPayload {
    public static final Type<SyncTransactionHistoryPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("quantumblockbazaar", "sync_transaction_history"));

    public static final StreamCodec<FriendlyByteBuf, SyncTransactionHistoryPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, pkt) -> write(buf, pkt),
                    buf -> read(buf)
            );

    private static void write(FriendlyByteBuf buf, SyncTransactionHistoryPacket pkt) {
        // The leading count tells read how many entries follow, and an empty list writes only a
        // zero.
        buf.writeVarInt(pkt.entries.size());
        for (var e : pkt.entries) {
            buf.writeUtf(e.type());
            buf.writeUtf(e.description());
            // The credit delta uses a fixed eight-byte long, so negative deltas cost no more than
            // positive ones, while gameDay uses a variable-length long.
            buf.writeLong(e.creditUnitsDelta());
            buf.writeVarLong(e.gameDay());
        }
    }

    private static SyncTransactionHistoryPacket read(FriendlyByteBuf buf) {
        int size = buf.readVarInt();
        // The count read from the buffer also sets the initial capacity of the list.
        var list = new ArrayList<TransactionHistory.Entry>(size);
        for (int i = 0; i < size; i++) {
            list.add(new TransactionHistory.Entry(
                    buf.readUtf(), buf.readUtf(), buf.readLong(), buf.readVarLong()));
        }
        return new SyncTransactionHistoryPacket(list);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SyncTransactionHistoryPacket message, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (FMLEnvironment.dist.isClient()) {
                ClientPacketHandlers.handleSyncTransactionHistory(message);
            }
        });
    }
}
