// Stand-in for Minecraft's Language (not the game): English texts from every assets/*/lang/en_us.json on the
// class path; vanilla item and block names come from their ids, other unknown keys show as the key.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static Language instance;
    private final Map<String, String> texts = new HashMap<>();

    private Language() {
        texts.put("container.inventory", "Inventory");
    }

    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
            instance.load();
        }
        return instance;
    }

    private void load() {
        try {
            // Each mod ships its own lang file; the classpath has one folder or jar per mod.
            Enumeration<URL> roots = Language.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                // Only folder roots are read, so a lang file inside a jar on the class path is
                // never loaded. The game gets its language files from its resource manager, jars
                // included.
                if (!"file".equals(root.getProtocol())) {
                    continue;
                }
                java.io.File[] namespaces = new java.io.File(root.toURI()).listFiles();
                for (java.io.File ns : namespaces == null ? new java.io.File[0] : namespaces) {
                    java.io.File lang = new java.io.File(ns, "lang/en_us.json");
                    if (lang.isFile()) {
                        try (Reader reader = new InputStreamReader(lang.toURI().toURL().openStream(), StandardCharsets.UTF_8)) {
                            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                                texts.put(e.getKey(), e.getValue().getAsString());
                            }
                        }
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Could not read language files", e);
        }
    }

    public boolean has(String key) {
        return texts.containsKey(key);
    }

    public String getOrDefault(String key) {
        String text = texts.get(key);
        if (text != null) {
            return text;
        }
        // The game's getOrDefault gives back the key for any missing text. Here a missing vanilla
        // item, block or entity key becomes its last part in title case instead:
        // item.minecraft.oak_log gives Oak Log.
        if (key.startsWith("item.minecraft.") || key.startsWith("block.minecraft.") || key.startsWith("entity.minecraft.")) {
            return titleCase(key.substring(key.lastIndexOf('.') + 1));
        }
        return key;
    }

    private static String titleCase(String path) {
        StringBuilder sb = new StringBuilder();
        for (String word : path.split("_")) {
            if (!word.isEmpty()) {
                sb.append(sb.length() > 0 ? " " : "").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
        }
        return sb.toString();
    }
}
