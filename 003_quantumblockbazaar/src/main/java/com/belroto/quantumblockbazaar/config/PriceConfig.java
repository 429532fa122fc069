/*
 * Plain mutable holder for price settings: two global multipliers defaulting to 1.0, plus per-key
 * override maps and per-key exclusion sets that start empty.
 */
package com.belroto.quantumblockbazaar.config;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PriceConfig {
    public double globalBuyMultiplier = 1.0d;
    public double globalSellMultiplier = 1.0d;

    public Map<String, Double> buyOverrides = new HashMap<>();
    public Map<String, Double> sellOverrides = new HashMap<>();

    public Set<String> buyExclude = new HashSet<>();
    public Set<String> sellExclude = new HashSet<>();
}
