package dev.lostandfound.server;

import dev.lostandfound.net.LossReportPayload;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.item.ItemEntity;

/**
 * Server-side cause attribution. Vanilla silently deletes item entities (void, lava, fire, cactus,
 * explosions), so by the time an entity vanishes the client can no longer tell <em>why</em> it's
 * gone. We capture the cause here, at the removal boundary, and report it to nearby players.
 *
 * <p>Decaying by age reports nothing.
 */
public final class ItemLossReporter {

    /** Horizontal radius within which players receive a report. */
    private static final double REPORT_RADIUS = 48.0;

    /** Recorded damage only counts as the cause if it happened within this many ticks. */
    private static final long DAMAGE_WINDOW_TICKS = 40L;

    /** Vanilla despawns unattended drops at 6000 ticks; such deaths are silent, nothing to report. */
    private static final int DESPAWN_AGE = 6000;

    /** Hard ceiling on reports per tick, so a mass-discard (a piston farm) can't flood the wire. */
    private static final int MAX_REPORTS_PER_TICK = 64;

    /**
     * The budget is shared by all levels and keyed by game time, resetting whenever the tick
     * changes.
     */
    private static long budgetTick = Long.MIN_VALUE;
    private static int budgetUsed;

    private ItemLossReporter() {}

    public static void onItemRemoved(ItemEntity item, ServerLevel level) {
        LossReportPayload.Reason reason;
        String culprit = "";
        ItemEntityLossData data = (ItemEntityLossData) item;
        long now = level.getGameTime();

        // A touch counts only on the tick of removal. Touches on earlier ticks that did not pick
        // the item up are ignored.
        if (data.lostandfound$toucher() != null && data.lostandfound$touchTick() == now) {
            reason = LossReportPayload.Reason.PICKED_UP;
            culprit = data.lostandfound$toucher();
        } else if (data.lostandfound$lastDamage() != null
                && now - data.lostandfound$lastDamageTick() <= DAMAGE_WINDOW_TICKS
                && item.getAge() < DESPAWN_AGE) {
            reason = fromDamage(data.lostandfound$lastDamage());
        } else if (item.getY() < level.getMinY() - 64) {
            reason = LossReportPayload.Reason.VOID;
        } else if (item.getAge() >= DESPAWN_AGE) {
            // Decayed naturally — there's nothing to explain.
            return;
        } else if (item.getItem().isEmpty()) {
            return;
        } else {
            // Gone with no originating damage event: discarded or unloaded — unexplainable, but
            // someone watching can still be told it happened.
            reason = LossReportPayload.Reason.OTHER;
        }

        // The budget is spent only once a cause is found, so silent removals never use it up.
        if (!takeBudget(now)) return;

        LossReportPayload payload = new LossReportPayload(item.getId(), reason, culprit);
        for (ServerPlayer player : level.players()) {
            double dx = player.getX() - item.getX();
            double dz = player.getZ() - item.getZ();
            // Only horizontal distance counts, compared squared. Only players in this level are
            // checked.
            if (dx * dx + dz * dz <= REPORT_RADIUS * REPORT_RADIUS
                    && ServerPlayNetworking.canSend(player, LossReportPayload.TYPE)) {
                ServerPlayNetworking.send(player, payload);
            }
        }
    }

    private static LossReportPayload.Reason fromDamage(DamageSource src) {
        // Lava is checked first because it also counts as fire.
        if (src.is(DamageTypes.LAVA)) return LossReportPayload.Reason.LAVA;
        if (src.is(DamageTypeTags.IS_FIRE)) return LossReportPayload.Reason.FIRE;
        if (src.is(DamageTypeTags.IS_EXPLOSION)) return LossReportPayload.Reason.EXPLOSION;
        if (src.is(DamageTypes.CACTUS)) return LossReportPayload.Reason.CACTUS;
        return LossReportPayload.Reason.OTHER;
    }

    private static boolean takeBudget(long tick) {
        if (tick != budgetTick) {
            budgetTick = tick;
            budgetUsed = 0;
        }
        // Post-increment lets calls 1–64 in a tick through and refuses the 65th onward.
        return budgetUsed++ < MAX_REPORTS_PER_TICK;
    }
}
