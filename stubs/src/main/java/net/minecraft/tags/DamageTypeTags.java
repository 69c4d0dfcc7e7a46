/* Stand-in for the host (Minecraft), written from the mod's calls. */
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;

public final class DamageTypeTags {
    /**
     * The game's is_fire tag also holds types such as hot_floor.
     */
    public static final TagKey<DamageType> IS_FIRE =
            new TagKey<>("minecraft:is_fire", Set.of(DamageTypes.IN_FIRE, DamageTypes.ON_FIRE, DamageTypes.LAVA));
    public static final TagKey<DamageType> IS_EXPLOSION =
            new TagKey<>("minecraft:is_explosion", Set.of(DamageTypes.EXPLOSION));

    private DamageTypeTags() {
    }
}
