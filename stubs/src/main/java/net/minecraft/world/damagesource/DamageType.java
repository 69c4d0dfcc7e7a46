/* Stand-in for the host (Minecraft), written from the mod's calls. */
package net.minecraft.world.damagesource;

public record DamageType(String id) {
}
