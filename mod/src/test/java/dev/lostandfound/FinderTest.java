/*
 * Drives the storage finder from key press to drawn status text, checking the screen, the server
 * search and the box markers together. Each test opens the screen with key 14, types a query, then
 * submits by Enter or by a click, and ticks once so the server handles the request and the client
 * applies the reply. Results are read back from the texts of a rendered frame and from the cuboid
 * positions drawn during that frame.
 */
package dev.lostandfound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.Host;

class FinderTest extends InGame {
    private static final String NONE = "No nearby storage contains this item.";
    // The panel's top-left corner on the 640x360 screen.
    private static final int X0 = 113;
    private static final int Y0 = 33;

    @Test
    void finderKeyTypingEnterPicksAndSearches() {
        // Key 14 is the open key's default binding. The tick lets the key handler drain the press
        // and open the screen.
        mc.pressKey(14);
        Host.tick(1);
        assertEquals("FinderScreen", mc.gui.screen().getClass().getSimpleName());
        mc.type("diam");
        assertTrue(drawnTexts().contains("Diamond  ·  diamond"));
        // The first Enter picks the first suggestion, which empties the list, so the second Enter
        // submits.
        mc.pressKey(40);
        assertTrue(drawnTexts().contains("Ready to search for Diamond."));
        mc.pressKey(40);
        assertTrue(drawnTexts().contains("Searching nearby storage…"));
        // One tick lets the server run the search and the reply reach the screen. With no chest
        // placed, the reply lists none.
        Host.tick(1);
        assertTrue(drawnTexts().contains(NONE));
        // The same key closes the screen from inside it.
        mc.pressKey(14);
        assertNull(mc.gui.screen());
    }

    @Test
    void finderTellsMissingChoiceAndServerWithoutModApart() {
        mc.pressKey(14);
        Host.tick(1);
        mc.type("zzz");
        // "zzz" matches no item, so Enter goes straight to submit, which refuses because nothing
        // was chosen.
        mc.pressKey(40);
        assertTrue(drawnTexts().contains("Choose an item from the suggestions first."));

        // A server without the mod fails canSend, and that check runs before the choice check.
        Host.joinServer();
        mc.pressKey(14);
        Host.tick(1);
        mc.type("diam");
        mc.pressKey(40);
        mc.pressKey(40);
        assertTrue(drawnTexts().contains("This server has not enabled Lost & Found."));
    }

    @Test
    void chestWithDiamondsGetsABoxAndCountsUntilAContainerOpens() {
        BlockPos chest = chest(20, 0, 5);
        mc.pressKey(14);
        Host.tick(1);
        mc.type("diam");
        // Y0 + 124 falls inside row 0, which spans y+116 up to y+137, so this picks the first
        // suggestion.
        mc.click(X0 + 30, Y0 + 119 + 5);
        // X0 + 290, Y0 + 270 lies inside the SEARCH button, x+261..x+327 by y+259..y+283.
        mc.click(X0 + 290, Y0 + 270);
        Host.tick(1);
        assertTrue(drawnTexts().contains("1 storages · 5 items found. Follow the subtle glints."));
        assertEquals(Set.of(chest), markers());

        mc.gui.setScreen(new AbstractContainerScreen<Object>(Component.literal("Chest")) {});
        // Markers clear only on ticks whose tickCount is a multiple of 6, and six ticks always
        // include one.
        Host.tick(6);
        assertEquals(Set.of(), markers());
    }

    @Test
    void searchHonoursRateUnknownIdsRangeLoadedChunksAndCap() {
        BlockPos near = chest(20, 0, 1);
        BlockPos edge = chest(0, 64, 2);   // centre exactly 64 blocks away
        chest(46, 46, 4);                  // in the chunk square, outside the sphere
        chest(-20, 0, 8);
        // The chest at x = −20 sits in chunk −2 (−20 >> 4 = −2), so it is left out.
        Host.serverLevel().unloadedChunks().add(new ChunkPos(-2, 0));
        mc.pressKey(14);
        Host.tick(1);

        // An unknown id still records the request tick, because the rate limit is stored before
        // the ids are checked.
        assertTrue(search("minecraft:no_such_item").contains(NONE));
        Host.tick(40);
        // Only near (1) and edge (2) count: 1 + 2 = 3.
        assertTrue(search("minecraft:diamond").contains("2 storages · 3 items found. Follow the subtle glints."));
        assertEquals(Set.of(near, edge), markers());
        Host.tick(38);                     // 39 ticks after the last search: refused
        // The refused reply is empty, which also wipes the old markers.
        assertTrue(search("minecraft:diamond").contains(NONE));
        assertEquals(Set.of(), markers());

        // These 31 one-diamond chests are all in range, making 33 matches with near and edge.
        for (int i = 0; i < 31; i++) {
            chest(-10 + i, 10, 1);
        }
        Host.tick(39);                     // 40 ticks after the refused one
        // Only 32 positions are listed, but the item count sums every matching chest: 1 + 2 + 31 =
        // 34.
        assertTrue(search("minecraft:diamond").contains("32 storages · 34 items found. Follow the subtle glints."));
        assertEquals(32, markers().size());
    }

    /**
     * Places a chest at height 64 with the given number of diamonds in slot 0.
     */
    private static BlockPos chest(int x, int z, int diamonds) {
        BlockPos pos = new BlockPos(x, 64, z);
        Host.serverLevel().setBlock(pos, Blocks.CHEST);
        ((Container) Host.serverLevel().getBlockEntity(pos)).setItem(0, new ItemStack(Items.DIAMOND, diamonds));
        return pos;
    }

    private static List<String> search(String id) {
        // Sends straight to the server, bypassing the screen's selection. The open screen still
        // receives the results.
        ClientPlayNetworking.send(new LostAndFound.SearchRequest(List.of(id), 64));
        Host.tick(1);
        return drawnTexts();
    }

    private static Set<BlockPos> markers() {
        // Rendering a frame runs the gizmo callback, so the drawn cuboids are the markers in
        // loaded chunks.
        mc.render(-1, -1);
        return Gizmos.DRAWN.stream().map(c -> c.pos).collect(Collectors.toSet());
    }
}
