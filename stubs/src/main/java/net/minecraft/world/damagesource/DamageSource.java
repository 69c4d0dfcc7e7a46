/* Stand-in for the host (Minecraft), written from the mod's calls. */
package net.minecraft.world.damagesource;

import net.minecraft.tags.TagKey;

public record DamageSource(DamageType type) {

    public boolean is(DamageType other) {
        return type.equals(other);
    }

    public boolean is(TagKey<DamageType> tag) {
        return tag.values().contains(type);
    }
}
