package dev.lostandfound.server;

import net.minecraft.world.damagesource.DamageSource;

/**
 * Duck-interface stamped onto every {@link net.minecraft.world.entity.item.ItemEntity}: the server's
 * Mixin records what damaged or touched the entity, and the report pass reads that to work out the
 * deletion cause.
 */
public interface ItemEntityLossData {

    /**
     * The lostandfound$ prefix keeps these members from clashing with ItemEntity's own. Ticks are
     * level game times.
     */
    void lostandfound$recordDamage(DamageSource source, long gameTime);

    void lostandfound$recordTouch(String playerName, long gameTime);

    DamageSource lostandfound$lastDamage();

    long lostandfound$lastDamageTick();

    String lostandfound$toucher();

    long lostandfound$touchTick();
}
