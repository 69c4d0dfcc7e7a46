/* Stand-in for the host (Minecraft), written from the mod's calls. */
package net.minecraft.core.component;

public record DataComponentType<T>(String id) {
}
