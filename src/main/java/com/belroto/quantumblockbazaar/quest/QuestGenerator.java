package com.belroto.quantumblockbazaar.quest;

import com.belroto.quantumblockbazaar.QuantumBlockBazaar;
import com.belroto.quantumblockbazaar.config.QuestRules;
import com.belroto.quantumblockbazaar.marketplace.MarketplaceItem;
import com.belroto.quantumblockbazaar.marketplace.MarketplaceRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Generates collection quests from marketplace data and random hunting quests.
 */
public class QuestGenerator {

    /**
     * A single unseeded Random is shared by all generation, including the board shuffle.
     */
    private static final Random RANDOM = new Random();

    // Common mob targets for hunting quests
    private static final List<String> HUNT_TARGETS = List.of(
        "minecraft:zombie",
        "minecraft:skeleton",
        "minecraft:spider",
        "minecraft:creeper",
        "minecraft:enderman",
        "minecraft:witch",
        "minecraft:blaze",
        "minecraft:phantom",
        "minecraft:drowned",
        "minecraft:husk",
        "minecraft:stray",
        "minecraft:pillager",
        "minecraft:vindicator",
        "minecraft:wither_skeleton",
        "minecraft:cave_spider",
        "minecraft:slime",
        "minecraft:magma_cube"
    );

    // Human-readable mob names
    private static final Map<String, String> MOB_DISPLAY_NAMES = new HashMap<>();
    static {
        MOB_DISPLAY_NAMES.put("minecraft:zombie", "Zombie");
        MOB_DISPLAY_NAMES.put("minecraft:skeleton", "Skeleton");
        MOB_DISPLAY_NAMES.put("minecraft:spider", "Spider");
        MOB_DISPLAY_NAMES.put("minecraft:creeper", "Creeper");
        MOB_DISPLAY_NAMES.put("minecraft:enderman", "Enderman");
        MOB_DISPLAY_NAMES.put("minecraft:witch", "Witch");
        MOB_DISPLAY_NAMES.put("minecraft:blaze", "Blaze");
        MOB_DISPLAY_NAMES.put("minecraft:phantom", "Phantom");
        MOB_DISPLAY_NAMES.put("minecraft:drowned", "Drowned");
        MOB_DISPLAY_NAMES.put("minecraft:husk", "Husk");
        MOB_DISPLAY_NAMES.put("minecraft:stray", "Stray");
        MOB_DISPLAY_NAMES.put("minecraft:pillager", "Pillager");
        MOB_DISPLAY_NAMES.put("minecraft:vindicator", "Vindicator");
        MOB_DISPLAY_NAMES.put("minecraft:wither_skeleton", "Wither Skeleton");
        MOB_DISPLAY_NAMES.put("minecraft:cave_spider", "Cave Spider");
        MOB_DISPLAY_NAMES.put("minecraft:slime", "Slime");
        MOB_DISPLAY_NAMES.put("minecraft:magma_cube", "Magma Cube");
    }

    /**
     * Generates a collection quest from a marketplace sell item.
     * Reward = 1.2x the item's sell price, capped at 0.8x its buy price,
     * then scaled by the rules' reward multiplier; the amount by the requirement multiplier.
     */
    public static Quest generateCollectionQuest(QuestRules rules) {
        List<MarketplaceItem> sellItems = MarketplaceRegistry.getSellItems();
        if (sellItems.isEmpty()) {
            QuantumBlockBazaar.LOGGER.warn("No sell items available for collection quest generation");
            // Returns null when the registry has no sell items, so callers must handle a missing
            // quest.
            return null;
        }

        MarketplaceItem item = sellItems.get(RANDOM.nextInt(sellItems.size()));
        // nextInt(60) yields 0–59.
        int quantity = 5 + RANDOM.nextInt(60); // 5–64

        // 1.2x base sell price
        double rawReward = item.getBasePrice() * quantity * 1.2;

        // Cap at 0.8x the buy price for this item
        // Find the corresponding buy item
        MarketplaceItem buyItem = findBuyItem(item.getId().toString());
        // With no matching buy entry, the reward is left uncapped.
        if (buyItem != null) {
            double maxBuyPrice = buyItem.getBasePrice() * quantity;
            if (rawReward > maxBuyPrice * 0.8) {
                // Example: sell price 10 and quantity 10 give a raw reward of 120. With a buy
                // price of 12 the cap is 12 × 10 × 0.8 = 96, so the reward becomes 96.
                rawReward = maxBuyPrice * 0.8;
            }
        }

        // The multiplier applies after the cap. For example, 96 × 1.5 = 144.0, and 12.345 rounds
        // as 123.45 → 123 → 12.3.
        double reward = Math.round(rawReward * rules.rewardMultiplier() * 10.0) / 10.0; // Round to 1 decimal

        return new Quest(
            UUID.randomUUID(),
            Quest.QuestType.COLLECT,
            item.getId().toString(),
            item.getDisplayName(),
            scaledAmount(quantity, rules),
            reward
        );
    }

    /**
     * Linear scan that compares ids as strings and returns the first match, or null.
     */
    private static MarketplaceItem findBuyItem(String itemId) {
        for (MarketplaceItem bi : MarketplaceRegistry.getBuyItems()) {
            if (bi.getId().toString().equals(itemId)) return bi;
        }
        return null;
    }

    /**
     * Generates a hunting quest with random mob target, scaled by the rules.
     */
    public static Quest generateHuntingQuest(QuestRules rules) {
        String mobId = HUNT_TARGETS.get(RANDOM.nextInt(HUNT_TARGETS.size()));
        // A target missing from the name map is shown by its raw id.
        String displayName = MOB_DISPLAY_NAMES.getOrDefault(mobId, mobId);
        int quantity = 5 + RANDOM.nextInt(16); // 5–20
        // nextInt(451) yields 0–450, so the base is 50–500.
        double reward = Math.round((50 + RANDOM.nextInt(451)) * rules.rewardMultiplier() * 10.0) / 10.0; // 50–500 before the multiplier

        return new Quest(
            UUID.randomUUID(),
            Quest.QuestType.HUNT,
            mobId,
            displayName,
            scaledAmount(quantity, rules),
            reward
        );
    }

    // Required amount scaled by the rules, never below 1
    private static int scaledAmount(int quantity, QuestRules rules) {
        // Example: with multiplier 0.1, quantity 5 gives 0.5, which rounds to 1, and quantity 3
        // gives 0.3, which rounds to 0 and is raised to 1.
        return Math.max(1, (int) Math.round(quantity * rules.requirementMultiplier()));
    }

    /**
     * Generates a board of up to 6 collection + 4 hunting quests, shuffled.
     * The list is mutable: rerolls replace entries in place.
     */
    public static List<Quest> generateQuestBoard(QuestRules rules) {
        // Only collection quests can be missing, so the board holds 4–10 quests. With no sell
        // items it holds just the 4 hunting quests.
        List<Quest> board = new ArrayList<>();

        for (int i = 0; i < 6; i++) {
            Quest q = generateCollectionQuest(rules);
            if (q != null) board.add(q);
        }

        for (int i = 0; i < 4; i++) {
            board.add(generateHuntingQuest(rules));
        }

        // Shuffling mixes the two quest types so they are not grouped by position.
        Collections.shuffle(board, RANDOM);
        return board;
    }
}
