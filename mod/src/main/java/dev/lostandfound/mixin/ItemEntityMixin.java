/*
 * Gives each item entity a memory of the last damage source and the last player touch, each
 * stamped with the level's game time. The two head injections write these through the record
 * methods, and the getters hand them back, through the interface, to the removal-time attribution,
 * which compares the stamps against the current tick.
 */
package dev.lostandfound.mixin;

import dev.lostandfound.server.ItemEntityLossData;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemEntity.class)
public abstract class ItemEntityMixin implements ItemEntityLossData {

    /**
     * Null until the first hit; each new hit overwrites the previous source.
     */
    @Unique private DamageSource lostandfound$lastDamage;
    /**
     * Long.MIN_VALUE marks that no damage has been recorded yet.
     */
    @Unique private long lostandfound$lastDamageTick = Long.MIN_VALUE;
    @Unique private String lostandfound$toucher;
    /**
     * Long.MIN_VALUE marks that no player has touched the item yet.
     */
    @Unique private long lostandfound$touchTick = Long.MIN_VALUE;

    /**
     * Runs before vanilla's own checks, so a hit is recorded even if the method then ignores it.
     */
    @Inject(method = "hurtServer", at = @At("HEAD"))
    private void lostandfound$trackDamage(ServerLevel level, DamageSource source, float amount,
                                          CallbackInfoReturnable<Boolean> cir) {
        lostandfound$recordDamage(source, level.getGameTime());
    }

    @Inject(method = "playerTouch", at = @At("HEAD"))
    private void lostandfound$trackTouch(Player player, CallbackInfo ci) {
        ItemEntity self = (ItemEntity) (Object) this;
        // Only server-side touches are stored, so the stamp matches the server tick the removal
        // check uses.
        if (!self.level().isClientSide()) {
            lostandfound$recordTouch(player.getName().getString(), self.level().getGameTime());
        }
    }

    @Override
    public void lostandfound$recordDamage(DamageSource source, long gameTime) {
        this.lostandfound$lastDamage = source;
        this.lostandfound$lastDamageTick = gameTime;
    }

    @Override
    public void lostandfound$recordTouch(String playerName, long gameTime) {
        this.lostandfound$toucher = playerName;
        this.lostandfound$touchTick = gameTime;
    }

    @Override
    public DamageSource lostandfound$lastDamage() {
        return lostandfound$lastDamage;
    }

    @Override
    public long lostandfound$lastDamageTick() {
        return lostandfound$lastDamageTick;
    }

    @Override
    public String lostandfound$toucher() {
        return lostandfound$toucher;
    }

    @Override
    public long lostandfound$touchTick() {
        return lostandfound$touchTick;
    }
}
