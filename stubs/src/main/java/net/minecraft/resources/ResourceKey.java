/* Stand-in for the host (Minecraft), written from the mod's calls. */
package net.minecraft.resources;

public record ResourceKey<T>(Identifier identifier) {
}
