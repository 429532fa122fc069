/*
 * Models one market event with its category prefixes, buy and sell multipliers and a day counter.
 * The public constructor (counter at zero) and restore (saved counter) both go through the private
 * constructor, which validates every value; incrementDay then advances the counter until isExpired
 * reports true.
 */
package com.belroto.quantumblockbazaar.event;

import java.util.List;
import java.util.Objects;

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
        this(name, flavorText, affectedCategories, buyMultiplier, sellMultiplier, durationDays, 0);
    }

    private MarketEvent(String name, String flavorText, List<String> affectedCategories,
                        double buyMultiplier, double sellMultiplier, int durationDays, int elapsedDays) {
        if (name == null || name.isBlank()) {
            throw new IllegalArgumentException("event name must not be blank");
        }
        // NaN and infinities fail isFinite, while zero is accepted, so a multiplier of 0.0 is
        // valid.
        if (!Double.isFinite(buyMultiplier) || buyMultiplier < 0.0D
                || !Double.isFinite(sellMultiplier) || sellMultiplier < 0.0D) {
            throw new IllegalArgumentException("event multipliers must be finite and non-negative");
        }
        // Elapsed must lie in [0, duration): for a 3-day event only 0, 1 or 2 pass, so an already
        // expired state can be neither built nor restored.
        if (durationDays <= 0 || elapsedDays < 0 || elapsedDays >= durationDays) {
            throw new IllegalArgumentException("invalid event duration/elapsed days");
        }
        this.name = name;
        this.flavorText = Objects.requireNonNull(flavorText, "flavorText");
        // List.copyOf gives an unmodifiable copy and throws on null elements, so later changes to
        // the caller's list do not reach the event.
        this.affectedCategories = List.copyOf(Objects.requireNonNull(affectedCategories, "affectedCategories"));
        this.buyMultiplier = buyMultiplier;
        this.sellMultiplier = sellMultiplier;
        this.durationDays = durationDays;
        this.elapsedDays = elapsedDays;
    }

    public static MarketEvent restore(String name, String flavorText, List<String> affectedCategories,
                                      double buyMultiplier, double sellMultiplier,
                                      int durationDays, int elapsedDays) {
        return new MarketEvent(name, flavorText, affectedCategories, buyMultiplier,
                               sellMultiplier, durationDays, elapsedDays);
    }

    public String getName() { return name; }

    public String getFlavorText() { return flavorText; }

    public List<String> getAffectedCategories() { return affectedCategories; }

    public double getBuyMultiplier() { return buyMultiplier; }

    public double getSellMultiplier() { return sellMultiplier; }

    public int getDurationDays() { return durationDays; }

    public int getElapsedDays() { return elapsedDays; }

    public int getRemainingDays() { return durationDays - elapsedDays; }

    /**
     * No upper bound is checked here: after the last day elapsedDays equals durationDays,
     * isExpired turns true and getRemainingDays gives 0.
     */
    public void incrementDay() { elapsedDays++; }

    public boolean isExpired() { return elapsedDays >= durationDays; }

    public boolean affectsCategory(String category) {
        // The wildcard is tested first, so "*" matches even a null or empty category.
        if (affectedCategories.contains("*")) return true;
        if (category == null || category.isEmpty()) return false;
        String catLower = category.toLowerCase();
        // Case-insensitive prefix match: a stored "metals" matches "Metals_iron", but a stored
        // "metals_iron" does not match "metals".
        return affectedCategories.stream().anyMatch(eventCat ->
                catLower.startsWith(eventCat.toLowerCase()));
    }
}
