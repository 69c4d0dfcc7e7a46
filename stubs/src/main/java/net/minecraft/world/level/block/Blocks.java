/* Stand-in for the host (Minecraft): a few blocks. */
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public final class Blocks {
    /**
     * These fields are states, while Minecraft's hold Block objects.
     */
    public static final BlockState AIR = new BlockState("minecraft:air");
    public static final BlockState STONE = new BlockState("minecraft:stone");
    public static final BlockState FIRE = new BlockState("minecraft:fire");
    public static final BlockState LAVA = new BlockState("minecraft:lava");
    public static final BlockState CHEST = new BlockState("minecraft:chest");

    private Blocks() {
    }
}
