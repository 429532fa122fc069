package com.belroto.quantumblockbazaar.client;

import java.util.HashSet;
import java.util.Set;

/**
 * Favourite market items of this client, kept in memory for the game's run.
 * Favorites are a pure client-side concept (no packet to the server).
 */
public final class FavoritesManager {
    private static final String DEFAULT_FAVORITE_NAMESPACE = "quantumblockbazaar";

    /**
     * Static and never written to disk, so favourites last only while the game runs.
     */
    private static final Set<String> favorites = new HashSet<>();
    // Default favourites already seeded once; a default the player removed is not added back
    private static final Set<String> seededDefaults = new HashSet<>();

    private FavoritesManager() {
    }

    /** @return true if items of this namespace start out as favourites */
    public static boolean isDefaultFavoriteNamespace(String namespace) {
        return DEFAULT_FAVORITE_NAMESPACE.equals(namespace);
    }

    /** Marks as favourite each default item id not seeded before. */
    public static void reconcileDefaultFavorites(Set<String> defaultItemIds) {
        for (String itemId : defaultItemIds) {
            // Set.add returns true only the first time an id is seen, which is what keeps a
            // removed default from returning.
            if (seededDefaults.add(itemId)) {
                favorites.add(itemId);
            }
        }
    }

    public static boolean isFavorite(String itemId) {
        return favorites.contains(itemId);
    }

    public static void toggle(String itemId) {
        // remove returns false when the id was absent, so one call either clears or sets it.
        if (!favorites.remove(itemId)) {
            favorites.add(itemId);
        }
    }
}
