package com.belroto.quantumblockbazaar.api.marketplace;

import com.belroto.quantumblockbazaar.QuantumBlockBazaar;
import com.belroto.quantumblockbazaar.marketplace.MarketplaceItem;
import com.belroto.quantumblockbazaar.marketplace.MarketplaceRegistry;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Stable registration point for marketplace buy-offer providers.
 */
public final class MarketplaceApi {
    /**
     * Provider IDs claimed through this API. A concurrent set makes add() an atomic claim, so only
     * one registration of an ID can succeed.
     */
    private static final Set<ResourceLocation> REGISTERED_PROVIDER_IDS =
            ConcurrentHashMap.newKeySet();

    private MarketplaceApi() {
    }

    /**
     * Registers a complete immutable set of buy offers under one provider ID.
     *
     * @throws IllegalArgumentException when the provider is empty or contains
     *     duplicate item IDs
     * @throws IllegalStateException when the provider ID is already registered
     */
    public static void registerBuyProvider(
            ResourceLocation providerId,
            Collection<MarketplaceBuyOffer> offers) {
        Objects.requireNonNull(providerId, "providerId");
        Objects.requireNonNull(offers, "offers");

        // Copied once, so later changes to the caller's collection never reach the provider.
        // List.copyOf also throws NullPointerException on a null offer.
        List<MarketplaceBuyOffer> snapshot = List.copyOf(offers);
        if (snapshot.isEmpty()) {
            throw new IllegalArgumentException(
                    "Marketplace provider must contain at least one offer: "
                            + providerId);
        }

        // Duplicates are rejected before the ID is claimed, so a rejected call leaves no ID
        // reserved.
        Set<ResourceLocation> itemIds = new HashSet<>();
        for (MarketplaceBuyOffer offer : snapshot) {
            if (!itemIds.add(offer.itemId())) {
                throw new IllegalArgumentException(
                        "Marketplace provider contains duplicate item ID "
                                + offer.itemId() + ": " + providerId);
            }
        }
        // add() returns false when the ID is already present. The claim comes before the registry
        // call so that two concurrent callers cannot both get through.
        if (!REGISTERED_PROVIDER_IDS.add(providerId)) {
            throw new IllegalStateException(
                    "Marketplace provider ID is already registered: "
                            + providerId);
        }

        try {
            MarketplaceRegistry.registerProvider(
                    providerId.toString(),
                    new ImmutableBuyProvider(providerId, snapshot));
        } catch (RuntimeException ex) {
            // Releases the claim when the registry rejects the provider, so the same ID can be
            // registered again.
            REGISTERED_PROVIDER_IDS.remove(providerId);
            throw ex;
        }
    }

    /**
     * Undoes a registration and also releases the ID, which lets a later registerBuyProvider reuse
     * it.
     */
    static void unregisterBuyProviderForTests(ResourceLocation providerId) {
        MarketplaceRegistry.unregisterProvider(providerId.toString());
        REGISTERED_PROVIDER_IDS.remove(providerId);
    }

    private static final class ImmutableBuyProvider
            implements MarketplaceRegistry.MarketplaceItemProvider {
        private final ResourceLocation providerId;
        private final List<MarketplaceBuyOffer> offers;
        private final Set<ResourceLocation> activeItemIds =
                new LinkedHashSet<>();

        private ImmutableBuyProvider(
                ResourceLocation providerId,
                List<MarketplaceBuyOffer> offers) {
            this.providerId = providerId;
            this.offers = offers;
        }

        @Override
        public void registerItems() {
            // registerItems can run more than once. Clearing here means unregisterItems removes
            // only what the latest run registered.
            activeItemIds.clear();
            int absentItems = 0;
            for (MarketplaceBuyOffer offer : offers) {
                Item item = BuiltInRegistries.ITEM.get(offer.itemId());
                // An ID that resolves to nothing or to air is counted and skipped rather than
                // failing the whole provider.
                if (item == null || item == Items.AIR) {
                    absentItems++;
                    continue;
                }

                String displayName = new ItemStack(item)
                        .getHoverName()
                        .getString();
                MarketplaceRegistry.registerBuyItem(new MarketplaceItem(
                        new ItemStack(item),
                        displayName,
                        offer.basePriceCredits().doubleValue(),
                        offer.category().id(),
                        true));
                // The ID is tracked only after registerBuyItem returns, so a throwing registration
                // is never unregistered later.
                activeItemIds.add(offer.itemId());
            }
            if (absentItems > 0) {
                QuantumBlockBazaar.LOGGER.info(
                        "Marketplace provider '{}' skipped {} absent item ID(s)",
                        providerId, absentItems);
            }
        }

        @Override
        public void unregisterItems() {
            // Removes only the items this provider registered, not other providers' listings.
            activeItemIds.forEach(MarketplaceRegistry::unregisterBuyItem);
            activeItemIds.clear();
        }

        @Override
        public String getModId() {
            // Uses the same string as the registry key passed to registerProvider.
            return providerId.toString();
        }
    }
}
