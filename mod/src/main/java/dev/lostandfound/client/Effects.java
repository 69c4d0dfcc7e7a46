/*
 * Turns tracker events and state into client-side feedback. playSound maps a toast kind, and for
 * lost items their cause, to a UI sound, while tickMarkers spawns particle beams over tracked
 * drops. tickMarkers reads the marker mode from LostAndFoundConfig and entries from
 * LossTracker.INSTANCE. It does nothing when markers are OFF or there is no level or player, and
 * it works only on every third game tick. Markers are drawn only in the player's dimension and
 * within 72 blocks.
 */
package dev.lostandfound.client;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;

/**
 * Alerts and world markers: sounds on toast events, and a particle beam over
 * tracked items.
 */
final class Effects {

    /**
     * Markers farther than this many blocks from the player are skipped.
     */
    private static final double MAX_DISTANCE = 72;
    /**
     * In ALL mode, at most this many non-target entries get markers, nearest first.
     */
    private static final int MAX_MARKERS = 6;

    private Effects() {
    }

    /** Plays the alert sound matching a toast kind. */
    static void playSound(LossTracker.ToastKind kind, LossEntry.Cause cause) {
        Minecraft mc = Minecraft.getInstance();
        // The second argument to forUI is the pitch; each kind gets its own sound so the alerts
        // can be told apart by ear.
        switch (kind) {
            case DROPPED -> mc.getSoundManager()
                    .play(SimpleSoundInstance.forUI(SoundEvents.NOTE_BLOCK_CHIME, 1.5f));
            case RECOVERED -> mc.getSoundManager()
                    .play(SimpleSoundInstance.forUI(SoundEvents.EXPERIENCE_ORB_PICKUP, 1.25f));
            case WARNING -> mc.getSoundManager()
                    .play(SimpleSoundInstance.forUI(SoundEvents.NOTE_BLOCK_BELL, 1));
            case LOST -> {
                // Only LOST looks at the cause: burned items get a hiss, and any other loss gets a
                // low bass note at pitch 0.55.
                if (cause == LossEntry.Cause.LAVA || cause == LossEntry.Cause.FIRE) {
                    mc.getSoundManager()
                            .play(SimpleSoundInstance.forUI(SoundEvents.LAVA_EXTINGUISH, 1));
                } else {
                    mc.getSoundManager()
                            .play(SimpleSoundInstance.forUI(SoundEvents.NOTE_BLOCK_BASS, 0.55f));
                }
            }
        }
    }

    /**
     * Draws rising particles over the tracked item (and nearby active items in
     * ALL mode). Urgent items get a flame ring at their base.
     */
    static void tickMarkers(Minecraft mc) {
        ClientLevel level = mc.level;
        LocalPlayer player = mc.player;
        LostAndFoundConfig.MarkerMode mode = LostAndFoundConfig.get().markerMode;
        if (level == null || player == null || mode == LostAndFoundConfig.MarkerMode.OFF) return;
        long now = level.getGameTime();
        // Spawning on one tick in three (0, 3, 6…) cuts the particle count to a third.
        if (now % 3 != 0) return;

        // Compared with each entry's dimension in the loop below.
        String dimension = level.dimension().identifier().toString();
        RandomSource random = level.getRandom();

        List<LossEntry> markers = new ArrayList<>();
        // The tracked target is drawn in every mode except OFF, even if it is no longer active.
        LossEntry target = LossTracker.INSTANCE.target();
        if (target != null) markers.add(target);
        if (mode == LostAndFoundConfig.MarkerMode.ALL) {
            // The identity check keeps the target from being added twice; only active entries are
            // candidates, sorted by squared distance to the player.
            LossTracker.INSTANCE.entries().stream()
                    .filter(e -> e != target && e.state.isActive())
                    .sorted(Comparator.comparingDouble(e -> player.position().distanceToSqr(e.x, e.y, e.z)))
                    .limit(MAX_MARKERS)
                    .forEach(markers::add);
        }

        for (LossEntry entry : markers) {
            if (!entry.dimension.equals(dimension)) continue;
            double distance = Math.sqrt(player.position().distanceToSqr(entry.x, entry.y, entry.z));
            if (distance > MAX_DISTANCE) continue;

            // Beam height grows with distance so far markers stay visible: 2.5 + d/5. For example,
            // 30 blocks gives 8.5, and the height stays capped at 14 from 57.5 blocks on.
            double height = Math.min(14.0, 2.5 + distance / 5.0);
            // An active item with fewer than 600 ticks left (30 seconds at the normal 20 ticks per
            // second) counts as urgent.
            boolean urgent = entry.state.isActive() && entry.ticksLeft(now) < 600L;

            SimpleParticleType column;
            SimpleParticleType orbit;
            // Inactive entries can only arrive here as the target; they use soul fire for both the
            // column and the ring.
            if (!entry.state.isActive()) {
                column = ParticleTypes.SOUL_FIRE_FLAME;
                orbit = ParticleTypes.SOUL_FIRE_FLAME;
            } else if (urgent) {
                column = ParticleTypes.END_ROD;
                orbit = ParticleTypes.FLAME;
            } else {
                column = ParticleTypes.END_ROD;
                orbit = ParticleTypes.END_ROD;
            }

            // A slow rising column...
            for (int i = 0; i < 3; i++) {
                // Each column particle starts at a random height along the beam, shifted up to
                // 0.075 blocks sideways, and drifts upward at 0.02 to 0.04.
                double y = entry.y + 0.2 + random.nextDouble() * height;
                level.addParticle(column,
                        entry.x + (random.nextDouble() - 0.5) * 0.15,
                        y,
                        entry.z + (random.nextDouble() - 0.5) * 0.15,
                        0, 0.02 + random.nextDouble() * 0.02, 0);
            }
            // ...plus a ring at the item's base.
            double angle = random.nextDouble() * Math.PI * 2;
            // One ring particle per firing, at a random angle on a 0.45-block circle; over
            // successive firings these trace the ring.
            level.addParticle(orbit,
                    entry.x + Math.cos(angle) * 0.45,
                    entry.y + 0.1,
                    entry.z + Math.sin(angle) * 0.45,
                    0, 0.01, 0);
        }
    }
}
