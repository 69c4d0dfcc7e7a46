package dev.lostandfound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import dev.lostandfound.client.LossEntry;
import dev.lostandfound.client.LossTracker;
import dev.lostandfound.client.LostAndFoundConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import standin.Host;

/**
 * Test base: the mod started by the stand-in loader, and for each test a new singleplayer world
 * with default settings, past the tracker's 30-tick warm-up.
 */
public abstract class InGame {
    protected static Minecraft mc;
    private static int worlds;

    @BeforeEach
    void openWorld() throws IOException {
        mc = Host.start();
        LostAndFoundConfig.resetToDefaults();
        String world = "world" + ++worlds;
        Files.deleteIfExists(FabricLoader.getInstance().getConfigDir().resolve("lostandfound/sp_" + world + ".json"));
        Host.openWorld(world);
        Host.tick(31);
        mc.getSoundManager().played.clear();
    }

    @AfterEach
    void leaveWorld() {
        if (mc.level != null) {
            mc.disconnect();
        }
    }

    /** The player picks up {@code count} of an item, then throws them, and a tick passes. */
    protected static ItemEntity playerDrops(Item item, int count) {
        Host.give(new ItemStack(item, count));
        Host.tick(1);
        ItemEntity dropped = Host.drop(0, count);
        Host.tick(1);
        return dropped;
    }

    /** The one ledger entry. */
    protected static LossEntry onlyEntry() {
        assertEquals(1, LossTracker.INSTANCE.entries().size());
        return LossTracker.INSTANCE.entries().getFirst();
    }

    /** Draws a frame and returns its texts, none of which may be a raw translation key. */
    protected static List<String> drawnTexts() {
        List<String> texts = mc.render(-1, -1).texts;
        texts.forEach(t -> assertFalse(t.matches(".*\\b(lostandfound|key|gui|options|item)\\.[a-z_.]+.*"), t));
        return texts;
    }
}
