package dev.lostandfound.client;

import net.minecraft.world.item.ItemStack;

/**
 * One lost stack, tracked on the client.
 */
public final class LossEntry {

    public enum Origin {
        /** The local player dropped it. */
        YOU_DROPPED,
        /** First seen as a nearby item. */
        NEARBY_DROP
    }

    public enum State {
        /** Known and on the ground. */
        ON_GROUND,
        /** Active but not currently loaded. */
        OFFSCREEN,
        /** No longer alive in the world - the player picked it up. */
        RECOVERED,
        /** Destroyed or despawned. */
        LOST;

        /**
         * Active entries are the ones still waiting to be found. The store saves both active
         * states as OFFSCREEN and turns an active entry with no time left into LOST on load.
         */
        public boolean isActive() {
            return this == ON_GROUND || this == OFFSCREEN;
        }
    }

    /**
     * Saved by name(), not by key. Renaming a constant makes valueOf fail on load, which discards
     * the whole saved ledger.
     */
    public enum Cause {
        NONE("none"),
        LAVA("lava"),
        FIRE("fire"),
        VOID("void"),
        DESPAWN("despawn"),
        EXPLOSION("explosion"),
        CACTUS("cactus"),
        TAKEN("taken"),
        UNKNOWN("unknown");

        public final String key;

        Cause(String key) {
            this.key = key;
        }
    }

    public final int serial;
    public final Origin origin;
    public final String dimension;
    public final long createdTick;
    public final long expireTick;

    public ItemStack stack;
    public State state = State.ON_GROUND;
    public Cause cause = Cause.NONE;
    /** Display name of whatever last damaged the item. */
    public String culprit = "";
    /** Entity id while it was loaded, or -1. */
    public int entityId;
    public double x;
    public double y;
    public double z;
    /** Distance to the player last tick. */
    public double lastDistance;
    /** The entity was seen to actually fall into lava (not merely stand near it). */
    public boolean seenInLava;
    public boolean seenOnFire;
    public boolean warned;
    /** At least one observable signal agreed. */
    public boolean confirmed;

    LossEntry(int serial, Origin origin, String dimension, long createdTick, long expireTick,
            ItemStack stack, int entityId, double x, double y, double z) {
        this.serial = serial;
        this.origin = origin;
        this.dimension = dimension;
        this.createdTick = createdTick;
        this.expireTick = expireTick;
        this.stack = stack;
        this.entityId = entityId;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Clamped at zero, so an overdue entry reports 0 rather than a negative count: expireTick 1000
     * at now 1200 gives 0.
     */
    public long ticksLeft(long now) {
        return Math.max(0, expireTick - now);
    }
}
