/*
 * Applies server-sent packets to client-side state. Depending on the packet, a handler plays a
 * sound at the local player, stores the credit balance in the player's attached data, rebuilds the
 * marketplace buy and sell lists, rebuilds the current market event, or rebuilds the quest board
 * and active quests. The marketplace and event handlers refresh an open QuantumTerminalScreen
 * after updating state, so the screen reads the new data. The quest handler does not refresh it.
 * Only the sound and credit handlers need a local player and do nothing when it is absent.
 */
package com.belroto.quantumblockbazaar.network;

import com.belroto.quantumblockbazaar.capability.PlayerCredits;
import com.belroto.quantumblockbazaar.event.MarketEvent;
import com.belroto.quantumblockbazaar.event.MarketEventManager;
import com.belroto.quantumblockbazaar.marketplace.MarketplaceItem;
import com.belroto.quantumblockbazaar.marketplace.MarketplaceRegistry;
import com.belroto.quantumblockbazaar.quest.PlayerQuestData;
import com.belroto.quantumblockbazaar.quest.Quest;
import com.belroto.quantumblockbazaar.screen.QuantumTerminalScreen;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Client-side packet handlers.
 */
@OnlyIn(Dist.CLIENT)
public class ClientPacketHandlers {

    public static void handlePlaySound(PlaySoundPacket message) {
        Minecraft minecraft = Minecraft.getInstance();
        Player player = minecraft.player;
        if (player != null) {
            // tryParse returns null for a malformed id instead of throwing, so a bad sound id is
            // silently ignored.
            ResourceLocation soundLocation = ResourceLocation.tryParse(message.soundId());
            if (soundLocation != null) {
                SoundEvent soundEvent = BuiltInRegistries.SOUND_EVENT.get(soundLocation);
                if (soundEvent != null) {
                    // The sound is played locally at the player's own coordinates in the PLAYERS
                    // channel. The last argument, false, plays it with no distance-based delay.
                    player.level().playLocalSound(player.getX(), player.getY(), player.getZ(),
                            soundEvent, SoundSource.PLAYERS,
                            message.volume(), message.pitch(), false);
                }
            }
        }
    }

    public static void handleSyncCredits(SyncCreditsPacket message) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player != null) {
            PlayerCredits playerCredits = minecraft.player.getData(PlayerCredits.PLAYER_CREDITS);
            // The server's value overwrites the client copy outright rather than being added to
            // it.
            playerCredits.setCredits(message.credits());
        }
    }

    public static void handleSyncMarketplace(SyncMarketplacePacket message) {
        List<MarketplaceItem> buy = new ArrayList<>();
        for (SyncMarketplacePacket.Entry e : message.buyItems()) {
            // Each stack is copied, so the client list does not share ItemStack objects with the
            // packet. The final true marks an entry as a buy item.
            buy.add(new MarketplaceItem(e.id(), e.stack().copy(), e.displayName(), e.price(), e.category(), true));
        }

        List<MarketplaceItem> sell = new ArrayList<>();
        for (SyncMarketplacePacket.Entry e : message.sellItems()) {
            // Sell entries are built the same way, but with false as the buy flag.
            sell.add(new MarketplaceItem(e.id(), e.stack().copy(), e.displayName(), e.price(), e.category(), false));
        }

        // Both lists are swapped in a single call before the screen refresh below, so the screen
        // never sees one list updated and the other stale.
        MarketplaceRegistry.replaceClientLists(buy, sell);

        // Refresh screen if open
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen instanceof QuantumTerminalScreen qts) {
            qts.onMarketplaceSynced();
        }
    }

    public static void handleSyncMarketEvent(SyncMarketEventPacket message) {
        if (message.hasEvent()) {
            MarketEvent event = new MarketEvent(
                message.name(),
                message.flavorText(),
                message.categories(),
                message.buyMultiplier(),
                message.sellMultiplier(),
                message.durationDays()
            );
            // Simulate elapsed days
            for (int i = 0; i < message.elapsedDays(); i++) {
                // The event is rebuilt from its starting state, so its day count is advanced to
                // match the server. For example, elapsedDays of 3 gives three increments, and 0
                // leaves the event untouched.
                event.incrementDay();
            }
            MarketEventManager.setClientEvent(event);
        } else {
            // A packet without an event clears the client event, so an ended event stops showing.
            MarketEventManager.setClientEvent(null);
        }

        // Refresh screen if open
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen instanceof QuantumTerminalScreen qts) {
            qts.onMarketplaceSynced();
        }
    }

    public static void handleSyncQuestData(SyncQuestDataPacket message) {
        List<Quest> board = new ArrayList<>();
        for (SyncQuestDataPacket.QuestEntry e : message.boardQuests()) {
            Quest q = new Quest(e.id(),
                Quest.QuestType.valueOf(e.type()),
                e.targetId(),
                e.targetDisplayName(),
                e.requiredAmount(),
                e.reward());
            // Progress and status are not constructor arguments. They are applied after
            // construction to copy the server's state.
            q.setCurrentAmount(e.currentAmount());
            q.setStatus(Quest.QuestStatus.valueOf(e.status()));
            board.add(q);
        }

        List<Quest> active = new ArrayList<>();
        for (SyncQuestDataPacket.QuestEntry e : message.activeQuests()) {
            Quest q = new Quest(e.id(),
                Quest.QuestType.valueOf(e.type()),
                e.targetId(),
                e.targetDisplayName(),
                e.requiredAmount(),
                e.reward());
            q.setCurrentAmount(e.currentAmount());
            q.setStatus(Quest.QuestStatus.valueOf(e.status()));
            active.add(q);
        }

        PlayerQuestData.setClientData(
            board, 
            active, 
            message.reputation(), 
            message.questsCompleted(),
            new HashSet<>(message.usedQuestIds())
        );
    }
}
