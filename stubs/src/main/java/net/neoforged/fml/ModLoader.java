// Stand-in for NeoForge's mod loader (not the real loader): finds the mods on the class path by their
// META-INF/neoforge.mods.toml, constructs each @Mod class with its mod bus active, registers its
// @EventBusSubscriber classes on the game bus, and posts the mod-bus loading events in the game's order.
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.DataGenerator;
import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.data.event.GatherDataEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforgespi.language.IModInfo;

public final class ModLoader {
    private record ModInfo(String getModId, String getDisplayName, String getVersion) implements IModInfo {
    }

    private static final List<ModContainer> MODS = new ArrayList<>();
    private static boolean loaded;

    private ModLoader() {
    }

    /** Loads every mod once per JVM, with the given game folder. */
    public static synchronized void loadMods(Path gameDir) {
        FMLPaths.setGameDir(gameDir);
        if (loaded) {
            return;
        }
        loaded = true;
        NeoForgeRegistries.ATTACHMENT_TYPES.getClass();
        // Both built-in entries get fixed display names and versions here, where NeoForge takes
        // them from the running game.
        ModList.get().add(new ModContainer(new ModInfo("minecraft", "Minecraft", "1.21.1"), new EventBus()));
        ModList.get().add(new ModContainer(new ModInfo("neoforge", "NeoForge", "21.1"), new EventBus()));
        try {
            Enumeration<URL> tomls = ModLoader.class.getClassLoader().getResources("META-INF/neoforge.mods.toml");
            while (tomls.hasMoreElements()) {
                URL toml = tomls.nextElement();
                // Only class-path folders are expected here, unlike NeoForge, which also reads mod
                // jars.
                Path root = Path.of(toml.toURI()).getParent().getParent();
                Map<String, String> keys = readToml(toml);
                construct(new ModInfo(keys.get("modId"), keys.getOrDefault("displayName", keys.get("modId")),
                        keys.getOrDefault("version", "0")), root);
            }
        } catch (IOException | URISyntaxException | ReflectiveOperationException e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
        for (Registry<?> registry : new ArrayList<>(BuiltInRegistries.REGISTRIES.values())) {
            postToMods(new RegisterEvent(registry));
        }
        postToMods(new RegisterPayloadHandlersEvent());
        postToMods(new RegisterCapabilitiesEvent());
        postToMods(new FMLCommonSetupEvent());
        FMLClientSetupEvent clientSetup = postToMods(new FMLClientSetupEvent());
        clientSetup.runQueuedWork();
        postToMods(new RegisterMenuScreensEvent());
    }

    /** The data run: each mod adds its providers, which then write into the folder. */
    public static void runData(Path outputFolder) {
        DataGenerator generator = new DataGenerator(outputFolder);
        postToMods(new GatherDataEvent(generator));
        generator.run();
    }

    private static <T extends Event> T postToMods(T event) {
        for (ModContainer mod : MODS) {
            mod.getEventBus().post(event);
        }
        return event;
    }

    /** The [[mods]] keys of a neoforge.mods.toml (key = "value" lines). */
    private static Map<String, String> readToml(URL toml) throws IOException {
        Map<String, String> keys = new LinkedHashMap<>();
        String section = "";
        try (InputStream in = toml.openStream()) {
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                line = line.trim();
                if (line.startsWith("[")) {
                    section = line;
                } else if (section.equals("[[mods]]") && line.contains("=")) {
                    String value = line.substring(line.indexOf('=') + 1).trim();
                    keys.put(line.substring(0, line.indexOf('=')).trim(), value.replaceAll("^\"|\"$", ""));
                }
            }
        }
        return keys;
    }

    private static void construct(IModInfo info, Path root) throws IOException, ReflectiveOperationException {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(java.io.File.separatorChar, '.').replaceAll("\\.class$", "");
                classes.add(Class.forName(name, false, ModLoader.class.getClassLoader()));
            }
        }
        ModContainer container = new ModContainer(info, new EventBus());
        ModList.get().add(container);
        MODS.add(container);
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(info.getModId())) {
                ModLoadingContext.get().setActiveContainer(container);
                newMod(type, container);
                ModLoadingContext.get().setActiveContainer(null);
            }
        }
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && (subscriber.modid().isEmpty() || subscriber.modid().equals(info.getModId()))) {
                // Goes on the game bus whatever the annotation's bus and side say; NeoForge puts
                // bus = MOD subscribers on the mod bus and skips wrong-side classes.
                NeoForge.EVENT_BUS.register(type);
            }
        }
    }

    private static void newMod(Class<?> type, ModContainer container) throws ReflectiveOperationException {
        for (Constructor<?> constructor : type.getConstructors()) {
            Class<?>[] params = constructor.getParameterTypes();
            Object[] args = new Object[params.length];
            for (int i = 0; i < params.length; i++) {
                // Any parameter other than IEventBus gets the ModContainer, so a Dist parameter,
                // which NeoForge accepts, fails here.
                args[i] = params[i] == IEventBus.class ? container.getEventBus() : container;
            }
            constructor.newInstance(args);
            return;
        }
        throw new IllegalStateException("No public constructor on mod class " + type);
    }
}
