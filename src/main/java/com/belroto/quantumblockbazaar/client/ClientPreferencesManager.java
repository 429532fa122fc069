package com.belroto.quantumblockbazaar.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belroto.quantumblockbazaar.QuantumBlockBazaar;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

/**
 * The player's own client preferences, kept in config/quantumblockbazaar-client.json.
 * Changes are saved at once.
 */
public final class ClientPreferencesManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "quantumblockbazaar-client.json";

    /**
     * Loaded on first use and cached for the session. Later edits to the file are not re-read.
     */
    private static Preferences preferences;

    /**
     * Result of a preference change.
     *
     * @param showAutoSellPayoutMessages the new value
     * @param persisted                  false if the file could not be written (the change lasts this session only)
     */
    public record PreferenceUpdate(boolean showAutoSellPayoutMessages, boolean persisted) {
    }

    private ClientPreferencesManager() {
    }

    /** @return true if Auto-Sell payout chat messages are shown (the default) */
    public static boolean showAutoSellPayoutMessages() {
        return preferences().showAutoSellPayoutMessages;
    }

    /** Flips the payout-message preference and saves it immediately. */
    public static PreferenceUpdate toggleAutoSellPayoutMessages() {
        Preferences current = preferences();
        // The value changes in memory first. If the save fails, the new value still lasts for this
        // session.
        current.showAutoSellPayoutMessages = !current.showAutoSellPayoutMessages;
        return new PreferenceUpdate(current.showAutoSellPayoutMessages, save(current));
    }

    private static Preferences preferences() {
        if (preferences == null) {
            preferences = load();
        }
        return preferences;
    }

    private static Path filePath() {
        return FMLPaths.CONFIGDIR.get().resolve(FILE_NAME);
    }

    private static Preferences load() {
        Path path = filePath();
        // A missing file gives the defaults. The file is not created until the first change is
        // saved.
        if (Files.exists(path)) {
            try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                Preferences loaded = GSON.fromJson(reader, Preferences.class);
                // Gson returns null for an empty file, so that case also falls back to the
                // defaults.
                if (loaded != null) {
                    return loaded;
                }
            } catch (IOException | RuntimeException ex) {
                // RuntimeException also covers malformed JSON. The bad file is kept until the next
                // save overwrites it.
                QuantumBlockBazaar.LOGGER.warn("Could not read client preferences {}: {}", path.toAbsolutePath(), ex.toString());
            }
        }
        return new Preferences();
    }

    private static boolean save(Preferences toSave) {
        Path path = filePath();
        try {
            // The config folder may not exist yet.
            Files.createDirectories(path.getParent());
            // An existing file is truncated and rewritten in full.
            try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                GSON.toJson(toSave, writer);
            }
            return true;
        } catch (IOException | RuntimeException ex) {
            QuantumBlockBazaar.LOGGER.warn("Could not save client preferences {}: {}", path.toAbsolutePath(), ex.toString());
            return false;
        }
    }

    // The file's contents
    private static final class Preferences {
        boolean showAutoSellPayoutMessages = true;
    }
}
