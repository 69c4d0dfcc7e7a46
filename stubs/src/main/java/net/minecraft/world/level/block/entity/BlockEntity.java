/* Stand-in for the host (Minecraft), written from the mod's calls. */
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
