/* Stand-in for the host (Minecraft), written from the mod's calls. */
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockTags {
    public static final TagKey<BlockState> FIRE = new TagKey<>("minecraft:fire", Set.of(Blocks.FIRE));

    private BlockTags() {
    }
}
