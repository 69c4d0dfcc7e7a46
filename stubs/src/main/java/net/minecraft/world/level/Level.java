/* Stand-in for the host (Minecraft): blocks, block entities, loaded chunks and entities of one
 * dimension. A client level shares the world data of the server level it mirrors. */
package net.minecraft.world.level;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;

public abstract class Level {
    private static final ResourceKey<Level> OVERWORLD =
            new ResourceKey<>(Identifier.fromNamespaceAndPath("minecraft", "overworld"));

    private final boolean clientSide;
    private final Map<BlockPos, BlockState> blocks;
    private final Map<BlockPos, BlockEntity> blockEntities;
    private final Set<ChunkPos> unloaded;
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final ChunkSource chunkSource = new ChunkSource(this);
    private final RandomSource random = new RandomSource(42L);
    private final RegistryAccess registryAccess = new RegistryAccess();
    private long gameTime;

    protected Level(boolean clientSide, Level shared) {
        this.clientSide = clientSide;
        blocks = shared == null ? new HashMap<>() : shared.blocks;
        blockEntities = shared == null ? new LinkedHashMap<>() : shared.blockEntities;
        unloaded = shared == null ? new HashSet<>() : shared.unloaded;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public long getGameTime() {
        return gameTime;
    }

    /** Host. */
    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    /**
     * Fixed at -64 for every level in this stub, while in Minecraft it comes from the dimension
     * type.
     */
    public int getMinY() {
        return -64;
    }

    /**
     * Always the overworld in this stub, whatever the level.
     */
    public ResourceKey<Level> dimension() {
        return OVERWORLD;
    }

    public RandomSource getRandom() {
        return random;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR);
    }

    /** Host: sets a block; a chest brings its block entity. */
    public void setBlock(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
        blockEntities.remove(pos);
        // Only a chest gets a block entity in this stub, while in Minecraft every block that has
        // one, such as a furnace, gets it.
        if (state == Blocks.CHEST) {
            blockEntities.put(pos, new ChestBlockEntity());
        }
    }

    /** Host. */
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** Host. */
    public Map<BlockPos, BlockEntity> blockEntities() {
        return blockEntities;
    }

    /** Host: the chunks that are not loaded. */
    public Set<ChunkPos> unloadedChunks() {
        return unloaded;
    }

    public ChunkSource getChunkSource() {
        return chunkSource;
    }

    public boolean hasChunkAt(BlockPos pos) {
        return chunkSource.hasChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    /** Host. */
    public void addEntity(Entity entity) {
        entities.put(entity.getId(), entity);
    }

    /** Host: called when an entity is discarded. */
    public void removeEntity(Entity entity) {
        entities.remove(entity.getId());
    }

    /** Host. */
    public Entity getEntity(int id) {
        return entities.get(id);
    }

    /** Host. */
    public Collection<Entity> entities() {
        return entities.values();
    }
}
