/*
 * Follows the client loss tracker from a drop to an entry's final state. It covers which drops get
 * tracked, the HUD text and particle markers for a target, and how entries are saved per world and
 * rebased on rejoin. It checks how a vanished item's cause is judged from what the client last
 * saw, or corrected by a late server report. It also checks the despawn warning and expiry, the
 * history limit, bad ledger files and multiplayer. TRACKER is the tracker's INSTANCE, so every
 * test here uses that same object.
 */
package dev.lostandfound.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lostandfound.InGame;
import dev.lostandfound.client.LossEntry.Cause;
import dev.lostandfound.client.LossEntry.State;
import dev.lostandfound.net.LossReportPayload;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.LevelResource;

import org.junit.jupiter.api.Test;

import standin.Host;

class TrackerTest extends InGame {
    private static final LossTracker TRACKER = LossTracker.INSTANCE;

    private static ItemEntity spawn(Item item, double x, double z) {
        return Host.spawn(new ItemStack(item), x, 64, z);
    }

    private static LossEntry entryOf(ItemEntity item) {
        // The entry is matched by entity id; a test fails here when the item was never tracked.
        return TRACKER.entries().stream().filter(e -> e.entityId == item.getId()).findFirst().orElseThrow();
    }

    /** Removed on the server with an empty stack, as a merge leaves it: the server reports nothing. */
    private static void vanishSilently(ItemEntity item) {
        // The count is set to zero before discard; a plain discard, as in ModStartTest, makes the
        // server report a confirmed loss instead.
        item.getItem().setCount(0);
        item.discard();
    }

    private static long played(SoundEvent sound) {
        // Counts plays of one sound in the manager's played list; tests clear that list when they
        // need to count from a given point.
        return mc.getSoundManager().played.stream().filter(s -> s.sound() == sound).count();
    }

    private static String world() {
        // The world folder's name is used both to reopen the same world and to find its ledger
        // file.
        return mc.getSingleplayerServer().getWorldPath(LevelResource.ROOT).toAbsolutePath().normalize()
                .getFileName().toString();
    }

    private static Path ledger(String world) {
        // Each singleplayer world gets its own ledger, for example world "Test" maps to
        // lostandfound/sp_Test.json under the config dir.
        return FabricLoader.getInstance().getConfigDir().resolve("lostandfound/sp_" + world + ".json");
    }

    @Test
    void droppedDiamondIsTrackedUntilPickedUpWhileDirtIsNot() {
        playerDrops(Items.DIRT, 1);
        // A dirt drop adds no entry, while the diamond below adds exactly one.
        assertTrue(TRACKER.entries().isEmpty());
        ItemEntity drop = playerDrops(Items.DIAMOND, 1);
        LossEntry entry = onlyEntry();
        assertEquals(LossEntry.Origin.YOU_DROPPED, entry.origin);
        assertEquals(State.ON_GROUND, entry.state);
        assertEquals(LossTracker.ToastKind.DROPPED, TRACKER.toasts().getLast().kind());
        // A tracked drop plays the chime exactly once.
        assertEquals(1, played(SoundEvents.NOTE_BLOCK_CHIME));

        // The test waits out the throw pickup delay so playerTouch can take the item; one more
        // tick lets the tracker see it go.
        Host.tick(Host.THROW_PICKUP_DELAY);
        drop.playerTouch(Host.serverPlayer());
        Host.tick(1);
        assertEquals(State.RECOVERED, entry.state);
        assertEquals(LossTracker.ToastKind.RECOVERED, TRACKER.toasts().getLast().kind());
    }

    @Test
    void hudShowsTrackedEntryWithDistanceAndToasts() {
        playerDrops(Items.DIAMOND, 1);
        Host.movePlayer(0.5, 64, 12.5);
        Host.tick(5);
        TRACKER.setTarget(onlyEntry());
        List<String> texts = drawnTexts();
        assertTrue(texts.contains("Diamond"), texts.toString());
        // The HUD shows the target's distance to the moved player as the start of one text line.
        assertTrue(texts.stream().anyMatch(t -> t.startsWith("10 m")), texts.toString());
        assertTrue(texts.contains("1× Diamond"), texts.toString());
    }

    @Test
    void markersRiseOverTheTrackedEntryUnlessOff() {
        playerDrops(Items.DIAMOND, 1);
        LossEntry entry = onlyEntry();
        TRACKER.setTarget(entry);
        // Particles are cleared first so only those from the next three ticks count. Each of them
        // must lie within half a block of the entry in both x and z.
        mc.level.particles.clear();
        Host.tick(3);
        assertFalse(mc.level.particles.isEmpty());
        mc.level.particles.forEach(p -> assertTrue(Math.abs(p.x() - entry.x) < 0.5 && Math.abs(p.z() - entry.z) < 0.5, p.toString()));

        // With markers OFF, three more ticks must spawn none.
        LostAndFoundConfig.get().markerMode = LostAndFoundConfig.MarkerMode.OFF;
        mc.level.particles.clear();
        Host.tick(3);
        assertTrue(mc.level.particles.isEmpty());
    }

    @Test
    void ledgerComesBackOnRejoinWithTimesRebased() {
        playerDrops(Items.DIAMOND, 1);
        Host.tick(200);
        // Time left and age are read before disconnect so they can be compared after the reopen.
        long left = onlyEntry().ticksLeft(mc.level.getGameTime());
        long age = mc.level.getGameTime() - onlyEntry().createdTick;
        String world = world();
        mc.disconnect();

        Host.openWorld(world);
        Host.tick(1);
        // The reopened world's clock starts at 1, so saved times are rebased onto it. ticksLeft
        // stays the same, and createdTick becomes 1 - age; an age of 200 would give -199.
        assertEquals(1, mc.level.getGameTime());
        LossEntry entry = onlyEntry();
        // An entry loaded from file starts OFFSCREEN rather than ON_GROUND.
        assertEquals(State.OFFSCREEN, entry.state);
        assertEquals(Items.DIAMOND, entry.stack.getItem());
        assertEquals(left, entry.ticksLeft(1));
        assertEquals(1 - age, entry.createdTick);
    }

    @Test
    void vanishedItemsAreJudgedByWhatTheClientSaw() {
        // Phase 1: the player walks out of report range (48 blocks), so the client judges alone.
        ItemEntity lava = spawn(Items.DIAMOND, 3.5, 0.5);
        ItemEntity burning = spawn(Items.DIAMOND, -2.5, 0.5);
        ItemEntity onFire = spawn(Items.DIAMOND, 0.5, 3.5);
        ItemEntity falling = spawn(Items.DIAMOND, 0.5, -2.5);
        ItemEntity far = spawn(Items.DIAMOND, 2.5, 2.5);
        spawn(Items.DIAMOND, 8.5, 0.5); // beyond the 6-block near radius
        Host.tick(1);
        // Only the five drops within the near radius become entries, and they count as
        // NEARBY_DROP, not as the player's drops.
        assertEquals(5, TRACKER.entries().size());
        assertEquals(LossEntry.Origin.NEARBY_DROP, entryOf(lava).origin);

        // The player now stands 100 blocks away, so each cause must come from the client's last
        // view. The cues are a lava block at the item, fire ticks on it, a fire block under it,
        // and a position far below the world.
        Host.movePlayer(100.5, 64, 0.5);
        Host.serverLevel().setBlock(lava.blockPosition(), Blocks.LAVA);
        burning.remainingFireTicks = 100;
        Host.serverLevel().setBlock(onFire.blockPosition().below(), Blocks.FIRE);
        // The falling item is seen at y -70 for one tick before it moves to -130. Lava and falling
        // are removed by the host itself, the other three by discard.
        falling.setPos(0.5, -70, -2.5);
        Host.tick(1);
        burning.discard();
        onFire.discard();
        falling.setPos(0.5, -130, -2.5);
        far.discard();
        Host.tick(1);
        assertTrue(lava.isRemoved() && falling.isRemoved());
        assertEquals(Cause.LAVA, entryOf(lava).cause);
        assertEquals(Cause.FIRE, entryOf(burning).cause);
        assertEquals(Cause.FIRE, entryOf(onFire).cause);
        assertEquals(Cause.VOID, entryOf(falling).cause);
        assertEquals(State.LOST, entryOf(falling).state);
        // A cause the client judged alone stays unconfirmed.
        assertFalse(entryOf(lava).confirmed);
        // With no cue to go on and the player out of range, far stays OFFSCREEN rather than LOST.
        assertEquals(State.OFFSCREEN, entryOf(far).state);

        // Phase 2: back near the items; they vanish without a report.
        Host.movePlayer(0.5, 64, 0.5);
        ItemEntity taken = spawn(Items.DIAMOND, -3.5, -3.5);
        ItemEntity unknown = spawn(Items.DIAMOND, 3.5, 5.5);
        ItemEntity unloaded = spawn(Items.DIAMOND, -1.5, 4.5);
        ItemEntity kept = spawn(Items.EMERALD, 4.5, -3.5);
        ItemEntity merged = spawn(Items.EMERALD, 4.5, -2.5);
        Host.tick(1);
        assertEquals(10, TRACKER.entries().size());
        // Alex stands next to taken, so its silent vanish is blamed on Alex. unloaded sits in
        // chunk (-1, 0), now marked unloaded, so it stays OFFSCREEN. unknown has neither cue and
        // ends LOST with cause UNKNOWN.
        Host.addPlayer("Alex", -3.5, 64, -4.5);
        Host.serverLevel().unloadedChunks().add(new ChunkPos(-1, 0));
        Stream.of(taken, unknown, unloaded, merged).forEach(TrackerTest::vanishSilently);
        // kept's stack grows to 2 as merged vanishes: one entry goes, leaving 9, and kept stays
        // ON_GROUND with count 2.
        kept.getItem().setCount(2);
        Host.tick(1);
        assertEquals(Cause.TAKEN, entryOf(taken).cause);
        assertEquals("Alex", entryOf(taken).culprit);
        assertEquals(Cause.UNKNOWN, entryOf(unknown).cause);
        assertEquals(State.LOST, entryOf(unknown).state);
        assertEquals(State.OFFSCREEN, entryOf(unloaded).state);
        assertEquals(9, TRACKER.entries().size());
        assertEquals(2, entryOf(kept).stack.getCount());
        assertEquals(State.ON_GROUND, entryOf(kept).state);

        // A late server report corrects a lost entry without a second toast or sound.
        mc.getSoundManager().played.clear();
        // The report is handed straight to the client's receiver; it must correct cause and
        // confirmed while adding no sound.
        ClientPlayNetworking.receive(mc, new LossReportPayload(unknown.getId(), LossReportPayload.Reason.LAVA, ""));
        Host.tick(1);
        assertEquals(Cause.LAVA, entryOf(unknown).cause);
        assertTrue(entryOf(unknown).confirmed);
        assertTrue(mc.getSoundManager().played.isEmpty());

        // Phase 3: each active entry is warned once; the stack despawns, the offscreen ones expire.
        Host.tick(ItemEntity.LIFETIME);
        // Three bells are expected over a full item lifetime. kept despawns with its stack and far
        // expires as DESPAWN, until no entry is left unfinished.
        assertEquals(3, played(SoundEvents.NOTE_BLOCK_BELL));
        assertEquals(Cause.DESPAWN, entryOf(kept).cause);
        assertEquals(Cause.DESPAWN, entryOf(far).cause);
        assertEquals(State.LOST, entryOf(unloaded).state);
        assertTrue(TRACKER.entries().stream().allMatch(e -> e.state == State.LOST));

        // Phase 4: only the newest finished entries stay.
        List<Integer> newest = TRACKER.entries().stream().map(e -> -e.serial).sorted().limit(3).map(s -> -s).toList();
        LostAndFoundConfig.get().maxHistory = 3;
        // One tick is enough for the new limit to trim the ledger, oldest serials first.
        Host.tick(1);
        assertEquals(newest, TRACKER.entries().stream().map(e -> e.serial).sorted((a, b) -> b - a).toList());
    }

    @Test
    void storeExpiresOverdueEntriesSurvivesBadFilesAndSkipsMultiplayer() throws Exception {
        playerDrops(Items.DIAMOND, 1);
        String world = world();
        mc.disconnect();
        Path file = ledger(world);
        // Setting every saved remaining to 0 makes the entry overdue, so the reopened world loads
        // it already LOST by DESPAWN.
        Files.writeString(file, Files.readString(file).replaceAll("\"remaining\": \\d+", "\"remaining\": 0"));
        Host.openWorld(world);
        Host.tick(1);
        assertEquals(State.LOST, onlyEntry().state);
        assertEquals(Cause.DESPAWN, onlyEntry().cause);
        assertTrue(TRACKER.toasts().isEmpty()); // loaded as lost, not judged lost anew

        mc.disconnect();
        // An unparseable ledger must give an empty ledger on reopen, not a failure.
        Files.writeString(file, "{ not a ledger");
        Host.openWorld(world);
        Host.tick(1);
        assertTrue(TRACKER.entries().isEmpty());

        // In multiplayer, the test ticks and adds an item near the player, yet no entry appears
        // and the folder listing stays as before, so no ledger file is written.
        Host.joinServer();
        List<Path> before;
        try (Stream<Path> files = Files.list(file.getParent())) {
            before = files.sorted().toList();
        }
        Host.tick(31);
        mc.level.addEntity(new ItemEntity(mc.level, 0.5, 64, 2, new ItemStack(Items.DIAMOND)));
        Host.tick(600);
        assertTrue(TRACKER.entries().isEmpty());
        mc.disconnect();
        try (Stream<Path> files = Files.list(file.getParent())) {
            assertEquals(before, files.sorted().toList());
        }
    }
}
