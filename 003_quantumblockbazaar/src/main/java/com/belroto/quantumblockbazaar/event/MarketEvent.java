/*
 * Models a timed market event that carries buy and sell multipliers for a list of category
 * prefixes. Its one non-final field is the elapsed-day counter: callers advance it with
 * incrementDay and check isExpired, while affectsCategory decides whether a category falls under
 * the event.
 */
package com.belroto.quantumblockbazaar.event;

import java.util.List;

public class MarketEvent {
    private final String name;
    private final String flavorText;
    private final List<String> affectedCategories;
    private final double buyMultiplier;
    private final double sellMultiplier;
    private final int durationDays;
    private int elapsedDays;

    public MarketEvent(String name, String flavorText, List<String> affectedCategories,
                       double buyMultiplier, double sellMultiplier, int durationDays) {
        this.name = name;
        this.flavorText = flavorText;
        this.affectedCategories = affectedCategories;
        this.buyMultiplier = buyMultiplier;
        this.sellMultiplier = sellMultiplier;
        this.durationDays = durationDays;
        this.elapsedDays = 0;
    }

    public String getName() {
        return name;
    }

    public String getFlavorText() {
        return flavorText;
    }

    public List<String> getAffectedCategories() {
        return affectedCategories;
    }

    public double getBuyMultiplier() {
        return buyMultiplier;
    }

    public double getSellMultiplier() {
        return sellMultiplier;
    }

    public int getDurationDays() {
        return durationDays;
    }

    public int getElapsedDays() {
        return elapsedDays;
    }

    /**
     * This goes negative if days keep being counted past expiry; for example, a duration of 3
     * after 5 increments gives -2.
     */
    public int getRemainingDays() {
        return durationDays - elapsedDays;
    }

    public void incrementDay() {
        elapsedDays++;
    }

    /**
     * A duration of zero or less counts as expired from the start, before any increment.
     */
    public boolean isExpired() {
        return elapsedDays >= durationDays;
    }

    public boolean affectsCategory(String category) {
        // A "*" entry matches every category, even a null or empty one.
        if (affectedCategories.contains("*")) return true;
        if (category == null || category.isEmpty()) return false;
        String catLower = category.toLowerCase();
        // Case-insensitive prefix match: entry "ore" matches "Ores" and "ore_gold" but not
        // "iron_ore".
        return affectedCategories.stream()
                .anyMatch(eventCat -> catLower.startsWith(eventCat.toLowerCase()));
    }
}
