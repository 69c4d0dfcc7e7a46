/*
 * Runs a server-side storage search and registers the networking it needs, alongside the
 * loss-report payload and the item-unload hook. Each search request is queued on the server.
 * There, search throttles the player, resolves the requested ids to registry items, scans
 * containers in loaded chunks around the player and replies with one SearchResults payload.
 * LAST_SEARCH is the only state kept between requests. The request and result decoders clamp each
 * count they read, so decoded lists stay bounded.
 */
package dev.lostandfound;

import dev.lostandfound.net.LossReportPayload;
import dev.lostandfound.server.ItemLossReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common entry point: registers the networking payloads and the server-side storage search.
 */
public final class LostAndFound implements ModInitializer {
  /** Mod id. */
  public static final String MOD_ID = "lostandfound";
  public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
  /**
   * Block radius used for each search; the receiver passes this value, not the radius field
   * carried by the request.
   */
  public static final int SEARCH_RADIUS = 64;

  /**
   * Caps how many ContainerMatch entries search collects and how many the results decoder will
   * read.
   */
  private static final int MAX_RESULTS = 32;
  /**
   * Holds the tickCount of each player's most recent request, keyed by UUID, written on every call
   * whether the request is served or refused.
   */
  private static final ConcurrentHashMap<UUID, Integer> LAST_SEARCH = new ConcurrentHashMap<>();

  @Override public void onInitialize() {
    // Server → client loss report payload.
    PayloadTypeRegistry.clientboundPlay().register(LossReportPayload.TYPE, LossReportPayload.CODEC);
    // Item entities leaving a server level are reported to nearby players with their cause.
    ServerEntityEvents.ENTITY_UNLOAD.register((entity, level) -> {
      if (entity instanceof ItemEntity item) ItemLossReporter.onItemRemoved(item, level);
    });
    PayloadTypeRegistry.serverboundPlay().register(SearchRequest.TYPE, SearchRequest.CODEC);
    PayloadTypeRegistry.clientboundPlay().register(SearchResults.TYPE, SearchResults.CODEC);
    // execute queues the search as a task on the server, so the level and block entities are read
    // from there.
    ServerPlayNetworking.registerGlobalReceiver(SearchRequest.TYPE, (payload, context) ->
        context.server().execute(() -> search(context.player().level(), context.player().blockPosition(), payload.itemIds(), SEARCH_RADIUS, context.player())));
    LOGGER.info("Lost & Found server search endpoint ready (fixed {} block radius).", SEARCH_RADIUS);
  }

  private static void search(ServerLevel level, BlockPos origin, List<String> rawIds, int radius, ServerPlayer player) {
    int now = player.tickCount;
    // One search per player every 40 ticks; earlier requests get an empty result.
    Integer last = LAST_SEARCH.put(player.getUUID(), now);
    // put stores now before the check, so a refused request also restarts the wait; e.g. last 100,
    // now 130 gives 30 < 40 and an empty reply, and the earliest accepted tick becomes 170.
    if (last != null && now - last < 40) { ServerPlayNetworking.send(player, new SearchResults(List.of(), 0)); return; }
    // Ids that fail to parse or are absent from the item registry are dropped; a repeated id stays
    // in the list and is counted once per repeat.
    List<Item> wanted = rawIds.stream()
        .map(Identifier::tryParse)
        .filter(id -> id != null && BuiltInRegistries.ITEM.containsKey(id))
        .map(BuiltInRegistries.ITEM::getValue)
        .toList();
    if (wanted.isEmpty()) { ServerPlayNetworking.send(player, new SearchResults(List.of(), 0)); return; }

    ChunkPos center = new ChunkPos(origin.getX() >> 4, origin.getZ() >> 4);
    List<ContainerMatch> matches = new ArrayList<>();
    int itemCount = 0;
    // Rounds the block radius up to whole chunks: (64 + 15) >> 4 = 4, giving a 9 x 9 grid of 81
    // chunks around the player's chunk; corners outside the radius are removed by the distance
    // test below.
    int chunkRadius = (radius + 15) >> 4;
    for (int cx = center.x() - chunkRadius; cx <= center.x() + chunkRadius; cx++)
      for (int cz = center.z() - chunkRadius; cz <= center.z() + chunkRadius; cz++) {
        // With load set to false, chunks not already loaded are neither loaded nor generated; they
        // come back as non-LevelChunk and are skipped.
        ChunkAccess loadedChunk = level.getChunkSource().getChunk(cx, cz, ChunkStatus.FULL, false);
        if (!(loadedChunk instanceof LevelChunk chunk)) continue;
        for (Map.Entry<BlockPos, BlockEntity> entry : chunk.getBlockEntities().entrySet()) {
          BlockPos pos = entry.getKey();
          // Compares squared distances between block centres, so with radius 64 the limit is 4096.
          if (pos.distToCenterSqr(origin.getX() + 0.5, origin.getY() + 0.5, origin.getZ() + 0.5) > (double)radius * radius) continue;
          if (!(entry.getValue() instanceof Container container)) continue;
          List<ItemAmount> contents = new ArrayList<>();
          for (Item item : wanted) {
            int foundHere = 0;
            // Sums the wanted item over every slot, so split stacks in one container add up into a
            // single ItemAmount.
            for (int slot = 0; slot < container.getContainerSize(); slot++) {
              ItemStack stack = container.getItem(slot);
              if (stack.is(item)) foundHere += stack.getCount();
            }
            if (foundHere > 0) {
              contents.add(new ItemAmount(BuiltInRegistries.ITEM.getKey(item).toString(), foundHere));
              itemCount += foundHere;
            }
          }
          // Containers past MAX_RESULTS are not listed, but their counts were already added to
          // itemCount, so the total can exceed what the listed matches sum to.
          if (!contents.isEmpty() && matches.size() < MAX_RESULTS) matches.add(new ContainerMatch(pos.immutable(), List.copyOf(contents)));
        }
      }
    ServerPlayNetworking.send(player, new SearchResults(List.copyOf(matches), itemCount));
  }

  public record SearchRequest(List<String> itemIds, int radius) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<SearchRequest> TYPE = new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath(MOD_ID, "search"));
    /**
     * Writes the id count, each id limited to 128 characters, then the radius, in the order the
     * decoder reads them.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SearchRequest> CODEC = StreamCodec.of((buf, value) -> {
      buf.writeVarInt(value.itemIds.size());
      value.itemIds.forEach(id -> buf.writeUtf(id, 128));
      buf.writeVarInt(value.radius);
    }, buf -> {
      // Clamps the id count to 1..16 and the radius to 16..256; e.g. a radius of 300 decodes as
      // 256 and 5 as 16.
      int n = Math.max(1, Math.min(16, buf.readVarInt()));
      List<String> ids = new ArrayList<>();
      for (int i = 0; i < n; i++) ids.add(buf.readUtf(128));
      return new SearchRequest(List.copyOf(ids), Math.max(16, Math.min(256, buf.readVarInt())));
    });
    @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
  }

  public record ItemAmount(String itemId, int count) {}

  public record ContainerMatch(BlockPos position, List<ItemAmount> items) {}

  public record SearchResults(List<ContainerMatch> matches, int itemCount) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<SearchResults> TYPE = new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath(MOD_ID, "results"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SearchResults> CODEC = StreamCodec.of((buf, value) -> {
      buf.writeVarInt(value.matches.size());
      for (ContainerMatch match : value.matches) {
        buf.writeBlockPos(match.position());
        buf.writeVarInt(match.items().size());
        for (ItemAmount item : match.items()) { buf.writeUtf(item.itemId(), 128); buf.writeVarInt(item.count()); }
      }
      buf.writeVarInt(value.itemCount);
    }, buf -> {
      // Reads at most MAX_RESULTS matches and at most 16 items per match, and forces counts to be
      // non-negative.
      int size = Math.max(0, Math.min(buf.readVarInt(), MAX_RESULTS));
      List<ContainerMatch> matches = new ArrayList<>(size);
      for (int i = 0; i < size; i++) {
        BlockPos pos = buf.readBlockPos();
        int n = Math.max(0, Math.min(buf.readVarInt(), 16));
        List<ItemAmount> items = new ArrayList<>(n);
        for (int j = 0; j < n; j++) items.add(new ItemAmount(buf.readUtf(128), Math.max(0, buf.readVarInt())));
        matches.add(new ContainerMatch(pos, List.copyOf(items)));
      }
      // The total is read last because the encoder writes it after all matches.
      return new SearchResults(List.copyOf(matches), Math.max(0, buf.readVarInt()));
    });
    @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
  }
}
