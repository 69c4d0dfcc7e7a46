/*
 * Drives the ledger and settings screens by key presses and clicks, then checks both what they
 * draw and what lands in lostandfound.json. It covers tracking and untracking a ledger row, the
 * singleplayer-only refusal, and settings saved by Done or by key 41. It also covers the Mod Menu
 * entry point and the clamping and defaults that loading and reset apply. Widgets are found by the
 * start of their label, so most clicks go by text; only ledger rows are clicked by position.
 */
package dev.lostandfound.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.lostandfound.InGame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import standin.Host;

class ScreensTest extends InGame {

    /**
     * This is the file the config code loads and saves; the tests read it back to see what was
     * saved.
     */
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("lostandfound.json");

    /** The open screen's widget whose label starts with {@code label}. */
    private static AbstractWidget widget(String label) {
        // A prefix match lets labels that carry their value, such as "History size: 60", be found
        // by their name alone. When nothing matches, orElseThrow fails the test.
        return mc.gui.screen().widgets().stream()
                .filter(w -> w.getMessage().getString().startsWith(label)).findFirst().orElseThrow();
    }

    private static void click(String label) {
        AbstractWidget w = widget(label);
        // The click goes to the widget's centre so it lands inside its bounds wherever the screen
        // places it.
        mc.click(w.centerX(), w.centerY());
    }

    private static JsonObject file() throws Exception {
        // The file is parsed anew on each call, so a read after a click sees the latest save.
        return JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
    }

    @Test
    void ledgerKeyListsEntriesAndRowClicksTrackAndUntrack() {
        playerDrops(Items.DIAMOND, 1);
        playerDrops(Items.EMERALD, 2);
        mc.pressKey(13);
        Host.tick(1);
        assertInstanceOf(LedgerScreen.class, mc.gui.screen());
        List<String> texts = drawnTexts();
        assertTrue(texts.contains("1× Diamond"), texts.toString());
        assertTrue(texts.contains("2× Emerald"), texts.toString());

        // Newest first: the second row is the diamond.
        LossEntry diamond = LossTracker.INSTANCE.entries().get(1);
        // Clicking the same point twice toggles the row: the first click makes the diamond the
        // target, and the second clears it.
        mc.click(320, 44 + 30 + 10);
        assertSame(diamond, LossTracker.INSTANCE.target());
        assertTrue(drawnTexts().contains("Tracking"));
        mc.click(320, 44 + 30 + 10);
        assertNull(LossTracker.INSTANCE.target());

        mc.pressKey(41);
        // Once joined to a server, key 13 opens no screen and only shows an overlay message.
        Host.joinServer();
        mc.pressKey(13);
        Host.tick(1);
        assertNull(mc.gui.screen());
        assertEquals("Lost & Found only works in singleplayer", mc.gui.overlayMessage.getString());
    }

    @Test
    void settingsFromLedgerChangeConfigAndDoneSavesAndReturns() throws Exception {
        mc.pressKey(13);
        Host.tick(1);
        // The ledger instance is kept so the test can check that Done returns to this very screen
        // and not to a new one.
        Screen ledger = mc.gui.screen();
        click("Settings");
        assertInstanceOf(ConfigScreen.class, mc.gui.screen());
        assertTrue(drawnTexts().contains("Lost & Found Settings"));

        click("Valuables only");
        // One click turns the setting OFF, because reset in the last test shows ON as its default.
        assertEquals("Valuables only: OFF", widget("Valuables only").getMessage().getString());
        AbstractWidget history = widget("History size");
        // The right end of the 200 px slider.
        mc.click(history.centerX() + 96, history.centerY());
        // Clicking at the right end sets the slider to its top, 500, which is also the upper bound
        // the loader clamps maxHistory to.
        assertTrue(drawnTexts().contains("History size: 500"));
        LostAndFoundConfig config = LostAndFoundConfig.get();
        assertEquals(false, config.valuablesOnly);
        // The config object changes at once on each click, but the file is checked only after
        // Done.
        assertEquals(500, config.maxHistory);

        click("Done");
        assertSame(ledger, mc.gui.screen());
        assertEquals(false, file().get("valuablesOnly").getAsBoolean());
        assertEquals(500, file().get("maxHistory").getAsInt());
    }

    @Test
    void modMenuFactoryOpensSettingsOverParentAndEscapeSaves() throws Exception {
        Screen parent = new LedgerScreen();
        mc.gui.setScreen(parent);
        // The factory is looked up through the modmenu entry point and is given the ledger as the
        // parent to return to.
        mc.gui.setScreen(FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)
                .getFirst().getModConfigScreenFactory().create(parent));
        assertInstanceOf(ConfigScreen.class, mc.gui.screen());
        assertTrue(drawnTexts().contains("Pointer: ON"));

        click("Pointer");
        // Key 41 returns to the parent and saves too: showPointer in the file is false after a
        // single click.
        mc.pressKey(41);
        assertSame(parent, mc.gui.screen());
        assertEquals(false, file().get("showPointer").getAsBoolean());
    }

    @Test
    void loadBringsValuesIntoRangeAndResetRestoresDefaults() throws Exception {
        // Out-of-range values are clamped: nearRadius 99 becomes 16, maxHistory 1 becomes 10, and
        // despawnWarnSeconds -5 becomes 0. A null markerMode falls back to TARGET.
        Files.writeString(FILE, "{\"nearRadius\": 99, \"maxHistory\": 1, \"despawnWarnSeconds\": -5, \"markerMode\": null}");
        LostAndFoundConfig.load();
        LostAndFoundConfig c = LostAndFoundConfig.get();
        assertEquals(List.of(16, 10, 0), List.of(c.nearRadius, c.maxHistory, c.despawnWarnSeconds));
        assertEquals(LostAndFoundConfig.MarkerMode.TARGET, c.markerMode);

        // The other side: nearRadius 0 becomes 2, maxHistory 9999 becomes 500, and
        // despawnWarnSeconds 999 becomes 290. A missing markerMode also gives TARGET.
        Files.writeString(FILE, "{\"nearRadius\": 0, \"maxHistory\": 9999, \"despawnWarnSeconds\": 999, \"valuablesOnly\": false}");
        LostAndFoundConfig.load();
        c = LostAndFoundConfig.get();
        assertEquals(List.of(2, 500, 290), List.of(c.nearRadius, c.maxHistory, c.despawnWarnSeconds));
        assertEquals(LostAndFoundConfig.MarkerMode.TARGET, c.markerMode);
        // Loading writes the clamped values back, so the file now holds 290 and not 999.
        assertEquals(290, file().get("despawnWarnSeconds").getAsInt());

        mc.gui.setScreen(new ConfigScreen(null));
        // Reset restores 6, 60, 60 with valuables on, relabels the widgets on the open screen, and
        // saves the file.
        click("Reset to Defaults");
        c = LostAndFoundConfig.get();
        assertEquals(List.of(6, 60, 60), List.of(c.nearRadius, c.maxHistory, c.despawnWarnSeconds));
        assertEquals(true, c.valuablesOnly);
        List<String> texts = drawnTexts();
        assertTrue(texts.containsAll(List.of("Tracking radius: 6 blocks", "History size: 60", "Valuables only: ON")),
                texts.toString());
        assertEquals(6, file().get("nearRadius").getAsInt());
    }
}
