package com.belroto.quantumblockbazaar.client;

import com.belroto.quantumblockbazaar.config.MarketplaceDifficulty;
import com.belroto.quantumblockbazaar.config.MarketplaceRules;
import com.belroto.quantumblockbazaar.config.QuestDifficulty;
import com.belroto.quantumblockbazaar.config.QuestRules;

/**
 * Client-side copy of the server's QBB settings, filled by SyncSettingsPacket.
 * Holds the STANDARD presets and rules until the first sync.
 */
public final class ClientSettingsState {
    /**
     * Defaults match the STANDARD preset, so screens opened before the first sync still show
     * usable values.
     */
    private static MarketplaceDifficulty marketplaceDifficulty = MarketplaceDifficulty.STANDARD;
    private static QuestDifficulty questDifficulty = QuestDifficulty.STANDARD;
    /**
     * Starts as the STANDARD preset's rules, in step with questDifficulty above.
     */
    private static QuestRules questRules = QuestDifficulty.STANDARD.rules();
    private static boolean marketplaceCustom = false;
    private static boolean questCustom = false;
    /**
     * Stays false until the server says otherwise, so editing stays off before the first sync.
     */
    private static boolean canEdit = false;

    private ClientSettingsState() {
    }

    /**
     * Stores the settings the server sent.
     * The marketplace rules are not kept: catalogue prices arrive already adjusted.
     */
    public static void update(MarketplaceDifficulty marketplace, QuestDifficulty quests,
            MarketplaceRules marketplaceRules, QuestRules rules,
            boolean marketplaceOverrides, boolean questOverrides, boolean editable) {
        marketplaceDifficulty = marketplace != null ? marketplace : MarketplaceDifficulty.STANDARD;
        questDifficulty = quests != null ? quests : QuestDifficulty.STANDARD;
        // Must run after questDifficulty is set: a null rules object falls back to the preset just
        // received, which keeps getQuestRules non-null.
        questRules = rules != null ? rules : questDifficulty.rules();
        marketplaceCustom = marketplaceOverrides;
        questCustom = questOverrides;
        canEdit = editable;
    }

    public static MarketplaceDifficulty getMarketplaceDifficulty() {
        return marketplaceDifficulty;
    }

    public static QuestDifficulty getQuestDifficulty() {
        return questDifficulty;
    }

    /** @return the effective quest rules; never null */
    public static QuestRules getQuestRules() {
        return questRules;
    }

    /** @return true if the server's marketplace tuning departs from its preset */
    public static boolean hasMarketplaceOverrides() {
        return marketplaceCustom;
    }

    /** @return true if the server's quest tuning departs from its preset */
    public static boolean hasQuestOverrides() {
        return questCustom;
    }

    /** @return true if this player may change the server's presets */
    public static boolean canEdit() {
        return canEdit;
    }
}
