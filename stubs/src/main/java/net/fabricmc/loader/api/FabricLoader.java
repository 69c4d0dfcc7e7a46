/* Stand-in for the host (Fabric Loader): reads every fabric.mod.json on the classpath, creates the
 * entry points it names and runs the initializers; the game directory is the system property
 * standin.gameDir, the working directory by default. */
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

import org.spongepowered.asm.mixin.MixinEnvironment;

import standin.MixinAgent;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final Map<String, List<Object>> entrypoints = new LinkedHashMap<>();
    private List<JsonObject> mods;
    private boolean launched;

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** Host. */
    public Path getGameDir() {
        return Path.of(System.getProperty("standin.gameDir", ".")).toAbsolutePath().normalize();
    }

    public Path getConfigDir() {
        Path dir = getGameDir().resolve("config");
        try {
            return Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Host: the fabric.mod.json of every mod on the classpath. */
    public synchronized List<JsonObject> mods() {
        if (mods == null) {
            List<JsonObject> found = new ArrayList<>();
            try {
                for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json"))) {
                    try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        found.add(JsonParser.parseReader(reader).getAsJsonObject());
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            mods = found;
        }
        return mods;
    }

    /** Host. */
    public List<String> modIds() {
        return mods().stream().map(m -> m.get("id").getAsString()).toList();
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        return (List<T>) entrypoints.getOrDefault(key, List.of());
    }

    /**
     * Host: once, creates every entry point, has all mixin targets loaded (failing if a mixin did
     * not apply), then runs the main initializers and then the client ones.
     */
    public synchronized void launch() {
        if (launched) {
            return;
        }
        launched = true;
        MixinEnvironment.getCurrentEnvironment().audit();
        if (!MixinAgent.failures().isEmpty()) {
            throw new IllegalStateException("Mixins failed to apply: " + MixinAgent.failures());
        }
        try {
            for (JsonObject mod : mods()) {
                JsonObject points = mod.has("entrypoints") ? mod.getAsJsonObject("entrypoints") : new JsonObject();
                for (Map.Entry<String, JsonElement> entry : points.entrySet()) {
                    for (JsonElement name : entry.getValue().getAsJsonArray()) {
                        // Each entry must be a plain class name, built through its no-argument
                        // constructor; Fabric Loader also accepts objects with an adapter and a
                        // value, and field or method references.
                        Object instance = Class.forName(name.getAsString()).getDeclaredConstructor().newInstance();
                        entrypoints.computeIfAbsent(entry.getKey(), k -> new ArrayList<>()).add(instance);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create an entry point", e);
        }
        getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
    }
}
