/* Stand-in for the host (Minecraft), written from the mod's calls. */
package net.minecraft.world.level.storage;

public record LevelResource(String id) {
    public static final LevelResource ROOT = new LevelResource(".");
}
