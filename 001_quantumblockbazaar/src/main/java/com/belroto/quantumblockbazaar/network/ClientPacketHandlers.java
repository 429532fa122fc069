/*
 * Client-side handlers that apply server messages to the local player: one plays a sound at the
 * player's position, the other overwrites the player's stored credit balance. Both read the
 * client's current player and silently do nothing when none exists yet.
 */
package com.belroto.quantumblockbazaar.network;

import com.belroto.quantumblockbazaar.capability.PlayerCredits;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ClientPacketHandlers {

    public static void handlePlaySound(PlaySoundPacket message) {
        Minecraft minecraft = Minecraft.getInstance();
        Player player = minecraft.player;
        // There is no player before the client has joined a world, so the sound is dropped rather
        // than queued.
        if (player == null) return;

        ResourceLocation soundLocation = ResourceLocation.tryParse(message.soundId());
        // tryParse yields null for a malformed id instead of throwing, so a bad soundId is
        // ignored.
        if (soundLocation == null) return;

        SoundEvent soundEvent = BuiltInRegistries.SOUND_EVENT.get(soundLocation);
        if (soundEvent != null) {
            // The sound plays only on this client, at the player's coordinates, with the distance
            // delay off so it starts at once.
            player.level().playLocalSound(player.getX(), player.getY(), player.getZ(), soundEvent, SoundSource.PLAYERS, message.volume(), message.pitch(), false);
        }
    }

    public static void handleSyncCredits(SyncCreditsPacket message) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player != null) {
            PlayerCredits credits = minecraft.player.getData(PlayerCredits.PLAYER_CREDITS);
            // This replaces the local balance with the server's value rather than adding to it.
            credits.setCredits(message.credits());
        }
    }
}
