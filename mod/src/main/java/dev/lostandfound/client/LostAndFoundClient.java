/*
 * Sets up the client side of the mod: loss tracking that runs only while the client hosts an
 * integrated server, and an item finder that asks the server to search nearby storage and outlines
 * each storage position it reports back. Loss reports and search results are queued onto the
 * client with execute before they touch shared state. Two end-of-tick handlers poll their keys;
 * the first also drives the loss store, tracker and effects while active, and empties the tracker
 * otherwise. The finder screen, the results receiver and the renderer share the marker list and
 * the reference to the open finder screen.
 */
package dev.lostandfound.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.lostandfound.LostAndFound;
import dev.lostandfound.net.LossReportPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Client entry point: loads the config, registers the ledger key, the server loss reports,
 * the tick handler and the HUD. Tracking only runs while an integrated server is present.
 * Also registers the storage finder key, its results and its box markers.
 */
public final class LostAndFoundClient implements ClientModInitializer {

  /**
   * Assigned in onInitializeClient before the tick handler that polls it can run.
   */
  private static KeyMapping openLedger;

  /**
   * Storage positions from the latest search result. Copy-on-write, so a render loop iterating it
   * sees a snapshot even if the screen or receiver clears it meanwhile.
   */
  private static final List<BlockPos> MARKERS = new CopyOnWriteArrayList<>();
  /**
   * One stroke-and-fill style shared by every marker box.
   */
  private static final GizmoStyle MARKER_STYLE = GizmoStyle.strokeAndFill(0xFF72E0B2, 2.5F, 0x2672E0B2);
  private static KeyMapping openKey;
  /**
   * Lets the results receiver update the status of the finder screen that is open; onClose resets
   * it to null.
   */
  private static FinderScreen activeScreen;

  /**
   * Tracking counts as active only when a singleplayer server exists; on a remote server this is
   * false.
   */
  public static boolean isActive(Minecraft mc) {
    return mc.getSingleplayerServer() != null;
  }

  /**
   * Every identifier this class registers is namespaced with the mod id.
   */
  public static Identifier id(String path) {
    return Identifier.fromNamespaceAndPath(LostAndFound.MOD_ID, path);
  }

  @Override
  public void onInitializeClient() {
    LostAndFoundConfig.load();

    KeyMapping.Category ledgerCategory = KeyMapping.Category.register(id("main"));
    openLedger = KeyMappingHelper.registerKeyMapping(new KeyMapping(
        "key.lostandfound.open_ledger", 13, ledgerCategory));

    // execute queues the tracker update as a client task instead of running it inside the network
    // callback.
    ClientPlayNetworking.registerGlobalReceiver(LossReportPayload.TYPE,
        (payload, context) -> context.client().execute(
            () -> LossTracker.INSTANCE.onServerReport(context.client(), payload)));

    // The loss store is told about joins and leaves, and saved when the client stops.
    ClientPlayConnectionEvents.JOIN.register((handler, sender, mc) -> LossStore.markJoined());
    ClientPlayConnectionEvents.DISCONNECT.register((handler, mc) -> LossStore.onLeave());
    ClientLifecycleEvents.CLIENT_STOPPING.register(mc -> LossStore.save());

    ClientTickEvents.END_CLIENT_TICK.register(mc -> {
      // Read once so the tracking branch and the ledger key see the same answer this tick.
      boolean active = isActive(mc);
      if (active) {
        LossStore.tick(mc);
        LossTracker.INSTANCE.tick(mc);
        Effects.tickMarkers(mc);
      } else if (!LossTracker.INSTANCE.entries().isEmpty()) {
        // The isEmpty check limits the reset to ticks where entries remain after leaving
        // singleplayer.
        LossTracker.INSTANCE.replaceAll(new ArrayList<>(), -1);
      }

      // Every queued press is consumed; presses with no player or with a screen open are dropped,
      // not kept for later.
      while (openLedger.consumeClick()) {
        if (mc.player != null && mc.gui.screen() == null) {
          if (active) {
            mc.gui.setScreen(new LedgerScreen());
          } else {
            mc.player.sendOverlayMessage(Component.translatable("lostandfound.singleplayer_only"));
          }
        }
      }
    });

    // Added last, so the HUD draws after the other registered HUD elements.
    HudElementRegistry.addLast(id("hud"), new LostHud());

    LostAndFound.LOGGER.info("Lost & Found loaded");

    KeyMapping.Category category = KeyMapping.Category.register(id("controls"));
    openKey = KeyMappingHelper.registerKeyMapping(new KeyMapping("key.lostandfound.open", InputConstants.Type.KEYBOARD, 14, category));

    // Each marker whose chunk is loaded gets an always-on-top cuboid; unloaded positions are
    // skipped for this frame but stay in the list.
    LevelRenderEvents.BEFORE_GIZMOS.register(context -> {
      ClientLevel level = Minecraft.getInstance().level;
      if (level == null) return;
      for (BlockPos pos : MARKERS) {
        if (level.hasChunkAt(pos)) Gizmos.cuboid(pos, MARKER_STYLE).setAlwaysOnTop();
      }
    });

    ClientTickEvents.END_CLIENT_TICK.register(client -> {
      // Unlike the ledger key, this opens whether or not a screen is already shown, and each press
      // builds a new screen whose query starts empty.
      while (openKey.consumeClick()) {
        if (client.player != null) {
          activeScreen = new FinderScreen();
          client.gui.setScreen(activeScreen);
        }
      }
      // Markers are dropped while a container screen is open.
      if (client.level != null && client.player != null && client.player.tickCount % 6 == 0 && client.gui.screen() instanceof AbstractContainerScreen<?>) {
        // The check runs only when tickCount is a multiple of 6, so markers can stay up to five
        // ticks after a container opens.
        MARKERS.clear();
      }
    });

    ClientPlayNetworking.registerGlobalReceiver(LostAndFound.SearchResults.TYPE, (payload, context) -> context.client().execute(() -> {
      // Only positions are kept; their count becomes the storage count and payload.itemCount the
      // item total.
      List<BlockPos> positions = payload.matches().stream().map(LostAndFound.ContainerMatch::position).toList();
      MARKERS.clear();
      MARKERS.addAll(positions);
      // With no finder open, the markers still update but no status is set.
      if (activeScreen != null) activeScreen.setResults(positions.size(), payload.itemCount());
    }));
  }

  /**
   * Registry key as a namespace:path string; this is the form stored in selectedId and sent in the
   * request.
   */
  private static String itemId(Item item) { return BuiltInRegistries.ITEM.getKey(item).toString(); }
  /**
   * An id that fails to parse or is not registered yields ItemStack.EMPTY, which the footer treats
   * as no icon.
   */
  private static ItemStack stackFor(String id) {
    Identifier key = Identifier.tryParse(id);
    return (key != null && BuiltInRegistries.ITEM.containsKey(key))
        ? new ItemStack(BuiltInRegistries.ITEM.getValue(key))
        : ItemStack.EMPTY;
  }

  /**
   * Flow: typing refreshes suggestions, choose sets selectedId, submit sends the request, and
   * setResults fills in the reply. Each edit of the query drops selectedId, so a search always
   * uses an item picked from the suggestions.
   */
  private static final class FinderScreen extends Screen {
    private String query = "";
    private String status = "Type an item name to see suggestions.";
    private String selectedId = "";
    private int chestCount = 0;
    private int itemCount = 0;
    private boolean hasResult = false;
    private List<Item> suggestions = List.of();

    private FinderScreen() {
      super(Component.literal("Lost & Found"));
      // query is empty here, so this leaves suggestions empty.
      refreshSuggestions();
    }

    /**
     * Trimmed, lowercased query is matched against the registry path and display name. Any
     * containing match counts, so results come in registry iteration order and the scan stops at
     * six; e.g. "oak" yields the first six registered items whose path or name contains "oak".
     */
    private void refreshSuggestions() {
      String q = query.trim().toLowerCase();
      if (q.isEmpty()) { suggestions = List.of(); return; }
      List<Item> found = new ArrayList<>(6);
      for (Item item : BuiltInRegistries.ITEM) {
        String path = BuiltInRegistries.ITEM.getKey(item).getPath().toLowerCase();
        String name = new ItemStack(item).getHoverName().getString().toLowerCase();
        if (path.startsWith(q) || name.startsWith(q) || path.contains(q) || name.contains(q)) {
          found.add(item);
          if (found.size() == 6) break;
        }
      }
      suggestions = List.copyOf(found);
    }

    /**
     * Also sets hasResult, which shows the footer line. E.g. chests 3, items 40 gives "3 storages
     * · 40 items found. Follow the subtle glints."
     */
    private void setResults(int chests, int items) {
      chestCount = chests;
      itemCount = items;
      hasResult = true;
      status = chests == 0
          ? "No nearby storage contains this item."
          : chests + " storages · " + items + " items found. Follow the subtle glints.";
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
      super.extractRenderState(g, mouseX, mouseY, delta);
      // Panel is 414 by 294 and centered; mouseClicked recomputes the same box from literal sizes,
      // so any layout change must be mirrored there.
      int w = 414;
      int h = 294;
      int x = (width - w) / 2;
      int y = (height - h) / 2;
      g.fill(0, 0, width, height, 0x99080B0D);
      g.fill(x, y, x + w, y + h, 0xFF171C20);
      g.outline(x, y, w, h, 0xFF35413F);
      g.fill(x, y, x + w, y + 3, 0xFF80A994);

      g.text(font, "LOST & FOUND", x + 22, y + 17, 0xFFE5ECE8, false);
      g.text(font, "Find items in nearby storage", x + 22, y + 36, 0xFF9BAAA5, false);

      int fieldY = y + 62;
      g.fill(x + 20, fieldY, x + w - 20, fieldY + 31, 0xFF101518);
      g.outline(x + 20, fieldY, w - 40, 31, 0xFF394641);
      // The trailing underscore acts as a text cursor.
      g.text(font, query.isEmpty() ? "Search item names…" : query + "_", x + 32, fieldY + 11, 0xFFE3E8E5, false);

      if (!suggestions.isEmpty()) {
        g.text(font, "SUGGESTIONS", x + 22, y + 101, 0xFF7F968B, false);
        for (int i = 0; i < suggestions.size(); i++) {
          Item item = suggestions.get(i);
          // Rows are 22 pixels apart from y + 119; the hit area rowY - 3 to rowY + 18 matches the
          // test in mouseClicked.
          int rowY = y + 119 + i * 22;
          boolean hovered = mouseX >= x + 20 && mouseX <= x + w - 20 && mouseY >= rowY - 3 && mouseY < rowY + 18;
          g.fill(x + 20, rowY - 3, x + w - 20, rowY + 18, hovered ? 0xFF283630 : 0xFF1D2426);
          ItemStack stack = new ItemStack(item);
          g.item(stack, x + 27, rowY - 1);
          String label = stack.getHoverName().getString() + "  ·  " + BuiltInRegistries.ITEM.getKey(item).getPath();
          g.text(font, label, x + 50, rowY + 4, hovered ? 0xFFE1ECE5 : 0xFFC0CBC5, false);
        }
      } else {
        g.text(font, "Start typing to browse matching items", x + 22, y + 111, 0xFF7C8984, false);
      }

      // Shown only after a result: icon and name of the selected item with the item total.
      int footerY = y + h - 78;
      if (hasResult) {
        ItemStack chosen = stackFor(selectedId);
        if (!chosen.isEmpty()) g.item(chosen, x + 22, footerY + 2);
        String selectedName = chosen.isEmpty() ? "Search result" : chosen.getHoverName().getString();
        g.text(font, selectedName + "  × " + itemCount, x + 44, footerY + 6, 0xFFE5ECE8, false);
      }
      g.text(font, status, x + 22, y + h - 51, 0xFF9BAAA5, false);

      // Button rectangles; mouseClicked tests the same coordinates.
      g.fill(x + w - 153, y + h - 35, x + w - 87, y + h - 11, 0xFF30473C);
      g.text(font, "SEARCH", x + w - 140, y + h - 28, 0xFFE0EBE4, false);
      g.fill(x + w - 78, y + h - 35, x + w - 20, y + h - 11, 0xFF2A3031);
      g.text(font, "CLEAR", x + w - 67, y + h - 28, 0xFFCCD5D0, false);

      g.text(font, "Fixed 64 block search · K to close", x + 22, y + h - 20, 0xFF718079, false);
    }

    /**
     * Checks that the server accepts the request channel, then that an item is chosen. Markers and
     * the previous result are cleared before sending, so nothing stale shows until setResults
     * runs.
     */
    private void submit() {
      if (!ClientPlayNetworking.canSend(LostAndFound.SearchRequest.TYPE)) {
        status = "This server has not enabled Lost & Found.";
        return;
      }
      if (selectedId.isBlank()) {
        status = "Choose an item from the suggestions first.";
        return;
      }
      MARKERS.clear();
      hasResult = false;
      // A single-item id list with the mod's search radius.
      ClientPlayNetworking.send(new LostAndFound.SearchRequest(List.of(selectedId), LostAndFound.SEARCH_RADIUS));
      status = "Searching nearby storage…";
    }

    /**
     * Empties the suggestions so the list hides, and puts the display name into query; submit
     * relies only on selectedId.
     */
    private void choose(Item item) {
      selectedId = itemId(item);
      query = new ItemStack(item).getHoverName().getString();
      suggestions = List.of();
      hasResult = false;
      status = "Ready to search for " + query + ".";
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
      // Key codes are compared as raw numbers: two close, one deletes, one picks the first
      // suggestion or submits, one picks the last suggestion.
      int keyCode = event.key();
      if (keyCode == 41 || keyCode == 14) { onClose(); return true; }
      if (keyCode == 42) {
        // Trims the last character when there is one, and drops the selection even when the query
        // is already empty.
        if (!query.isEmpty()) query = query.substring(0, query.length() - 1);
        selectedId = "";
        refreshSuggestions();
        return true;
      }
      if (keyCode == 40) {
        // With suggestions visible this only chooses, so a second press is needed to submit.
        if (!suggestions.isEmpty()) choose(suggestions.getFirst());
        else submit();
        return true;
      }
      if (keyCode == 82 && !suggestions.isEmpty()) { choose(suggestions.getLast()); return true; }
      return super.keyPressed(event);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
      String typed = event.codepointAsString();
      // Accepts only single-char codepoints that are not control characters, up to 40 chars; a
      // codepoint needing a surrogate pair has length 2 and goes to super.
      if (typed.length() == 1 && !Character.isISOControl(typed.charAt(0)) && query.length() < 40) {
        query += typed;
        selectedId = "";
        hasResult = false;
        refreshSuggestions();
        status = suggestions.isEmpty() ? "No matching item name." : "Choose an item from the suggestions.";
        return true;
      }
      return super.charTyped(event);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
      // Same panel origin as in extractRenderState, rebuilt from the literal width and height.
      int x = (width - 414) / 2;
      int y = (height - 294) / 2;
      int mx = (int) event.x();
      int my = (int) event.y();
      // Only button 0 is handled; other buttons go to super.
      if (event.button() == 0) {
        if (mx >= x + 414 - 153 && mx <= x + 414 - 87 && my >= y + 294 - 35 && my <= y + 294 - 11) {
          submit();
          return true;
        }
        if (mx >= x + 414 - 78 && mx <= x + 414 - 20 && my >= y + 294 - 35 && my <= y + 294 - 11) {
          // Clearing resets the query, selection, counts and all markers.
          MARKERS.clear(); query = ""; selectedId = ""; suggestions = List.of(); hasResult = false; chestCount = 0; itemCount = 0;
          status = "Search cleared; all markers removed.";
          return true;
        }
        for (int i = 0; i < suggestions.size(); i++) {
          int rowY = y + 119 + i * 22;
          // x + 394 equals x + w - 20, the right edge of a drawn row.
          if (mx >= x + 20 && mx <= x + 394 && my >= rowY - 3 && my < rowY + 18) {
            choose(suggestions.get(i));
            return true;
          }
        }
      }
      return super.mouseClicked(event, doubleClick);
    }

    /**
     * Clearing activeScreen first means later results update only the markers.
     */
    @Override public void onClose() { activeScreen = null; minecraft.gui.setScreen(null); }
  }
}
