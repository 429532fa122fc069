/*
 * Acts as a second mod using the public marketplace API. It checks that registered buy offers
 * appear only from the next catalogue build, pass through difficulty and event multipliers, and
 * come back after a restart. It also checks that bad providers and offers are refused with exact
 * messages, that offers are rounded to hundredths, and how direct listings and legacy item
 * providers behave across rebuilds.
 */
package com.belroto.quantumblockbazaar.api.marketplace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belroto.quantumblockbazaar.HostTestBase;
import com.belroto.quantumblockbazaar.marketplace.MarketplaceRegistry;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** Plays another mod that lists its items through the public API. */
class MarketplaceApiTest extends HostTestBase {
    private static final ResourceLocation PROVIDER = ResourceLocation.parse("othermod:market");
    private static final ResourceLocation LEGACY = ResourceLocation.parse("othermod:legacy");
    private static final ResourceLocation CHEST = ResourceLocation.parse("minecraft:chest");
    private static final ResourceLocation DIAMOND = ResourceLocation.parse("minecraft:diamond");

    @AfterEach
    void unregister() {
        // Registering an id twice throws IllegalStateException, so both ids are freed after each
        // test to let later tests register them again.
        MarketplaceApi.unregisterBuyProviderForTests(PROVIDER);
        MarketplaceApi.unregisterBuyProviderForTests(LEGACY);
    }

    /**
     * Prices are given in units, hundredths of a credit, so 100L is 1.00 credits.
     */
    private static MarketplaceBuyOffer offer(ResourceLocation item, long units) {
        return new MarketplaceBuyOffer(item, units, MarketplaceCategory.STORAGE);
    }

    private static void assertMessage(Class<? extends Throwable> type, String message, Executable call) {
        // Checks both the exception type and its exact message.
        assertEquals(message, assertThrows(type, call).getMessage());
    }

    @Test
    void offersAreListedFromTheNextCatalogueBuildWithThePricePipeline() {
        run("login Alice");
        // 12.34 credits become 1234 units. The diamond offer is 150 units, which is 1.50 credits.
        // The widget id is never expected to be listed.
        MarketplaceApi.registerBuyProvider(PROVIDER, List.of(
                MarketplaceBuyOffer.fromCredits(CHEST, new BigDecimal("12.34"), MarketplaceCategory.STORAGE),
                new MarketplaceBuyOffer(DIAMOND, 150L, MarketplaceCategory.PRECIOUS),
                offer(ResourceLocation.parse("othermod:widget"), 100L)));
        // Registering alone does not change the current catalogue.
        assertFalse(MarketplaceRegistry.canBuy(CHEST));
        run("/qbb reload_market");
        assertEquals("Chest", MarketplaceRegistry.getBuyItem(CHEST).getDisplayName());
        assertEquals("storage", MarketplaceRegistry.getBuyItem(CHEST).getCategory());
        // With no event and the default difficulty, the client sees the base price unchanged.
        assertEquals(12.34, MarketplaceRegistry.getClientBuyPrice(CHEST));
        // The provider's 1.50 replaces the diamond's usual buy price.
        assertEquals(1.5, MarketplaceRegistry.getBuyPrice(DIAMOND));
        assertFalse(MarketplaceRegistry.canBuy(ResourceLocation.parse("othermod:widget")));
        run("/qbb settings set marketplace scarce", "/qbb event start Energy Crisis", "restart");
        // The restart rebuilds the catalogue from the registered provider, then applies scarce
        // 1.25 and Energy Crisis 1.6: 12.34 × 1.25 × 1.6 = 24.68. The tolerance allows rounding to
        // hundredths.
        assertEquals(12.34 * 1.25 * 1.6, MarketplaceRegistry.getBuyPrice(CHEST), 0.005);
    }

    @Test
    void badProvidersAndOffersAreRefused() {
        assertMessage(IllegalArgumentException.class, "Marketplace provider must contain at least one offer: othermod:market",
                () -> MarketplaceApi.registerBuyProvider(PROVIDER, List.of()));
        assertMessage(IllegalArgumentException.class, "Marketplace provider contains duplicate item ID minecraft:chest: othermod:market",
                () -> MarketplaceApi.registerBuyProvider(PROVIDER, List.of(offer(CHEST, 1L), offer(CHEST, 2L))));
        // Arrays.asList is used because List.of itself rejects null elements; here the API has to
        // reject the null.
        assertThrows(NullPointerException.class, () -> MarketplaceApi.registerBuyProvider(PROVIDER, Arrays.asList(offer(CHEST, 1L), null)));
        // None of the refused calls left PROVIDER registered, so this first valid registration
        // succeeds.
        MarketplaceApi.registerBuyProvider(PROVIDER, List.of(offer(CHEST, 1L)));
        // A second registration under the same id is refused even when its offers differ.
        assertMessage(IllegalStateException.class, "Marketplace provider ID is already registered: othermod:market",
                () -> MarketplaceApi.registerBuyProvider(PROVIDER, List.of(offer(DIAMOND, 1L))));

        assertMessage(IllegalArgumentException.class, "basePriceUnits must be positive: 0", () -> offer(CHEST, 0L));
        // (1L << 60) + 1 is 1152921504606846977, and the message repeats the rejected value.
        assertMessage(IllegalArgumentException.class, "basePriceUnits cannot be represented by the current marketplace price model: "
                + ((1L << 60) + 1), () -> offer(CHEST, (1L << 60) + 1));
        assertMessage(NullPointerException.class, "itemId", () -> offer(null, 1L));
        assertMessage(NullPointerException.class, "category", () -> new MarketplaceBuyOffer(CHEST, 1L, null));
        // 1.005 credits are 100.5 units, and the half rounds up to 101, which is 1.01 credits.
        MarketplaceBuyOffer rounded = MarketplaceBuyOffer.fromCredits(CHEST, new BigDecimal("1.005"), MarketplaceCategory.MISC);
        assertEquals(101L, rounded.basePriceUnits());
        assertEquals("1.01", rounded.basePriceCredits().toString());
        // The message prints the amount with BigDecimal's own notation.
        assertMessage(IllegalArgumentException.class, "credits are outside the fixed-point range: 1E+30",
                () -> MarketplaceBuyOffer.fromCredits(CHEST, new BigDecimal("1E+30"), MarketplaceCategory.MISC));
    }

    @Test
    void directListingsLastUntilTheNextBuildWhileProvidersAreReplayed() {
        run("login Alice");
        // A direct listing takes a price in credits as a double and a category string.
        MarketplaceRegistry.registerBuyItem("minecraft:chest", "Chest", 5.0, "misc");
        // The legacy provider adds a 2.0 sell listing for the chest when asked to register and
        // removes it when asked to unregister.
        MarketplaceRegistry.MarketplaceItemProvider legacy = new MarketplaceRegistry.MarketplaceItemProvider() {
            public void registerItems() {
                MarketplaceRegistry.registerSellItem("minecraft:chest", "Chest", 2.0, "misc");
            }

            public void unregisterItems() {
                MarketplaceRegistry.unregisterSellItem(CHEST);
            }

            public String getModId() {
                return LEGACY.toString();
            }
        };
        MarketplaceRegistry.registerProvider(LEGACY.toString(), legacy);
        assertThrows(IllegalStateException.class, () -> MarketplaceRegistry.registerProvider(LEGACY.toString(), legacy));
        // Legacy providers and API providers share one id space, so the legacy id blocks an API
        // registration under it.
        assertThrows(IllegalStateException.class, () -> MarketplaceApi.registerBuyProvider(LEGACY, List.of(offer(CHEST, 1L))));
        // Unlike API offers, the direct listing is buyable at once.
        assertTrue(MarketplaceRegistry.canBuy(CHEST));
        run("/qbb reload_market");
        // The rebuild drops the direct listing but runs the legacy provider again, so its sell
        // price is back.
        assertFalse(MarketplaceRegistry.canBuy(CHEST));
        assertEquals(2.0, MarketplaceRegistry.getSellPrice(CHEST));
        MarketplaceRegistry.unregisterProvider(LEGACY.toString());
        // Unregistering the provider removes its sell listing as well.
        assertFalse(MarketplaceRegistry.canSell(CHEST));
        // The freed id can now be taken by the API; the AfterEach frees it again.
        MarketplaceApi.registerBuyProvider(LEGACY, List.of(offer(CHEST, 1L)));
    }
}
