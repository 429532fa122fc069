/*
 * Turns base unit prices into the prices charged and paid. A per-item override replaces the base,
 * credit chips skip all multipliers, other items get the global buy or sell multiplier and then
 * the active event's multiplier when it covers the category, and each result is clamped to between
 * 0.01 and 1e12. A sell price is also capped at the adjusted buy price of the same id when that id
 * has a buy listing.
 */
package com.belroto.quantumblockbazaar.marketplace;

import com.belroto.quantumblockbazaar.config.ConfigManager;
import com.belroto.quantumblockbazaar.config.MarketplaceRules;
import com.belroto.quantumblockbazaar.config.PriceConfig;
import com.belroto.quantumblockbazaar.event.MarketEvent;
import com.belroto.quantumblockbazaar.event.MarketEventManager;
import com.belroto.quantumblockbazaar.item.CreditChipItem;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class PriceAdjuster {
    /**
     * Upper clamp for any unit price; package-private so same-package code can read it.
     */
    static final double MAX_UNIT_PRICE_CREDITS = 1.0e12;

    private PriceAdjuster() {}

    public static double adjustBuyPrice(ResourceLocation id, double basePrice, String category) {
        // Public entry point that reads the server's current event; the overload below takes the
        // event as a parameter instead.
        return adjustBuyPrice(id, basePrice, category, MarketEventManager.getServerActiveEvent());
    }

    static double adjustBuyPrice(ResourceLocation id, double basePrice, String category, MarketEvent activeEvent) {
        PriceConfig cfg = ConfigManager.get();
        // Apply per-item override first
        Double override = cfg.buyOverrides.get(id.toString());
        // An override replaces the base entirely, so the multipliers then apply to the override
        // value.
        double price = (override != null) ? override : basePrice;

        // Do not adjust credit chip prices
        Item item = BuiltInRegistries.ITEM.get(id);
        // Credit chips keep the override or base price, changed only by clamping.
        if (item instanceof CreditChipItem) {
            return boundUnitPrice(price);
        }

        MarketplaceRules rules = ConfigManager.getEffectiveMarketplaceRules();

        price *= rules.buyMultiplier();

        // Apply active market event if it affects this category.
        if (activeEvent != null && activeEvent.affectsCategory(category)) {
            // Multipliers compound: base 10, rule multiplier 1.2 and event multiplier 0.5 give
            // 6.0.
            price *= activeEvent.getBuyMultiplier();
        }

        return boundUnitPrice(price);
    }

    public static double adjustSellPrice(ResourceLocation id, double basePrice, String category) {
        return adjustSellPrice(id, basePrice, category, MarketEventManager.getServerActiveEvent());
    }

    static double adjustSellPrice(ResourceLocation id, double basePrice, String category, MarketEvent activeEvent) {
        PriceConfig cfg = ConfigManager.get();
        Double override = cfg.sellOverrides.get(id.toString());
        double price = (override != null) ? override : basePrice;

        Item item = BuiltInRegistries.ITEM.get(id);
        double adjusted = price;

        // Do not adjust credit chip prices
        if (!(item instanceof CreditChipItem)) {
            MarketplaceRules rules = ConfigManager.getEffectiveMarketplaceRules();

            adjusted *= rules.sellMultiplier();
            // Apply active market event sell multiplier if the event affects this category.
            if (activeEvent != null && activeEvent.affectsCategory(category)) {
                adjusted *= activeEvent.getSellMultiplier();
            }
        }

        // Never pay out more than the item costs to buy
        double buyBasePrice = MarketplaceRegistry.getBuyBasePrice(id);
        // Unlisted buy ids report 0.0 and skip the cap. Example: sell base 8 times sell multiplier
        // 0.9 gives 7.2, buy base 5 times buy multiplier 1.2 gives 6.0, so the sell price becomes
        // 6.0; credit chips are capped too.
        if (buyBasePrice > 0.0D) {
            double adjustedBuyPrice = adjustBuyPrice(id, buyBasePrice, category, activeEvent);
            adjusted = Math.min(adjusted, adjustedBuyPrice);
        }

        return boundUnitPrice(adjusted);
    }

    private static double boundUnitPrice(double price) {
        // NaN, zero, negatives and negative infinity all become 0.01, so no price reaches zero.
        if (Double.isNaN(price) || price <= 0.01) {
            return 0.01;
        }
        // Positive infinity and anything at or above 1e12 become the maximum.
        if (!Double.isFinite(price) || price >= MAX_UNIT_PRICE_CREDITS) {
            return MAX_UNIT_PRICE_CREDITS;
        }
        return price;
    }
}
