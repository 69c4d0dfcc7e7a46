/* Stand-in for the host (Minecraft), written from the mod's calls. */
package net.minecraft.world.damagesource;

/**
 * The game's constants are ResourceKey<DamageType>, not DamageType values.
 */
public final class DamageTypes {
    public static final DamageType LAVA = new DamageType("minecraft:lava");
    public static final DamageType IN_FIRE = new DamageType("minecraft:in_fire");
    public static final DamageType ON_FIRE = new DamageType("minecraft:on_fire");
    public static final DamageType EXPLOSION = new DamageType("minecraft:explosion");
    public static final DamageType CACTUS = new DamageType("minecraft:cactus");

    private DamageTypes() {
    }
}
