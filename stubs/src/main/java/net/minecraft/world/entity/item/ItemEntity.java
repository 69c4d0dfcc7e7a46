/* Stand-in for the host (Minecraft): a stack on the ground with 5 health, a pickup delay and an age;
 * lava, fire, the void and age 6000 end it. */
package net.minecraft.world.entity.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    public static final int LIFETIME = 6000;

    private ItemStack item;
    private int age;
    private float health = 5.0F;
    /** Host: ticks before a player can pick the stack up. */
    public int pickupDelay;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        this(level, nextId(), x, y, z, item);
    }

    /** Host: an item entity with a given id. */
    public ItemEntity(Level level, int id, double x, double y, double z, ItemStack item) {
        super(level, id);
        this.item = item;
        setPos(x, y, z);
    }

    public ItemStack getItem() {
        return item;
    }

    public int getAge() {
        return age;
    }

    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isRemoved()) {
            return false;
        }
        health -= amount;
        if (health <= 0) {
            discard();
        }
        return true;
    }

    /** A player touching the stack picks up what fits in the inventory, once the delay is over. */
    public void playerTouch(Player player) {
        if (level.isClientSide() || pickupDelay > 0 || isRemoved()) {
            return;
        }
        if (player.getInventory().add(item) && item.isEmpty()) {
            discard();
        }
    }

    /** Host: one server tick. */
    public void tick() {
        ServerLevel server = (ServerLevel) level;
        age++;
        if (pickupDelay > 0) {
            pickupDelay--;
        }
        if (isInLava()) {
            remainingFireTicks = 300;
            hurtServer(server, new DamageSource(DamageTypes.LAVA), 4.0F);
        } else if (level.getBlockState(blockPosition()).is(BlockTags.FIRE)) {
            remainingFireTicks = Math.max(remainingFireTicks, 160);
            hurtServer(server, new DamageSource(DamageTypes.IN_FIRE), 1.0F);
        } else if (remainingFireTicks > 0 && --remainingFireTicks % 20 == 0) {
            hurtServer(server, new DamageSource(DamageTypes.ON_FIRE), 1.0F);
        }
        if (getY() < level.getMinY() - 64 || age >= LIFETIME) {
            discard();
        }
    }

    @Override
    public Entity copyFor(Level other) {
        return new ItemEntity(other, getId(), getX(), getY(), getZ(), item.copy());
    }

    @Override
    public void syncFrom(Entity other) {
        super.syncFrom(other);
        ItemEntity server = (ItemEntity) other;
        item = server.item.copy();
        age = server.age;
    }
}
