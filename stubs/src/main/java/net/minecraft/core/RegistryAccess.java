/* Stand-in for the host (Minecraft), written from the mod's calls. */
package net.minecraft.core;

import com.mojang.serialization.DynamicOps;

import net.minecraft.resources.RegistryOps;

public final class RegistryAccess {
    public <T> RegistryOps<T> createSerializationContext(DynamicOps<T> ops) {
        return new RegistryOps<>(ops);
    }
}
