package com.belroto.quantumblockbazaar.capability;

import com.belroto.quantumblockbazaar.QuantumBlockBazaar;
import com.belroto.quantumblockbazaar.network.PacketHandler;
import com.belroto.quantumblockbazaar.network.SyncCreditsPacket;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class PlayerCredits {
    /**
     * Current save key, holding the exact balance in 1/100 units as a long.
     */
    static final String CREDIT_UNITS_KEY = "credit_units";
    /**
     * Read only by fromNbt as a fallback; it is never written.
     */
    static final String LEGACY_CREDITS_KEY = "credits";

    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
        DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "quantumblockbazaar");

    /**
     * Persisted through the NBT codec below and kept when the player dies.
     */
    public static final Supplier<AttachmentType<PlayerCredits>> PLAYER_CREDITS =
        ATTACHMENT_TYPES.register("player_credits",
            () -> AttachmentType.builder(() -> new PlayerCredits())
                .serialize(CompoundTag.CODEC.xmap(PlayerCredits::fromNbt, PlayerCredits::toNbt))
                .copyOnDeath()
                .build());

    private long creditUnits;

    /** @return the exact fixed-point credit balance */
    public long getCreditUnits() {
        return creditUnits;
    }

    /** @return the exact fixed-point credit balance */
    public CreditAmount getCreditAmount() {
        return CreditAmount.ofUnits(creditUnits);
    }

    /**
     * Gets the player's current credit balance.
     * Runs on both client and server.
     */
    public double getCredits() {
        return getCreditAmount().toCredits();
    }

    /**
     * Sets the credit balance.
     * On the server: syncs to the owning player.
     * On the client: just sets the value.
     * 
     * @param credits the new credit amount
     * @param player the player to sync to (server-side only, null on client)
     */
    public void setCredits(double credits, Player player) {
        setCreditUnits(CreditAmount.fromCredits(credits).units(), player);
    }

    /** Sets the exact fixed-point balance, syncing when run on the server. */
    public void setCreditUnits(long creditUnits, Player player) {
        long previousUnits = this.creditUnits;
        // Negative balances are clamped to zero instead of being rejected.
        this.creditUnits = Math.max(0L, creditUnits);

        // Only a server-side ServerPlayer gets a sync packet. A null or client player just updates
        // the local value.
        if (player != null && !player.level().isClientSide && player instanceof ServerPlayer serverPlayer) {
            QuantumBlockBazaar.LOGGER.debug("[Credits] setCredits server: {} -> {} units for {} ({})", previousUnits, this.creditUnits, serverPlayer.getGameProfile().getName(), serverPlayer.getStringUUID());
            PacketHandler.sendToPlayer(new SyncCreditsPacket(this.creditUnits), serverPlayer);
        }
    }

    /**
     * Sets the credit balance WITHOUT syncing.
     */
    public void setCredits(double credits) {
        setCreditUnits(CreditAmount.fromCredits(credits).units());
    }

    /**
     * Sets the credit balance WITHOUT syncing.
     */
    public void setCreditUnits(long creditUnits) {
        // Clamps the same way but never sends a packet.
        long previousUnits = this.creditUnits;
        this.creditUnits = Math.max(0L, creditUnits);
        QuantumBlockBazaar.LOGGER.debug("[Credits] setCredits client: {} -> {} units", previousUnits, this.creditUnits);
    }

    /**
     * Adds credits and syncs to the player.
     * If 'player' is null, only updates the local value. 
     */
    public void addCredits(double amount, Player player) {
        // The check runs on the double before conversion, so a negative amount is rejected rather
        // than rounded.
        requireNonNegativeAmount(amount);
        addCreditUnits(CreditAmount.fromCredits(amount).units(), player);
    }

    /** Adds fixed-point units and syncs to the player. */
    public void addCreditUnits(long amountUnits, Player player) {
        requireNonNegativeAmount(amountUnits);
        // On overflow this throws ArithmeticException before the balance changes.
        long newUnits = Math.addExact(this.creditUnits, amountUnits);
        QuantumBlockBazaar.LOGGER.debug("[Credits] addCredits: +{} units ({} -> {}) for {}", amountUnits, this.creditUnits, newUnits, player != null ? player.getGameProfile().getName() : "unknown");
        setCreditUnits(newUnits, player);
    }

    /**
     * Removes credits and syncs to the player.
     * If 'player' is null, only updates the local value. 
     */
    public void removeCredits(double amount, Player player) {
        requireNonNegativeAmount(amount);
        removeCreditUnits(CreditAmount.fromCredits(amount).units(), player);
    }

    /** Removes fixed-point units and syncs to the player. */
    public void removeCreditUnits(long amountUnits, Player player) {
        requireNonNegativeAmount(amountUnits);
        // The balance is never negative and the amount is never negative, so this subtraction
        // cannot overflow. Removing more than the balance gives zero, for example 500 - 800
        // becomes 0.
        long newUnits = Math.max(0L, Math.subtractExact(this.creditUnits, amountUnits));
        QuantumBlockBazaar.LOGGER.debug("[Credits] removeCredits: -{} units ({} -> {}) for {}", amountUnits, this.creditUnits, newUnits, player != null ? player.getGameProfile().getName() : "unknown");
        setCreditUnits(newUnits, player);
    }

    CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        tag.putLong(CREDIT_UNITS_KEY, creditUnits);
        return tag;
    }

    static PlayerCredits fromNbt(CompoundTag tag) {
        PlayerCredits credits = new PlayerCredits();
        // The units key takes precedence. When it is present, the legacy key is ignored.
        if (tag.contains(CREDIT_UNITS_KEY, Tag.TAG_LONG)) {
            credits.creditUnits = Math.max(0L, tag.getLong(CREDIT_UNITS_KEY));
        } else if (tag.contains(LEGACY_CREDITS_KEY, Tag.TAG_ANY_NUMERIC)) {
            double legacyCredits = tag.getDouble(LEGACY_CREDITS_KEY);
            try {
                credits.creditUnits = Math.max(
                        0L,
                        CreditAmount.fromCredits(legacyCredits).units());
            } catch (IllegalArgumentException ex) {
                QuantumBlockBazaar.LOGGER.warn(
                        "Ignoring malformed legacy credit balance {}: {}",
                        legacyCredits,
                        ex.getMessage());
            }
        }
        return credits;
    }

    private static void requireNonNegativeAmount(long amountUnits) {
        if (amountUnits < 0L) {
            throw new IllegalArgumentException(
                    "credit mutation amount must be nonnegative: " + amountUnits);
        }
    }

    private static void requireNonNegativeAmount(double amount) {
        if (amount < 0.0) {
            throw new IllegalArgumentException(
                    "credit mutation amount must be nonnegative: " + amount);
        }
    }
}
