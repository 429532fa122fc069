package com.belroto.quantumblockbazaar.capability;

import com.belroto.quantumblockbazaar.QuantumBlockBazaar;
import com.belroto.quantumblockbazaar.network.PacketHandler;
import com.belroto.quantumblockbazaar.network.SyncTransactionHistoryPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Player-attached transaction history using NeoForge's Attachment API.
 * Stores recent credit transactions and keeps them on death via
 * {@code copyOnDeath()}.
 * <p>
 * Syncs to client via custom {@code SyncTransactionHistoryPacket}.
 */
public class TransactionHistory {

    /** Maximum number of entries stored per player. */
    public static final int MAX_ENTRIES = 50;
    /**
     * Current save key for an entry's delta, stored as long 1/100 units.
     */
    static final String DELTA_UNITS_KEY = "delta_units";
    /**
     * Read only by fromNbt as a fallback; it is never written.
     */
    static final String LEGACY_DELTA_KEY = "delta";

    /**
     * A single transaction entry.
     * @param type        category string of the transaction
     * @param description human-readable description of the transaction
     * @param creditUnitsDelta fixed-point credit delta; positive for incoming credits, negative for outgoing credits
     * @param gameDay     the in-game day the transaction occurred
     */
    public record Entry(String type, String description, long creditUnitsDelta, long gameDay) {
        /** Compatibility constructor for the double-credit API. */
        public Entry(String type, String description, double creditsDelta, long gameDay) {
            // Converts a double delta to units, for example -12.5 becomes -1250.
            this(
                    type,
                    description,
                    CreditAmount.fromCredits(creditsDelta).units(),
                    gameDay);
        }

        /** Compatibility accessor for the double-credit API. */
        public double creditsDelta() {
            return CreditAmount.ofUnits(creditUnitsDelta).toCredits();
        }

        /** @return the exact signed credit delta */
        public CreditAmount creditDelta() {
            return CreditAmount.ofUnits(creditUnitsDelta);
        }
    }

    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
        DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "quantumblockbazaar");

    public static final Supplier<AttachmentType<TransactionHistory>> TRANSACTION_HISTORY =
        ATTACHMENT_TYPES.register("transaction_history",
            () -> AttachmentType.builder(() -> new TransactionHistory())
                .serialize(CompoundTag.CODEC.xmap(TransactionHistory::fromNbt, TransactionHistory::toNbt))
                .copyOnDeath()
                .build());

    /**
     * Oldest first: index 0 is the oldest entry, and new entries are appended.
     */
    private final List<Entry> entries = new ArrayList<>();

    /**
     * Gets the list of recorded transaction entries.
     * The returned list is mutable.
     */
    public List<Entry> getEntries() {
        // Changes made through this list bypass the MAX_ENTRIES cap and are not synced.
        return entries;
    }

    /**
     * Adds an entry, automatically pruning the oldest if over {@link #MAX_ENTRIES}.
     */
    private void add(Entry entry) {
        entries.add(entry);
        // A loop rather than a single removal, so the cap is restored even if the list was grown
        // through getEntries.
        while (entries.size() > MAX_ENTRIES) {
            // Removing from the front drops the oldest entry. The cost stays small because the
            // list is held to about 50 entries.
            entries.remove(0);
        }
    }

    /**
     * Records a new transaction for a player and syncs to client.
     * Uses the level's game time to compute the in-game day.
     *
     * @param player      the server player
     * @param type        transaction category
     * @param description human-readable description
     * @param creditsDelta credit change (positive for incoming, negative for outgoing)
     */
    public static void record(ServerPlayer player, String type, String description, double creditsDelta) {
        recordUnits(
                player,
                type,
                description,
                CreditAmount.fromCredits(creditsDelta).units());
    }

    /** Records an exact fixed-point credit delta and syncs the history. */
    public static void recordUnits(
            ServerPlayer player,
            String type,
            String description,
            long creditUnitsDelta) {
        TransactionHistory history = player.getData(TRANSACTION_HISTORY.get());
        // Game time counts ticks, at 24000 per in-game day. For example, tick 50000 falls on day
        // 2.
        long gameDay = player.level().getGameTime() / 24000L;
        history.add(new Entry(type, description, creditUnitsDelta, gameDay));
        // Every recorded transaction resends the whole history.
        syncTo(player);
    }

    /**
     * Sends the current transaction history to the player's client.
     */
    public static void syncTo(ServerPlayer player) {
        TransactionHistory history = player.getData(TRANSACTION_HISTORY.get());
        PacketHandler.sendToPlayer(
            new SyncTransactionHistoryPacket(new ArrayList<>(history.entries)), player);
    }

    CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        ListTag list = new ListTag();
        for (Entry e : entries) {
            CompoundTag et = new CompoundTag();
            et.putString("type", e.type());
            et.putString("desc", e.description());
            et.putLong(DELTA_UNITS_KEY, e.creditUnitsDelta());
            et.putLong("day", e.gameDay());
            list.add(et);
        }
        tag.put("entries", list);
        return tag;
    }

    static TransactionHistory fromNbt(CompoundTag tag) {
        TransactionHistory history = new TransactionHistory();
        // A missing or wrongly typed "entries" tag gives an empty list, which loads as an empty
        // history.
        ListTag list = tag.getList("entries", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag et = list.getCompound(i);
            // An entry with neither delta key, or with a malformed legacy value, is kept with a
            // zero delta rather than dropped.
            long deltaUnits = 0L;
            if (et.contains(DELTA_UNITS_KEY, Tag.TAG_LONG)) {
                deltaUnits = et.getLong(DELTA_UNITS_KEY);
            } else if (et.contains(LEGACY_DELTA_KEY, Tag.TAG_ANY_NUMERIC)) {
                double legacyDelta = et.getDouble(LEGACY_DELTA_KEY);
                try {
                    deltaUnits = CreditAmount.fromCredits(legacyDelta).units();
                } catch (IllegalArgumentException ex) {
                    QuantumBlockBazaar.LOGGER.warn(
                            "Ignoring malformed legacy transaction delta {}: {}",
                            legacyDelta,
                            ex.getMessage());
                }
            }
            // Goes through add(), so a saved list longer than MAX_ENTRIES loads only its newest 50
            // entries.
            history.add(new Entry(
                    et.getString("type"),
                    et.getString("desc"),
                    deltaUnits,
                    et.getLong("day")));
        }
        return history;
    }

    // ── Client-side cache ────────────────────────────────────────
    // Holds the synced history on the client side.

    private static List<Entry> clientEntries = new ArrayList<>();

    /**
     * Stores the history received on the client.
     */
    public static void setClientEntries(List<Entry> entries) {
        // Stores the list as given. Later changes to it by the caller also change the cache.
        clientEntries = entries;
    }

    /**
     * Returns the client-cached transaction history.
     */
    public static List<Entry> getClientEntries() {
        // Returns the cached list itself, not a copy.
        return clientEntries;
    }
}
