/*
 * Pairs buy and sell multipliers and rejects NaN, infinities and negatives at construction; zero
 * is allowed, so a multiplier of 0.0 is a valid rule.
 */
package com.belroto.quantumblockbazaar.config;

public record MarketplaceRules(double buyMultiplier, double sellMultiplier) {
    public MarketplaceRules {
        if (!Double.isFinite(buyMultiplier) || buyMultiplier < 0.0D) {
            throw new IllegalArgumentException("buyMultiplier must be finite and non-negative");
        }
        if (!Double.isFinite(sellMultiplier) || sellMultiplier < 0.0D) {
            throw new IllegalArgumentException("sellMultiplier must be finite and non-negative");
        }
    }
}
