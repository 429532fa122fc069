/*
 * Loads, migrates, checks and saves the market's JSON settings, and hands out the live copy
 * together with difficulty rules that merge a preset with per-field overrides. loadOrCreate
 * resolves the file under the game directory, parses it with Gson and runs normalize. It then
 * either writes a default file, rewrites an older file after backing it up, or keeps a newer file
 * read-only. The live config and its path are static state shared by every method; the mutating
 * methods are synchronized, while the getters read the current reference without locking.
 * setDifficultyPresets needs an earlier writable load that set the path.
 */
package com.belroto.quantumblockbazaar.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.belroto.quantumblockbazaar.QuantumBlockBazaar;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;

public final class ConfigManager {
    /**
     * Pretty printing keeps the file readable by hand; disabling HTML escaping writes characters
     * such as '<' or '=' literally instead of as unicode escapes.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final String CONFIG_FILE = "config/quantumblockbazaar_market.json";
    /**
     * Upper bounds for overrides: global market multipliers are clamped to theirs at load, while
     * quest override values outside their bound are ignored in favour of the preset when rules are
     * read.
     */
    private static final double MAX_MARKET_MULTIPLIER = 1_000_000.0D;
    private static final double MAX_QUEST_MULTIPLIER = 1_000.0D;
    private static final double MAX_REROLL_COST = 1_000_000_000_000.0D;
    private static final int MAX_ACTIVE_QUESTS = 100;
    private static final int MAX_REROLLS_PER_REFRESH = 10_000;
    private static final int MAX_REPUTATION_PENALTY = 1_000;
    /**
     * Starts as defaults so get() returns a usable object before any load; this class replaces the
     * reference rather than editing the live object in place.
     */
    private static PriceConfig activeConfig = new PriceConfig();
    /**
     * Stays null until a writable load succeeds; setDifficultyPresets treats null as not loaded,
     * and the newer-version read-only path also leaves it null.
     */
    private static Path activeConfigPath;

    private ConfigManager() {
    }

    /**
     * Resets the live config and path up front, so a false return normally leaves defaults with no
     * writable path, which reload then undoes; true also covers the read-only newer-version case.
     */
    public static synchronized boolean loadOrCreate(Path gameDir) {
        Path configPath = gameDir.resolve(CONFIG_FILE);
        activeConfig = new PriceConfig();
        activeConfigPath = null;

        try {
            QuantumBlockBazaar.LOGGER.info("QBB config root: {}", gameDir.toAbsolutePath());
            QuantumBlockBazaar.LOGGER.info("QBB config path: {} (exists: {})", configPath.toAbsolutePath(), Files.exists(configPath));

            if (Files.exists(configPath)) {
                JsonObject root;
                try (Reader reader = Files.newBufferedReader(configPath, StandardCharsets.UTF_8)) {
                    // getAsJsonObject throws IllegalStateException when the top level is not an
                    // object (an array, a primitive or an empty file), which lands in the
                    // RuntimeException catch and returns false.
                    root = JsonParser.parseReader(reader).getAsJsonObject();
                }

                // The version is read from the raw tree before binding, because the bound object's
                // configVersion field keeps its initializer value, the current version, when the
                // key is absent.
                int sourceVersion = readSourceVersion(root);
                PriceConfig loaded = GSON.fromJson(root, PriceConfig.class);
                if (loaded == null) {
                    throw new IOException("Config JSON did not contain an object");
                }

                // Normalizing before the version branches means even a read-only newer file gets
                // canonical difficulty ids and non-null collections in memory.
                normalize(loaded, sourceVersion);
                activeConfig = loaded;

                // A newer file goes live, but the path stays null, so setDifficultyPresets refuses
                // to write and no write from here drops fields this code does not know.
                if (sourceVersion > PriceConfig.CURRENT_CONFIG_VERSION) {
                    String reason = "QBB config v" + sourceVersion + " is newer than supported v"
                            + PriceConfig.CURRENT_CONFIG_VERSION + "; settings are read-only to protect future fields";
                    QuantumBlockBazaar.LOGGER.error("{}: {}", reason, configPath.toAbsolutePath());
                    logEffectiveConfig("Loaded newer config in read-only mode", configPath);
                    return true;
                }

                // Older files are backed up and rewritten; normalize has already stamped the
                // current version, and a failed rewrite only logs, so the load still succeeds.
                if (sourceVersion < PriceConfig.CURRENT_CONFIG_VERSION) {
                    migrateOnDisk(configPath, loaded, sourceVersion);
                }

                activeConfigPath = configPath;
                logEffectiveConfig("Loaded existing config", configPath);
            } else {
                // Seeds one arrow buy/sell override into the new file; the file is written before
                // the object goes live, so a write failure returns false without it.
                PriceConfig created = new PriceConfig();
                created.buyOverrides.put("minecraft:arrow", 3.0D);
                created.sellOverrides.put("minecraft:arrow", 1.0D);

                writeAtomically(configPath, created);
                activeConfig = created;
                activeConfigPath = configPath;
                logEffectiveConfig("Created default config", configPath);
            }
            return true;
        } catch (IOException | RuntimeException ex) {
            QuantumBlockBazaar.LOGGER.error(
                    "Failed to load/create market config at {}: {}",
                    configPath.toAbsolutePath(),
                    ex.toString(),
                    ex
            );
            return false;
        }
    }

    /**
     * Snapshots the config and path because loadOrCreate clears them first; on failure both are
     * restored, so a broken file edit does not drop the running settings. Being synchronized, the
     * cleared state is never seen by other synchronized methods.
     */
    public static synchronized boolean reload(Path gameDir) {
        PriceConfig previousConfig = activeConfig;
        Path previousPath = activeConfigPath;
        if (loadOrCreate(gameDir)) {
            return true;
        }
        activeConfig = previousConfig;
        activeConfigPath = previousPath;
        QuantumBlockBazaar.LOGGER.error("Keeping the previous live QBB config after reload failure");
        return false;
    }

    /**
     * Returns the live instance itself rather than a copy, so changes a caller makes to it affect
     * every other reader until a load or preset change replaces it.
     */
    public static PriceConfig get() {
        return activeConfig;
    }

    public static MarketplaceDifficulty getMarketplaceDifficulty() {
        return MarketplaceDifficulty.fromId(activeConfig.marketplaceDifficulty);
    }

    /**
     * An override is used only when it is non-null, finite and within 0 to 1,000,000; otherwise
     * the preset applies. Example: scarce with both overrides null gives buy 1.25 and sell 0.75;
     * setting globalBuyMultiplier to 2.0 gives buy 2.0 and sell still 0.75.
     */
    public static MarketplaceRules getEffectiveMarketplaceRules() {
        MarketplaceRules preset = getMarketplaceDifficulty().rules();
        double buyMultiplier = validNonNegative(activeConfig.globalBuyMultiplier, MAX_MARKET_MULTIPLIER)
                ? activeConfig.globalBuyMultiplier : preset.buyMultiplier();
        double sellMultiplier = validNonNegative(activeConfig.globalSellMultiplier, MAX_MARKET_MULTIPLIER)
                ? activeConfig.globalSellMultiplier : preset.sellMultiplier();
        return new MarketplaceRules(buyMultiplier, sellMultiplier);
    }

    public static QuestDifficulty getQuestDifficulty() {
        return QuestDifficulty.fromId(activeConfig.questDifficulty);
    }

    /**
     * Each of the six fields falls back to the preset on its own. Example: challenging with only
     * rerollCost 0 set yields 1.25, 1.00, 3, 0.0, 1, 2; rerollCost -5 or maxActiveQuests 150 would
     * be ignored and 50.0 or 3 used.
     */
    public static QuestRules getEffectiveQuestRules() {
        QuestRules preset = getQuestDifficulty().rules();
        QuestRuleOverrides overrides = activeConfig.questOverrides;
        // normalize replaces a null here, so this only guards objects that did not pass through
        // it.
        if (overrides == null) {
            return preset;
        }
        return new QuestRules(
                validPositive(overrides.requirementMultiplier, MAX_QUEST_MULTIPLIER)
                        ? overrides.requirementMultiplier : preset.requirementMultiplier(),
                validPositive(overrides.rewardMultiplier, MAX_QUEST_MULTIPLIER)
                        ? overrides.rewardMultiplier : preset.rewardMultiplier(),
                validPositive(overrides.maxActiveQuests, MAX_ACTIVE_QUESTS)
                        ? overrides.maxActiveQuests : preset.maxActiveQuests(),
                validNonNegative(overrides.rerollCost, MAX_REROLL_COST)
                        ? overrides.rerollCost : preset.rerollCost(),
                validNonNegative(overrides.maxRerollsPerRefresh, MAX_REROLLS_PER_REFRESH)
                        ? overrides.maxRerollsPerRefresh : preset.maxRerollsPerRefresh(),
                validNonNegative(overrides.abandonReputationPenalty, MAX_REPUTATION_PENALTY)
                        ? overrides.abandonReputationPenalty : preset.abandonReputationPenalty()
        );
    }

    /**
     * Applies one clear flag to both the marketplace and the quest overrides.
     */
    public static synchronized void setDifficultyPresets(
            MarketplaceDifficulty marketplaceDifficulty,
            QuestDifficulty questDifficulty,
            boolean clearPresetOverrides
    ) throws IOException {
        setDifficultyPresets(marketplaceDifficulty, questDifficulty, clearPresetOverrides, clearPresetOverrides);
    }

    /**
     * Edits a copy and makes it live only after the file write succeeds, so if writeAtomically
     * throws, activeConfig keeps the old settings. Throws IllegalStateException when read-only or
     * before a writable load.
     */
    public static synchronized void setDifficultyPresets(
            MarketplaceDifficulty marketplaceDifficulty,
            QuestDifficulty questDifficulty,
            boolean clearMarketplaceOverrides,
            boolean clearQuestOverrides
    ) throws IOException {
        Objects.requireNonNull(marketplaceDifficulty, "marketplaceDifficulty");
        Objects.requireNonNull(questDifficulty, "questDifficulty");
        // Checked before the path test because a read-only load also leaves the path null, and
        // this gives the more specific message.
        if (isConfigReadOnly()) {
            throw new IllegalStateException("QBB config v" + activeConfig.configVersion
                    + " is newer than supported v" + PriceConfig.CURRENT_CONFIG_VERSION
                    + "; settings are read-only to protect future fields");
        }
        if (activeConfigPath == null) {
            throw new IllegalStateException("QBB config has not been loaded yet");
        }

        // The serialize-then-parse round trip gives new maps, sets and overrides objects, so the
        // edits below do not reach the live config.
        PriceConfig updated = GSON.fromJson(GSON.toJsonTree(activeConfig), PriceConfig.class);
        updated.configVersion = PriceConfig.CURRENT_CONFIG_VERSION;
        updated.marketplaceDifficulty = marketplaceDifficulty.id();
        updated.questDifficulty = questDifficulty.id();
        // Nulling the multipliers lets the chosen preset's values take effect; an empty
        // QuestRuleOverrides does the same for quest rules.
        if (clearMarketplaceOverrides) {
            updated.globalBuyMultiplier = null;
            updated.globalSellMultiplier = null;
        }
        if (clearQuestOverrides) {
            updated.questOverrides = new QuestRuleOverrides();
        }

        // Passing the current version skips the v1 step that nulls 1.0 multipliers, so kept
        // overrides are only checked and clamped.
        normalize(updated, PriceConfig.CURRENT_CONFIG_VERSION);
        writeAtomically(activeConfigPath, updated);
        activeConfig = updated;
        logEffectiveConfig("Updated difficulty presets", activeConfigPath);
    }

    public static boolean hasMarketplaceOverrides() {
        return activeConfig.globalBuyMultiplier != null || activeConfig.globalSellMultiplier != null;
    }

    /**
     * Any non-null field counts, including values getEffectiveQuestRules would reject as out of
     * range.
     */
    public static boolean hasQuestOverrides() {
        QuestRuleOverrides overrides = activeConfig.questOverrides;
        return overrides != null && (overrides.requirementMultiplier != null
                || overrides.rewardMultiplier != null
                || overrides.maxActiveQuests != null
                || overrides.rerollCost != null
                || overrides.maxRerollsPerRefresh != null
                || overrides.abandonReputationPenalty != null);
    }

    /**
     * normalize copies a newer source version into configVersion, which is what makes this true
     * after loading such a file.
     */
    public static boolean isConfigReadOnly() {
        return activeConfig.configVersion > PriceConfig.CURRENT_CONFIG_VERSION;
    }

    /**
     * A missing key means a legacy v1 file; a value that cannot be read as an int is logged and
     * also treated as v1, which then triggers the on-disk migration.
     */
    private static int readSourceVersion(JsonObject root) {
        if (!root.has("configVersion")) {
            return 1;
        }
        try {
            return root.get("configVersion").getAsInt();
        } catch (RuntimeException ex) {
            QuantumBlockBazaar.LOGGER.warn("Invalid QBB configVersion; treating file as legacy v1");
            return 1;
        }
    }

    /**
     * Canonicalizes difficulty ids, clamps the global multipliers and replaces null collections
     * with empty ones so later code can skip null checks; quest override values are not
     * range-checked here but filtered when rules are read.
     */
    private static void normalize(PriceConfig config, int sourceVersion) {
        if (sourceVersion < 2) {
            // v1 used 1x as "no explicit override"; v2 uses nullable overrides.
            if (config.globalBuyMultiplier != null && config.globalBuyMultiplier == 1.0D) {
                config.globalBuyMultiplier = null;
            }
            if (config.globalSellMultiplier != null && config.globalSellMultiplier == 1.0D) {
                config.globalSellMultiplier = null;
            }
            // Any source below 2 is stamped with the current version, so the next write saves it
            // that way.
            config.configVersion = PriceConfig.CURRENT_CONFIG_VERSION;
        }

        if (sourceVersion > PriceConfig.CURRENT_CONFIG_VERSION) {
            // Keeps configVersion equal to the version read from the tree, which is what
            // isConfigReadOnly compares.
            config.configVersion = sourceVersion;
        }

        // Known ids are rewritten to their canonical lower-case id, for example ' SCARCE ' becomes
        // 'scarce'; unknown, blank or null values fall back to standard with a warning.
        if (!MarketplaceDifficulty.isKnown(config.marketplaceDifficulty)) {
            QuantumBlockBazaar.LOGGER.warn("Unknown marketplaceDifficulty '{}'; using standard", config.marketplaceDifficulty);
            config.marketplaceDifficulty = MarketplaceDifficulty.STANDARD.id();
        } else {
            config.marketplaceDifficulty = MarketplaceDifficulty.fromId(config.marketplaceDifficulty).id();
        }

        if (!QuestDifficulty.isKnown(config.questDifficulty)) {
            QuantumBlockBazaar.LOGGER.warn("Unknown questDifficulty '{}'; using standard", config.questDifficulty);
            config.questDifficulty = QuestDifficulty.STANDARD.id();
        } else {
            config.questDifficulty = QuestDifficulty.fromId(config.questDifficulty).id();
        }

        // Null stays null so the preset applies; NaN and infinities become null; other values
        // clamp to 0 through 1,000,000, for example -0.5 becomes 0.0 and 2,000,000 becomes
        // 1,000,000, with a warning.
        config.globalBuyMultiplier = sanitizeMarketplaceOverride(config.globalBuyMultiplier, "globalBuyMultiplier");
        config.globalSellMultiplier = sanitizeMarketplaceOverride(config.globalSellMultiplier, "globalSellMultiplier");
        config.questOverrides = config.questOverrides == null ? new QuestRuleOverrides() : config.questOverrides;
        config.buyOverrides = config.buyOverrides == null ? new HashMap<>() : config.buyOverrides;
        config.sellOverrides = config.sellOverrides == null ? new HashMap<>() : config.sellOverrides;
        config.buyExclude = config.buyExclude == null ? new HashSet<>() : config.buyExclude;
        config.sellExclude = config.sellExclude == null ? new HashSet<>() : config.sellExclude;
    }

    private static Double sanitizeMarketplaceOverride(Double value, String fieldName) {
        if (value == null) {
            return null;
        }
        if (!Double.isFinite(value)) {
            QuantumBlockBazaar.LOGGER.warn("Ignoring non-finite QBB {} override", fieldName);
            return null;
        }
        double sanitized = Math.max(0.0D, Math.min(value, MAX_MARKET_MULTIPLIER));
        if (sanitized != value) {
            QuantumBlockBazaar.LOGGER.warn("Clamped QBB {} override to {}", fieldName, sanitized);
        }
        return sanitized;
    }

    /**
     * Takes Number so Integer and Double overrides share one check; null, NaN, infinities and
     * values outside above zero up to maximum fail, and the caller then uses the preset.
     */
    private static boolean validPositive(Number value, double maximum) {
        return value != null && Double.isFinite(value.doubleValue())
                && value.doubleValue() > 0.0D && value.doubleValue() <= maximum;
    }

    /**
     * Same as validPositive but zero passes, so the range is 0 through maximum.
     */
    private static boolean validNonNegative(Number value, double maximum) {
        return value != null && Double.isFinite(value.doubleValue())
                && value.doubleValue() >= 0.0D && value.doubleValue() <= maximum;
    }

    /**
     * Copies the original to a .pre-v2.bak sibling only if no backup exists yet, then rewrites the
     * file. An IOException only logs: the migrated object stays live in memory, and since the file
     * keeps its old version, the next load tries the migration again.
     */
    private static void migrateOnDisk(Path configPath, PriceConfig config, int sourceVersion) {
        try {
            Path backup = configPath.resolveSibling(configPath.getFileName() + ".pre-v2.bak");
            if (!Files.exists(backup)) {
                Files.copy(configPath, backup);
            }
            writeAtomically(configPath, config);
            QuantumBlockBazaar.LOGGER.info("Migrated QBB config v{} -> v{} (backup: {})",
                    sourceVersion, PriceConfig.CURRENT_CONFIG_VERSION, backup.toAbsolutePath());
        } catch (IOException ex) {
            QuantumBlockBazaar.LOGGER.warn(
                    "Loaded legacy QBB config but could not persist v{} migration: {}",
                    PriceConfig.CURRENT_CONFIG_VERSION,
                    ex.toString()
            );
        }
    }

    /**
     * Serializes to a .tmp sibling and then moves it over the target, so a failure while writing
     * JSON leaves the existing file untouched; where the filesystem cannot move atomically, a
     * plain replacing move is used instead.
     */
    private static void writeAtomically(Path configPath, PriceConfig config) throws IOException {
        Files.createDirectories(configPath.getParent());
        Path temporary = configPath.resolveSibling(configPath.getFileName() + ".tmp");
        try (Writer writer = Files.newBufferedWriter(temporary, StandardCharsets.UTF_8)) {
            GSON.toJson(config, writer);
        }
        try {
            Files.move(temporary, configPath, StandardCopyOption.ATOMIC_MOVE,
                    StandardCopyOption.REPLACE_EXISTING);
        } catch (AtomicMoveNotSupportedException ex) {
            Files.move(temporary, configPath, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Reads activeConfig rather than a parameter, so callers assign the new config before calling
     * it; the override maps must be non-null, which normalize or the default constructor ensures.
     */
    private static void logEffectiveConfig(String prefix, Path configPath) {
        QuantumBlockBazaar.LOGGER.info("{}: {}", prefix, configPath.toAbsolutePath());
        MarketplaceRules marketRules = getEffectiveMarketplaceRules();
        QuantumBlockBazaar.LOGGER.info("QBB difficulties => marketplace: {}, quests: {}",
                getMarketplaceDifficulty().id(), getQuestDifficulty().id());
        QuantumBlockBazaar.LOGGER.info("QBB effective multipliers => buy: {}, sell: {}",
                marketRules.buyMultiplier(), marketRules.sellMultiplier());
        QuantumBlockBazaar.LOGGER.info("QBB overrides => buy: {}, sell: {}",
                activeConfig.buyOverrides.size(), activeConfig.sellOverrides.size());
    }
}
