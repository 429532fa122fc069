/*
 * Keeps a per-player credit balance as a NeoForge data attachment, saved to NBT as one double
 * under "credits" and carried over when the player dies. The two-argument setCredits logs the
 * change and sends a SyncCreditsPacket to a server-side ServerPlayer. The one-argument form
 * changes only the local field. addCredits and removeCredits compute the new total and then call
 * the syncing setter.
 */
package com.belroto.quantumblockbazaar.capability;

import com.belroto.quantumblockbazaar.QuantumBlockBazaar;
import com.belroto.quantumblockbazaar.network.PacketHandler;
import com.belroto.quantumblockbazaar.network.SyncCreditsPacket;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class PlayerCredits {
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "quantumblockbazaar");
    /**
     * The codec goes through a CompoundTag. Decoding builds a fresh instance and reads "credits",
     * so a tag without that key loads as 0.0.
     */
    public static final Supplier<AttachmentType<PlayerCredits>> PLAYER_CREDITS =
            ATTACHMENT_TYPES.register("player_credits", () ->
                    AttachmentType.builder(() -> new PlayerCredits())
                            .serialize(CompoundTag.CODEC.xmap(
                                    tag -> {
                                        PlayerCredits credits = new PlayerCredits();
                                        credits.credits = tag.getDouble("credits");
                                        return credits;
                                    },
                                    credits -> {
                                        CompoundTag tag = new CompoundTag();
                                        tag.putDouble("credits", credits.credits);
                                        return tag;
                                    }))
                            .copyOnDeath()
                            .build());

    private double credits = 0.0;

    public double getCredits() {
        return credits;
    }

	public void setCredits(double credits, net.minecraft.world.entity.player.Player player) {
	    double previousCredits = this.credits;
	    this.credits = credits;
	    // A null player, a client-side player or a non-ServerPlayer only gets the field update,
	    // with no packet and no log line.
	    if (player != null && !player.level().isClientSide && player instanceof ServerPlayer) {
	        QuantumBlockBazaar.LOGGER.info("[Credits] setCredits server: {} -> {} for {} ({})",
	                previousCredits, this.credits, player.getGameProfile().getName(), player.getStringUUID());
	        PacketHandler.sendToPlayer(new SyncCreditsPacket(this.credits), (ServerPlayer) player);
	    }
	}

	// Updates the value locally without sending a sync packet
	public void setCredits(double credits) {
	    double previousCredits = this.credits;
	    this.credits = credits;
	    QuantumBlockBazaar.LOGGER.debug("[Credits] setCredits client: {} -> {}", previousCredits, this.credits);
	}

	public void addCredits(double amount, net.minecraft.world.entity.player.Player player) {
	    // The amount is added as given, with no bound applied.
	    double newCredits = this.credits + amount;
	    QuantumBlockBazaar.LOGGER.info("[Credits] addCredits: +{} ({} -> {}) for {}",
            amount, this.credits, newCredits, player != null ? player.getGameProfile().getName() : "unknown");
	    setCredits(newCredits, player);
	}

	public void removeCredits(double amount, net.minecraft.world.entity.player.Player player) {
	    // The result is clamped at zero. With a balance of 30 and an amount of 50, max(0, -20)
	    // gives 0, so removing more than is held empties the balance.
	    double newCredits = Math.max(0.0, this.credits - amount);
	    QuantumBlockBazaar.LOGGER.info("[Credits] removeCredits: -{} ({} -> {}) for {}",
            amount, this.credits, newCredits, player != null ? player.getGameProfile().getName() : "unknown");
	    setCredits(newCredits, player);
	}
}
