package com.belroto.quantumblockbazaar.config;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PriceConfig {
    /**
     * Raising this requires a matching step in ConfigManager.normalize, since older files are
     * migrated from their own version.
     */
    public static final int CURRENT_CONFIG_VERSION = 2;

    /**
     * Files without this key deserialize as current, which is why the loader reads the version
     * from the raw JSON.
     */
    public int configVersion = CURRENT_CONFIG_VERSION;

    /** Named market posture. */
    public String marketplaceDifficulty = MarketplaceDifficulty.STANDARD.id();

    /** Named quest-rule posture. */
    public String questDifficulty = QuestDifficulty.STANDARD.id();

    /** Nullable; when null the marketplace difficulty preset's multiplier applies. */
    public Double globalBuyMultiplier;

    /** Nullable; when null the marketplace difficulty preset's multiplier applies. */
    public Double globalSellMultiplier;

    public QuestRuleOverrides questOverrides = new QuestRuleOverrides();

    /**
     * Keyed by item id such as "minecraft:arrow".
     */
    public Map<String, Double> buyOverrides = new HashMap<>();

    public Map<String, Double> sellOverrides = new HashMap<>();

    public Set<String> buyExclude = new HashSet<>();

    public Set<String> sellExclude = new HashSet<>();
}
