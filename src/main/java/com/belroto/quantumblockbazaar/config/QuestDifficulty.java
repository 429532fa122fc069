/*
 * Names three quest presets, each with a config id and a fixed QuestRules bundle of multipliers,
 * limits, reroll cost and abandon penalty. Lookup trims and lower-cases input and matches either
 * the id or the constant name; fromId falls back to STANDARD for blank or unknown input, while
 * isKnown reports false for them, letting ConfigManager warn before substituting.
 */
package com.belroto.quantumblockbazaar.config;

import java.util.Locale;

public enum QuestDifficulty {
    /**
     * Arguments follow QuestRules order: requirement, reward, max active, reroll cost, max
     * rerolls, abandon penalty; relaxed, for example, allows 7 active quests and 5 rerolls.
     */
    RELAXED("relaxed", new QuestRules(0.75D, 1.15D, 7, 10.0D, 5, 0)),
    STANDARD("standard", new QuestRules(1.00D, 1.00D, 5, 25.0D, 3, 1)),
    CHALLENGING("challenging", new QuestRules(1.25D, 1.00D, 3, 50.0D, 1, 2));

    private final String id;
    private final QuestRules rules;

    QuestDifficulty(String id, QuestRules rules) {
        this.id = id;
        this.rules = rules;
    }

    public String id() {
        return id;
    }

    public QuestRules rules() {
        return rules;
    }

    public static QuestDifficulty fromId(String value) {
        if (value == null || value.isBlank()) {
            return STANDARD;
        }
        String normalized = value.trim().toLowerCase(Locale.ROOT);
        for (QuestDifficulty difficulty : values()) {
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
        for (QuestDifficulty difficulty : values()) {
            if (difficulty.id.equals(normalized) || difficulty.name().toLowerCase(Locale.ROOT).equals(normalized)) {
                return true;
            }
        }
        return false;
    }
}
