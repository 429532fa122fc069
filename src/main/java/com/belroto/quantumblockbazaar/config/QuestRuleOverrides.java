package com.belroto.quantumblockbazaar.config;

/** Optional quest rule overrides; null fields fall back to the quest difficulty preset. */
public class QuestRuleOverrides {
    /**
     * Out-of-range values also fall back to the preset instead of being clamped.
     */
    public Double requirementMultiplier;

    public Double rewardMultiplier;

    public Integer maxActiveQuests;

    public Double rerollCost;

    public Integer maxRerollsPerRefresh;

    public Integer abandonReputationPenalty;
}
