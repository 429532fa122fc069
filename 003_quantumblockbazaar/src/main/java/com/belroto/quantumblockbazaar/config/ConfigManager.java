/*
 * Loads the market price configuration from a JSON file under the game directory, or writes a
 * default one when the file is absent, and keeps the result in a static field that get returns to
 * the rest of the mod. Until loadOrCreate has run, get returns a freshly constructed PriceConfig.
 */
package com.belroto.quantumblockbazaar.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belroto.quantumblockbazaar.QuantumBlockBazaar;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class ConfigManager {
    /**
     * Pretty printing keeps the written file readable by hand, and with HTML escaping off,
     * characters such as '<' or '=' are written literally instead of as unicode escapes.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final String CONFIG_FILE = "config/quantumblockbazaar_market.json";

    private static PriceConfig activeConfig = new PriceConfig();

    private ConfigManager() {
    }

    public static void loadOrCreate(Path gameDir) {
        Path configPath = gameDir.resolve(CONFIG_FILE);
        try {
            QuantumBlockBazaar.LOGGER.info("QBB config root: {}", gameDir.toAbsolutePath());
            QuantumBlockBazaar.LOGGER.info("QBB config path: {} (exists: {})", configPath.toAbsolutePath(), Files.exists(configPath));
            if (Files.exists(configPath)) {
                try (Reader reader = Files.newBufferedReader(configPath, StandardCharsets.UTF_8)) {
                    PriceConfig loaded = GSON.fromJson(reader, PriceConfig.class);
                    // Gson returns null for an empty file, so the previous config stays in place
                    // instead of being replaced.
                    if (loaded != null) {
                        activeConfig = loaded;
                    }
                }
                logEffectiveConfig("Loaded existing config", configPath);
            } else {
                Files.createDirectories(configPath.getParent());
                // The default written to disk is the in-memory config object itself, so the arrow
                // overrides added here take effect immediately as well; putIfAbsent leaves any
                // existing arrow entry alone.
                PriceConfig defaultConfig = activeConfig;
                defaultConfig.buyOverrides.putIfAbsent("minecraft:arrow", 3.0d);
                defaultConfig.sellOverrides.putIfAbsent("minecraft:arrow", 1.0d);
                try (Writer writer = Files.newBufferedWriter(configPath, StandardCharsets.UTF_8)) {
                    GSON.toJson(defaultConfig, writer);
                }
                logEffectiveConfig("Created default config", configPath);
            }
        } catch (IOException | RuntimeException ex) {
            // Failures are logged, not rethrown, so activeConfig keeps what it held before, plus
            // any overrides added before the error.
            QuantumBlockBazaar.LOGGER.error("Failed to load/create market config at {}: {}", configPath.toAbsolutePath(), ex.toString(), ex);
        }
    }

    public static PriceConfig get() {
        return activeConfig;
    }

    private static void logEffectiveConfig(String prefix, Path configPath) {
        QuantumBlockBazaar.LOGGER.info("{}: {}", prefix, configPath.toAbsolutePath());
        QuantumBlockBazaar.LOGGER.info("QBB multipliers => buy: {}, sell: {}", activeConfig.globalBuyMultiplier, activeConfig.globalSellMultiplier);
        QuantumBlockBazaar.LOGGER.info("QBB overrides => buy: {}, sell: {}", activeConfig.buyOverrides.size(), activeConfig.sellOverrides.size());
    }
}
