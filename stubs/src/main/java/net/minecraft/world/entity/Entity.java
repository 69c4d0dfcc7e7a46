/* Stand-in for the host (Minecraft): an id, a level, a position and a fire timer. */
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int id;
    private final UUID uuid = UUID.randomUUID();
    protected final Level level;
    private double x;
    private double y;
    private double z;
    private boolean removed;
    public int tickCount;
    /** Host: ticks left burning. */
    public int remainingFireTicks;

    protected Entity(Level level, int id) {
        this.level = level;
        this.id = id;
    }

    /** Host: a fresh entity id. */
    public static int nextId() {
        return NEXT_ID.getAndIncrement();
    }

    /** Host: a copy of this entity, with the same id, for another level. */
    public abstract Entity copyFor(Level other);

    /** Host: takes over the state of the same entity in another level. */
    public void syncFrom(Entity other) {
        setPos(other.x, other.y, other.z);
        remainingFireTicks = other.remainingFireTicks;
        tickCount = other.tickCount;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position());
    }

    /** Host. */
    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public boolean isRemoved() {
        return removed;
    }

    /** Host: removes the entity from its level. */
    public void discard() {
        if (!removed) {
            removed = true;
            level.removeEntity(this);
        }
    }

    public boolean isInLava() {
        return level.getBlockState(blockPosition()) == Blocks.LAVA;
    }

    public boolean isOnFire() {
        return remainingFireTicks > 0;
    }
}
