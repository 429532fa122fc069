/*
 * Holds one set of quest rules and checks it at construction, throwing IllegalArgumentException on
 * the first bad field. Multipliers must be finite and above zero, maxActiveQuests at least 1, and
 * reroll cost finite and non-negative, while the two remaining counts may be zero. Unlike
 * ConfigManager's checks, no upper bounds apply here.
 */
package com.belroto.quantumblockbazaar.config;

public record QuestRules(
        double requirementMultiplier,
        double rewardMultiplier,
        int maxActiveQuests,
        double rerollCost,
        int maxRerollsPerRefresh,
        int abandonReputationPenalty
) {
    public QuestRules {
        if (!Double.isFinite(requirementMultiplier) || requirementMultiplier <= 0.0D) {
            throw new IllegalArgumentException("requirementMultiplier must be finite and positive");
        }
        if (!Double.isFinite(rewardMultiplier) || rewardMultiplier <= 0.0D) {
            throw new IllegalArgumentException("rewardMultiplier must be finite and positive");
        }
        if (maxActiveQuests <= 0) {
            throw new IllegalArgumentException("maxActiveQuests must be positive");
        }
        if (!Double.isFinite(rerollCost) || rerollCost < 0.0D) {
            throw new IllegalArgumentException("rerollCost must be finite and non-negative");
        }
        if (maxRerollsPerRefresh < 0) {
            throw new IllegalArgumentException("maxRerollsPerRefresh must be non-negative");
        }
        if (abandonReputationPenalty < 0) {
            throw new IllegalArgumentException("abandonReputationPenalty must be non-negative");
        }
    }
}
