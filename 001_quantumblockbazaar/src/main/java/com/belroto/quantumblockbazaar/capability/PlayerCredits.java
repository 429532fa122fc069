/*
 * Keeps each player's credit balance as a NeoForge data attachment, registered through a deferred
 * register, saved to NBT under the "credits" key and copied over when the player dies. All of the
 * changing methods lead into the two-argument setCredits, which sends the new balance to the
 * client in a SyncCreditsPacket, but only for a ServerPlayer on the server side. The one-argument
 * overload changes the stored value alone.
 */
package com.belroto.quantumblockbazaar.capability;

import com.belroto.quantumblockbazaar.QuantumBlockBazaar;
import com.belroto.quantumblockbazaar.network.PacketHandler;
import com.belroto.quantumblockbazaar.network.SyncCreditsPacket;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class PlayerCredits {
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, QuantumBlockBazaar.MOD_ID);

    /**
     * The codec turns a CompoundTag into an instance and back again; a tag without "credits" reads
     * back as 0, since getDouble returns 0 for a missing key.
     */
    public static final Supplier<AttachmentType<PlayerCredits>> PLAYER_CREDITS = ATTACHMENT_TYPES.register(
            "player_credits", () -> AttachmentType.builder(() -> new PlayerCredits())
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
                        }
                    ))
                    .copyOnDeath()
                    .build()
    );

    /**
     * Players with no saved data start at 0.
     */
    private double credits = 0;

    public double getCredits() {
        return credits;
    }

    public void setCredits(double credits, Player player) {
        this.credits = credits;

        // Sync to client if on server side and it's a ServerPlayer
        if (player != null && !player.level().isClientSide && player instanceof ServerPlayer serverPlayer) {
            PacketHandler.sendToPlayer(new SyncCreditsPacket(this.credits), serverPlayer);
        }
    }

    // Sets the credits without syncing to the client
    public void setCredits(double credits) {
        this.credits = credits;
    }

    public void addCredits(double amount, Player player) {
        setCredits(credits + amount, player);
    }

    public void removeCredits(double amount, Player player) {
        // Floored at zero: removing 30 from a balance of 20 leaves 0, not -10.
        setCredits(Math.max(0, credits - amount), player);
    }
}
