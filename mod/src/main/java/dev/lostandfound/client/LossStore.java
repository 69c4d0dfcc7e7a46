/*
 * Saves and restores the tracker's entries as one JSON file per singleplayer world under the
 * config directory. markJoined only sets a flag, and the next tick that has both a level and a
 * player builds the world key and registry-aware JSON ops, loads, and starts the autosave clock.
 * Later ticks save every AUTOSAVE_TICKS game ticks. onLeave saves, drops the key and ops, and
 * empties the tracker, so a later markJoined starts fresh.
 */
package dev.lostandfound.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;

import dev.lostandfound.LostAndFound;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;

/** Persists the client mirror per singleplayer world, in the vanilla item-stack format. */
final class LossStore {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path DIR = FabricLoader.getInstance().getConfigDir().resolve("lostandfound");
    private static final int VERSION = 1;
    /**
     * Game ticks between autosaves, which is 30 seconds at the normal 20 ticks per second.
     */
    private static final int AUTOSAVE_TICKS = 600;

    private static boolean needsLoad;
    private static String currentKey;
    /**
     * Built from the level's registries because ItemStack.CODEC needs them. It is null whenever no
     * world is joined, and that makes save a no-op.
     */
    private static RegistryOps<JsonElement> ops;
    /**
     * Game time taken at the start of each ready tick. Both save and readEntry measure every time
     * against it.
     */
    private static long lastNow;
    private static long lastSave;

    private LossStore() {
    }

    /** Requests a load on the next tick that has a level and a player. */
    static void markJoined() {
        needsLoad = true;
    }

    static void tick(Minecraft mc) {
        ClientLevel level = mc.level;
        if (level == null || mc.player == null) {
            return;
        }
        // Set before load so that readEntry rebases entry times against the current game time.
        lastNow = level.getGameTime();
        if (needsLoad) {
            needsLoad = false;
            // Null on a multiplayer server. load then gives the tracker an empty list, and the
            // autosave branch never runs.
            currentKey = worldKey(mc);
            ops = level.registryAccess().createSerializationContext(JsonOps.INSTANCE);
            load();
            // The first autosave comes a full interval after loading. For example, a load at tick
            // 1000 means the first save happens at tick 1600.
            lastSave = lastNow;
        } else if (currentKey != null && lastNow - lastSave >= AUTOSAVE_TICKS) {
            save();
            lastSave = lastNow;
        }
    }

    static void onLeave() {
        // Must run before currentKey and ops are cleared, since save returns early without them.
        save();
        currentKey = null;
        ops = null;
        needsLoad = false;
        // An empty list with target -1 clears the mirror so the next world doesn't inherit it.
        LossTracker.INSTANCE.replaceAll(new ArrayList<>(), -1);
    }

    private static String worldKey(Minecraft mc) {
        IntegratedServer server = mc.getSingleplayerServer();
        if (server == null) {
            return null;
        }
        Path root = server.getWorldPath(LevelResource.ROOT).toAbsolutePath().normalize();
        Path name = root.getFileName();
        // A path with no file name, such as a filesystem root, leaves the key null and persistence
        // off.
        return name == null ? null : "sp_" + sanitize(name.toString());
    }

    private static String sanitize(String raw) {
        // For example, "My World!" becomes "my_world_", a safe file name.
        return raw.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9._-]", "_");
    }

    private static Path file() {
        return DIR.resolve(currentKey + ".json");
    }

    static void save() {
        if (currentKey == null || ops == null) {
            return;
        }
        JsonArray array = new JsonArray();
        var target = LossTracker.INSTANCE.target();

        for (LossEntry entry : LossTracker.INSTANCE.entries()) {
            // A stack that fails to encode is skipped, so that entry is missing from the file and
            // gone after the next load.
            JsonElement stackJson = ItemStack.CODEC.encodeStart(ops, entry.stack).result().orElse(null);
            if (stackJson == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("serial", entry.serial);
            o.addProperty("origin", entry.origin.name());
            o.addProperty("dimension", entry.dimension);
            // Entity ids are not written, so any active entry is stored as OFFSCREEN rather than
            // claiming a loaded entity.
            o.addProperty("state", entry.state.isActive() ? LossEntry.State.OFFSCREEN.name() : entry.state.name());
            o.addProperty("cause", entry.cause.name());
            o.addProperty("culprit", entry.culprit);
            o.addProperty("x", entry.x);
            o.addProperty("y", entry.y);
            o.addProperty("z", entry.z);
            // Times are stored relative to the current game time and rebased on load.
            o.addProperty("remaining", entry.ticksLeft(lastNow));
            // Clamped at zero so a creation tick ahead of the current time can't store a negative
            // age.
            o.addProperty("elapsed", Math.max(0, lastNow - entry.createdTick));
            o.addProperty("warned", entry.warned);
            o.addProperty("confirmed", entry.confirmed);
            o.add("stack", stackJson);
            array.add(o);
        }

        JsonObject root = new JsonObject();
        root.addProperty("version", VERSION);
        root.addProperty("target", target == null ? -1 : target.serial);
        root.add("entries", array);
        try {
            Files.createDirectories(DIR);
            try (Writer writer = Files.newBufferedWriter(file())) {
                GSON.toJson(root, writer);
            }
        } catch (IOException e) {
            LostAndFound.LOGGER.warn("Could not save ledger {}", file(), e);
        }
    }

    private static void load() {
        List<LossEntry> loaded = new ArrayList<>();
        int targetSerial = -1;

        // With no key or no file, the list stays empty, and it still replaces whatever the tracker
        // held.
        if (currentKey != null && Files.exists(file())) {
            try (Reader reader = Files.newBufferedReader(file())) {
                JsonObject root = GSON.fromJson(reader, JsonObject.class);
                if (root != null && root.has("entries")) {
                    targetSerial = root.has("target") ? root.get("target").getAsInt() : -1;
                    for (JsonElement element : root.getAsJsonArray("entries")) {
                        LossEntry entry = readEntry(element.getAsJsonObject());
                        if (entry != null) {
                            loaded.add(entry);
                        }
                    }
                }
            } catch (IOException | RuntimeException e) {
                LostAndFound.LOGGER.warn("Could not read ledger {}, starting empty", file(), e);
                // Any read, JSON, or enum failure discards entries already parsed, so the tracker
                // never receives a half-read ledger.
                loaded.clear();
                targetSerial = -1;
            }
        }
        LossTracker.INSTANCE.replaceAll(loaded, targetSerial);
    }

    private static LossEntry readEntry(JsonObject o) {
        // A missing or unparsable stack turns into EMPTY, and the entry is dropped.
        ItemStack stack = ItemStack.CODEC.parse(ops, o.get("stack")).result().orElse(ItemStack.EMPTY);
        if (stack.isEmpty()) {
            return null;
        }
        // An unknown name throws here, and load catches it, abandoning the whole file.
        LossEntry.State state = LossEntry.State.valueOf(o.get("state").getAsString());
        long remaining = o.get("remaining").getAsLong();
        long elapsed = o.get("elapsed").getAsLong();
        LossEntry entry = new LossEntry(
                o.get("serial").getAsInt(),
                LossEntry.Origin.valueOf(o.get("origin").getAsString()),
                o.get("dimension").getAsString(),
                lastNow - elapsed,
                lastNow + remaining,
                stack,
                -1,
                o.get("x").getAsDouble(),
                o.get("y").getAsDouble(),
                o.get("z").getAsDouble());
        entry.state = state;
        entry.cause = LossEntry.Cause.valueOf(o.get("cause").getAsString());
        // These three fields may be absent, and they then fall back to the entry's defaults.
        entry.culprit = o.has("culprit") ? o.get("culprit").getAsString() : "";
        entry.warned = o.has("warned") && o.get("warned").getAsBoolean();
        entry.confirmed = o.has("confirmed") && o.get("confirmed").getAsBoolean();

        // Remaining time was clamped at zero when saved, so an active entry with nothing left is
        // taken to have despawned while the world was away.
        if (state.isActive() && remaining <= 0) {
            entry.state = LossEntry.State.LOST;
            entry.cause = LossEntry.Cause.DESPAWN;
        }
        return entry;
    }
}
