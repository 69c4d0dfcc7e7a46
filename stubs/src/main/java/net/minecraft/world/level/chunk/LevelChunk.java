/* Stand-in for the host (Minecraft): a loaded 16 x 16 column of a level. */
package net.minecraft.world.level.chunk;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LevelChunk extends ChunkAccess {
    private final Level level;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos);
        this.level = level;
    }

    /**
     * Returns a fresh filtered copy here, while Minecraft returns the chunk's own live map.
     */
    public Map<BlockPos, BlockEntity> getBlockEntities() {
        Map<BlockPos, BlockEntity> inChunk = new LinkedHashMap<>();
        level.blockEntities().forEach((p, e) -> {
            if (p.getX() >> 4 == pos.x() && p.getZ() >> 4 == pos.z()) {
                inChunk.put(p, e);
            }
        });
        return inChunk;
    }
}
