/* Stand-in for the host (Minecraft): every chunk is loaded unless the host unloaded it. */
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.status.ChunkStatus;

public class ChunkSource {
    private final Level level;

    public ChunkSource(Level level) {
        this.level = level;
    }

    public boolean hasChunk(int x, int z) {
        return !level.unloadedChunks().contains(new ChunkPos(x, z));
    }

    /** The chunk, or null when it is not loaded and {@code load} is false. */
    public ChunkAccess getChunk(int x, int z, ChunkStatus status, boolean load) {
        if (load) {
            level.unloadedChunks().remove(new ChunkPos(x, z));
        }
        return hasChunk(x, z) ? new LevelChunk(level, new ChunkPos(x, z)) : null;
    }
}
