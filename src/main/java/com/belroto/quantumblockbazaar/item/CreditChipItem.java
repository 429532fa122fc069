package com.belroto.quantumblockbazaar.item;

import net.minecraft.world.item.Item;

/**
 * Credit chip currency item, registered in green, yellow, red and blue variants.
 */
public class CreditChipItem extends Item {

    /**
     * Adds no behaviour of its own; every chip colour shares this class.
     */
    public CreditChipItem(Properties properties) {
        super(properties);
    }
}
