/*
 * Holds the user settings as one static instance, which Gson reads from and writes to
 * lostandfound.json in the Fabric config directory. load swaps in a parsed instance only when
 * parsing returns non-null, clamps it, and then rewrites the file. A read or parse failure is
 * logged and leaves the current instance in place, and callers read that instance through get.
 */
package dev.lostandfound.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.lostandfound.LostAndFound;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.world.item.ItemStack;

public final class LostAndFoundConfig {

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("lostandfound.json");

	private static LostAndFoundConfig instance = new LostAndFoundConfig();

	public boolean valuablesOnly = true;
	public boolean showPointer = true;
	public boolean showToasts = true;
	public boolean playSounds = true;
	public MarkerMode markerMode = MarkerMode.TARGET;
	public int despawnWarnSeconds = 60;
	public int nearRadius = 6;
	public int maxHistory = 60;

	public enum MarkerMode {
		OFF,
		TARGET,
		ALL;

		public MarkerMode next() {
			// Cycles through the values in declaration order: OFF, then TARGET, then ALL, then
			// back to OFF.
			return values()[(ordinal() + 1) % values().length];
		}
	}

	public static LostAndFoundConfig get() {
		return instance;
	}

	/**
	 * The defaults are written to disk at once, replacing the file.
	 */
	public static void resetToDefaults() {
		instance = new LostAndFoundConfig();
		save();
	}

	public static void load() {
		if (Files.exists(PATH)) {
			try (Reader reader = Files.newBufferedReader(PATH)) {
				LostAndFoundConfig loaded = GSON.fromJson(reader, LostAndFoundConfig.class);
				// An empty file parses to null, so the current instance is kept.
				if (loaded != null) {
					instance = loaded;
					instance.sanitize();
				}
			} catch (IOException | RuntimeException e) {
				LostAndFound.LOGGER.warn("Could not read {}, using defaults", PATH, e);
			}
		}
		// Written back either way, which also fills in any missing fields.
		save();
	}

	public static void save() {
		try (Writer writer = Files.newBufferedWriter(PATH)) {
			GSON.toJson(instance, writer);
		} catch (IOException e) {
			LostAndFound.LOGGER.warn("Could not write {}", PATH, e);
		}
	}

	private void sanitize() {
		if (markerMode == null) {
			markerMode = MarkerMode.TARGET;
		}
		// Out-of-range values are clamped, so nearRadius 40 becomes 16 and 0 becomes 2. A
		// despawnWarnSeconds of 0 turns the expiry warnings off.
		nearRadius = Math.max(2, Math.min(16, nearRadius));
		maxHistory = Math.max(10, Math.min(500, maxHistory));
		despawnWarnSeconds = Math.max(0, Math.min(290, despawnWarnSeconds));
	}

	/**
	 * With valuablesOnly off, every stack is tracked.
	 */
	public boolean shouldTrack(ItemStack stack) {
		return !valuablesOnly || ItemValue.isValuable(stack);
	}
}
