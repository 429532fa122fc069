package com.belroto.quantumblockbazaar.api.marketplace;

/**
 * Marketplace categories available to registered buy providers.
 */
public enum MarketplaceCategory {
    PRECIOUS("precious"),
    METALS("metals"),
    BUILDING("building"),
    FARMING("farming"),
    COMBAT("combat"),
    END("end"),
    NETHER("nether"),
    FOOD("food"),
    STORAGE("storage"),
    TECH("tech"),
    MAGIC("magic"),
    MISC("misc");

    /**
     * registerItems passes this string as the listing's category, so renaming it changes the
     * stored category.
     */
    private final String id;

    MarketplaceCategory(String id) {
        this.id = id;
    }

    /** @return the category ID */
    public String id() {
        return id;
    }
}
