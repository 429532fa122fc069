/*
 * Names three market price presets, each with an id stored in the config file and a fixed pair of
 * buy and sell multipliers. Lookup trims and lower-cases the input and matches it against either
 * the id or the constant name. fromId never fails and falls back to STANDARD, so ConfigManager
 * uses isKnown to tell a real match from the fallback and log a warning.
 */
package com.belroto.quantumblockbazaar.config;

import java.util.Locale;

public enum MarketplaceDifficulty {
    GENEROUS("generous", new MarketplaceRules(0.80D, 1.20D)),
    STANDARD("standard", new MarketplaceRules(1.00D, 1.00D)),
    SCARCE("scarce", new MarketplaceRules(1.25D, 0.75D));

    private final String id;
    private final MarketplaceRules rules;

    MarketplaceDifficulty(String id, MarketplaceRules rules) {
        this.id = id;
        this.rules = rules;
    }

    public String id() {
        return id;
    }

    public MarketplaceRules rules() {
        return rules;
    }

    public static MarketplaceDifficulty fromId(String value) {
        if (value == null || value.isBlank()) {
            return STANDARD;
        }
        String normalized = value.trim().toLowerCase(Locale.ROOT);
        for (MarketplaceDifficulty difficulty : values()) {
            // Matching the constant name as well as the id accepts both spellings; for these three
            // constants they differ only in case.
            if (difficulty.id.equals(normalized) || difficulty.name().toLowerCase(Locale.ROOT).equals(normalized)) {
                return difficulty;
            }
        }
        return STANDARD;
    }

    public static boolean isKnown(String value) {
        if (value == null || value.isBlank()) {
            return false;
        }
        String normalized = value.trim().toLowerCase(Locale.ROOT);
        for (MarketplaceDifficulty difficulty : values()) {
            if (difficulty.id.equals(normalized) || difficulty.name().toLowerCase(Locale.ROOT).equals(normalized)) {
                return true;
            }
        }
        return false;
    }
}
