package com.belroto.quantumblockbazaar.api.marketplace;

import com.belroto.quantumblockbazaar.capability.CreditAmount;

import java.math.BigDecimal;
import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

/**
 * Marketplace purchase offer.
 *
 * <p>Base prices use the same signed 1/100 credit fixed-point representation as
 * player balances.
 *
 * @param itemId registry ID of the item sold by the listing
 * @param basePriceUnits base price in 1/100 credit units
 * @param category marketplace category of the listing
 */
public record MarketplaceBuyOffer(
        ResourceLocation itemId,
        long basePriceUnits,
        MarketplaceCategory category) {
    /**
     * Prices must be positive and must survive a conversion to double credits and back unchanged.
     * Units that would shift in that conversion are rejected.
     */
    public MarketplaceBuyOffer {
        Objects.requireNonNull(itemId, "itemId");
        Objects.requireNonNull(category, "category");
        if (basePriceUnits <= 0) {
            throw new IllegalArgumentException(
                    "basePriceUnits must be positive: " + basePriceUnits);
        }
        try {
            long roundTrippedUnits =
                    CreditAmount.fromCredits(
                            CreditAmount.ofUnits(basePriceUnits).toCredits())
                            .units();
            if (roundTrippedUnits != basePriceUnits) {
                throw new IllegalArgumentException(
                        "basePriceUnits cannot be represented by the current "
                                + "marketplace price model: "
                                + basePriceUnits);
            }
        } catch (IllegalArgumentException ex) {
            // Any conversion failure is reported with the same message, keeping the original
            // exception as the cause.
            throw new IllegalArgumentException(
                    "basePriceUnits cannot be represented by the current "
                            + "marketplace price model: " + basePriceUnits,
                    ex);
        }
    }

    /**
     * The price is given in credits and stored as 1/100 units, for example 12.5 becomes 1250.
     */
    public static MarketplaceBuyOffer fromCredits(
            ResourceLocation itemId,
            BigDecimal basePrice,
            MarketplaceCategory category) {
        Objects.requireNonNull(basePrice, "basePrice");
        return new MarketplaceBuyOffer(
                itemId,
                CreditAmount.fromCredits(basePrice).units(),
                category);
    }

    /** @return the canonical credit-denominated price */
    public BigDecimal basePriceCredits() {
        // Converts units back to credits, for example 1250 units is 12.5 credits.
        return CreditAmount.ofUnits(basePriceUnits).toBigDecimal();
    }
}
