package com.belroto.quantumblockbazaar.network;

import com.belroto.quantumblockbazaar.capability.CreditAmount;
import com.belroto.quantumblockbazaar.capability.PlayerCredits;
import com.belroto.quantumblockbazaar.capability.TransactionHistory;
import com.belroto.quantumblockbazaar.client.ClientPreferencesManager;
import com.belroto.quantumblockbazaar.client.ClientSettingsState;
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
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Client-side packet handling logic. Separated from common-side packet classes
 * to avoid server-side classloading of client-only classes.
 */
@OnlyIn(Dist.CLIENT)
public class ClientPacketHandlers {

    /**
     * Handles auto-sell payout notifications.
     * Displays the earnings in the player's chat.
     */
    public static void handleAutoSellPayout(AutoSellPayoutPacket message) {
        // A zero or negative payout shows no message at all.
        if (message.creditUnits() <= 0) return;
        if (!ClientPreferencesManager.showAutoSellPayoutMessages()) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        // toPlainString keeps large or small amounts out of exponent notation such as "1E+3".
        String creditsText = CreditAmount.ofUnits(message.creditUnits()).toBigDecimal().toPlainString();
        // false sends this to chat rather than the action-bar overlay.
        mc.player.displayClientMessage(
                Component.literal("[Auto-Sell Chest] Sold items for ")
                        .withStyle(style -> style.withColor(0x55FF55))
                        .append(Component.literal(creditsText + " credits")
                                .withStyle(style -> style.withColor(0xFFAA00))),
                false
        );
    }

    /**
     * Handles PlaySoundPacket on the client side.
     * Plays a local sound for the player.
     */
    public static void handlePlaySound(PlaySoundPacket message) {
        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        if (player == null) return;

        // tryParse gives null for a malformed id instead of throwing, so a bad id plays nothing.
        ResourceLocation soundLoc = ResourceLocation.tryParse(message.soundId());
        if (soundLoc == null) return;

        SoundEvent soundEvent = BuiltInRegistries.SOUND_EVENT.get(soundLoc);
        // An id that is not registered as a sound also plays nothing.
        if (soundEvent == null) return;

        // The final false plays the sound immediately, with no distance delay.
        player.level().playLocalSound(
                player.getX(), player.getY(), player.getZ(),
                soundEvent, SoundSource.PLAYERS,
                message.volume(), message.pitch(), false
        );
    }

    /**
     * Handles SyncCreditsPacket on the client side.
     * Updates the local player's credit capability to match the server.
     */
    public static void handleSyncCredits(SyncCreditsPacket message) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        PlayerCredits credits = mc.player.getData(PlayerCredits.PLAYER_CREDITS);
        // The server's value overwrites the local balance outright.
        credits.setCreditUnits(message.creditUnits());
    }

    /**
     * Handles SyncSettingsPacket on the client side.
     * Updates the global settings state and refreshes the terminal if open.
     */
    public static void handleSyncSettings(SyncSettingsPacket message) {
        ClientSettingsState.update(
                message.parsedMarketplaceDifficulty(),
                message.parsedQuestDifficulty(),
                message.marketplaceRules(),
                message.questRules(),
                message.marketplaceCustom(),
                message.questCustom(),
                message.canEdit()
        );

        // Refresh the terminal screen if open
        Minecraft mc = Minecraft.getInstance();
        // The refresh happens only if the terminal is currently open; the settings state is
        // updated either way.
        if (mc.screen instanceof QuantumTerminalScreen qts) {
            qts.onSettingsSynced();
        }
    }

    /**
     * Handles SyncMarketplacePacket on the client side.
     * Replaces the client-side marketplace registry lists with the server's version.
     */
    public static void handleSyncMarketplace(SyncMarketplacePacket message) {
        List<MarketplaceItem> buy = new ArrayList<>();
        for (var e : message.buyItems()) {
            // Each stack is copied, so registry entries do not share stacks with the packet.
            buy.add(MarketplaceItem.fromServer(e.id(), e.stack().copy(),
                     e.displayName(), e.price(), e.category(), true));
        }
        List<MarketplaceItem> sell = new ArrayList<>();
        for (var e : message.sellItems()) {
            sell.add(MarketplaceItem.fromServer(e.id(), e.stack().copy(),
                     e.displayName(), e.price(), e.category(), false));
        }
        // Both lists are replaced whole, so entries the server omitted disappear from the client.
        MarketplaceRegistry.replaceClientLists(buy, sell);

        // Refresh the terminal screen if open
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen instanceof QuantumTerminalScreen qts) {
            qts.onMarketplaceSynced();
        }
    }

    /**
     * Handles SyncMarketEventPacket on the client side.
     * Updates the client MarketEventManager with the current event state.
     */
    public static void handleSyncMarketEvent(SyncMarketEventPacket message) {
        if (message.hasEvent()) {
            MarketEvent evt = new MarketEvent(
                    message.name(), message.flavorText(), message.categories(),
                    message.buyMultiplier(), message.sellMultiplier(), message.durationDays());
            // incrementDay is replayed elapsedDays times so the client's day counter matches the
            // server's. With 3 elapsed days it is called three times; with 0 the event starts
            // fresh.
            for (int i = 0; i < message.elapsedDays(); i++) {
                evt.incrementDay();
            }
            MarketEventManager.setClientEvent(evt);
        } else {
            // Passing null clears any event the client was showing.
            MarketEventManager.setClientEvent(null);
        }

        // Refresh the terminal screen if open
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen instanceof QuantumTerminalScreen qts) {
            qts.onMarketplaceSynced();
        }
    }

    /**
     * Handles SyncQuestDataPacket on the client side.
     * Updates the client-side PlayerQuestData.
     */
    public static void handleSyncQuestData(SyncQuestDataPacket message) {
        // Deserialize quest entries into Quest objects
        List<Quest> board = new ArrayList<>();
        for (var e : message.boardQuests()) {
            // valueOf throws if the type or status name is not an enum constant, so names must
            // match between server and client.
            Quest q = new Quest(e.id(), Quest.QuestType.valueOf(e.type()),
                    e.targetId(), e.targetDisplayName(), e.requiredAmount(), e.reward());
            q.setCurrentAmount(e.currentAmount());
            q.setStatus(Quest.QuestStatus.valueOf(e.status()));
            board.add(q);
        }

        List<Quest> active = new ArrayList<>();
        for (var e : message.activeQuests()) {
            Quest q = new Quest(e.id(), Quest.QuestType.valueOf(e.type()),
                    e.targetId(), e.targetDisplayName(), e.requiredAmount(), e.reward());
            q.setCurrentAmount(e.currentAmount());
            q.setStatus(Quest.QuestStatus.valueOf(e.status()));
            active.add(q);
        }

        // Show toast for any newly completed active quests
        showQuestCompletionToasts(active);

        PlayerQuestData.setClientData(
                board, active, message.reputation(),
                message.questsCompleted(), new HashSet<>(message.usedQuestIds())
        );
    }

    /**
     * All quest completion toasts share this one id.
     */
    private static final SystemToast.SystemToastId QUEST_COMPLETE_TOAST =
            new SystemToast.SystemToastId(5000L);

    /**
     * Shows vanilla-style toast notifications for newly completed quests.
     * Compares old active quest list (before update) with the new one to detect completion.
     */
    private static void showQuestCompletionToasts(List<Quest> newActive) {
        List<Quest> oldActive = PlayerQuestData.getClientActiveQuests();
        Minecraft mc = Minecraft.getInstance();

        for (Quest q : newActive) {
            if (!q.isCompleted()) continue;

            // Only toast if this quest was NOT already completed in the old data
            boolean wasIncomplete = oldActive.stream().anyMatch(old ->
                    old.getId().equals(q.getId()) && !old.isCompleted());

            if (wasIncomplete) {
                SystemToast.add(mc.getToasts(), QUEST_COMPLETE_TOAST,
                        Component.literal("Quest Complete!"),
                        Component.literal(
                                q.getDescription() + " \u2014 turn in at a terminal"));
            }
        }
    }

    /**
     * Handles SyncTransactionHistoryPacket on the client side.
     * Updates the client-side TransactionHistory cache.
     */
    public static void handleSyncTransactionHistory(
            SyncTransactionHistoryPacket message) {
        // The client cache is set directly from the packet's entries.
        TransactionHistory.setClientEntries(message.entries());
    }
}
