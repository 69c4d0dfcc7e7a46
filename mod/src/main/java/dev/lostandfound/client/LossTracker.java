/*
 * Each client tick, tick totals the player's inventory and scans the item entities in the render
 * list. New stacks near the player become LossEntry records, and a cause is decided when a tracked
 * stack stops being present. Inventory decreases and increases are held in short per-item windows
 * (drops, gains), which onNewItem and onDisappeared consume to tell the player's own drops and
 * pickups from other events. byEntity maps live entity ids to records, and ignored holds ids
 * already rejected; both are cleared when the level object changes. Server reports reach
 * onServerReport and override the client's guess.
 */
package dev.lostandfound.client;

import dev.lostandfound.net.LossReportPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Turns loose-item observations into losses, attributing a cause to each one:
 * <pre>
 *   inventory -1          -> drop window   (YOU_DROPPED)
 *   inventory +1          -> pickup window (RECOVERED)
 *   item appears nearby   -> origin guess  (YOU_DROPPED or NEARBY_DROP)
 *   item vanishes         -> lava / fire / void / despawn / taken / unknown
 *   server report         -> confirmed cause
 * </pre>
 */
public final class LossTracker {

	public static final LossTracker INSTANCE = new LossTracker();

	/** Vanilla item lifetime. */
	private static final int DESPAWN_TICKS = 6000;
	/** No detection for the first 30 ticks after a world is entered. */
	private static final int WARMUP_TICKS = 30;
	/** How long a drop/gain is remembered. */
	private static final int WINDOW_TICKS = 4;
	/** A stack last seen farther than this that vanishes is treated as out of view rather than lost. */
	private static final double OFFSCREEN_DISTANCE = 32.0;
	/** Within this of a known loss, a reappearing stack relinks instead of forking a duplicate. */
	private static final double RELINK_DISTANCE = 2.5;
	/** Two nearby stacks of the same item merge into one record at this distance. */
	private static final double MERGE_DISTANCE = 1.6;
	/** A vanished stack this close to the player may count as picked up. */
	private static final double PICKUP_DISTANCE = 4.5;
	/**
	 * A new stack this close to another player is ignored, and a vanished stack this close to one
	 * counts as taken by that player.
	 */
	private static final double OTHER_PLAYER_DISTANCE = 3.5;
	public static final int TOAST_TICKS = 110;

	/**
	 * A new delta adds to amount and moves until to now + 4. A window set at tick 100 is still
	 * kept at tick 104 and removed at tick 105, because removal tests until < now.
	 */
	private static final class Window {
		int amount;
		long until;
	}

	public enum ToastKind {
		DROPPED(0xFF55E0FF),
		RECOVERED(0xFF55FF7A),
		LOST(0xFFFF5555),
		WARNING(0xFFFFB84D);

		public final int color;

		ToastKind(int color) {
			this.color = color;
		}
	}

	/**
	 * startTick is the game time at push; tick drops the toast once the game time reaches
	 * startTick + 110.
	 */
	public record Toast(ToastKind kind, ItemStack icon, Component title, Component subtitle, long startTick) {
		public long expiresAtTick() {
			return startTick + TOAST_TICKS;
		}
	}

	private final List<LossEntry> entries = new ArrayList<>();
	/**
	 * Holds only ids present as of the last scan. An id is removed from this map before
	 * onDisappeared runs for it.
	 */
	private final Map<Integer, LossEntry> byEntity = new HashMap<>();
	/**
	 * Rejected ids stay here until their entity is gone, so a stack is judged once and is not
	 * reconsidered if the player walks closer later.
	 */
	private final Set<Integer> ignored = new HashSet<>();
	private final Map<Item, Window> drops = new HashMap<>();
	private final Map<Item, Window> gains = new HashMap<>();
	private final List<Toast> toasts = new ArrayList<>();

	/**
	 * Per-item totals from the previous tick, including the carried stack; replaced by a new map
	 * every tick.
	 */
	private Map<Item, Integer> previousInventory = new HashMap<>();
	/**
	 * Compared by identity with the current ClientLevel to detect entering a different level.
	 */
	private Object levelToken;
	private long warmupUntil;
	private int nextSerial = 1;
	/**
	 * May be null; set back to null or moved elsewhere whenever its entry leaves the list.
	 */
	private LossEntry target;

	private LossTracker() {
	}

	/**
	 * Returns the live list, newest first, because onNewItem inserts at index 0.
	 */
	public List<LossEntry> entries() {
		return entries;
	}

	public LossEntry target() {
		return target;
	}

	public void setTarget(LossEntry entry) {
		target = entry;
	}

	public List<Toast> toasts() {
		return toasts;
	}

	/** Swaps in a freshly loaded world's records, keeping the tracker's serials ahead of them. */
	void replaceAll(List<LossEntry> loaded, int targetSerial) {
		entries.clear();
		entries.addAll(loaded);
		byEntity.clear();
		ignored.clear();
		toasts.clear();
		target = null;
		// Serials in the loaded list 3 and 7 give nextSerial 8; an empty list gives 1. target
		// stays null if no serial matches.
		int maxSerial = 0;
		for (LossEntry entry : entries) {
			maxSerial = Math.max(maxSerial, entry.serial);
			if (entry.serial == targetSerial) {
				target = entry;
			}
		}
		nextSerial = maxSerial + 1;
	}

	/** Drops every finished entry, clearing the target if it was among them. */
	public void clearFinished() {
		entries.removeIf(entry -> !entry.state.isActive());
		if (target != null && !entries.contains(target)) {
			target = null;
		}
	}

	public void tick(Minecraft mc) {
		ClientLevel level = mc.level;
		LocalPlayer player = mc.player;
		// With no level or player, records go off screen and levelToken is cleared, so the next
		// level restarts warmup.
		if (level == null || player == null) {
			resetWorldState();
			levelToken = null;
			return;
		}
		long now = level.getGameTime();
		String dimension = level.dimension().identifier().toString();

		if (levelToken != level) {
			resetWorldState();
			levelToken = level;
			// Warmup keeps stacks that are already lying around on arrival from being recorded.
			warmupUntil = now + WARMUP_TICKS;
		}

		toasts.removeIf(t -> t.expiresAtTick() <= now);

		// Runs before the entity scan so that an inventory drop in this tick is already in the
		// drop window when its entity appears.
		trackInventory(player, now);

		Map<Integer, ItemEntity> present = new HashMap<>();
		for (Entity e : level.entitiesForRendering()) {
			if (e instanceof ItemEntity item && !item.isRemoved()) {
				present.put(item.getId(), item);
			}
		}
		ignored.removeIf(id -> !present.containsKey(id));

		for (ItemEntity item : present.values()) {
			LossEntry entry = byEntity.get(item.getId());
			if (entry != null) {
				updateVisible(entry, item, player, now);
			} else if (!ignored.contains(item.getId())) {
				onNewItem(level, player, item, dimension, now);
			}
		}

		// Iterates a copy because the loop removes keys, and onDisappeared can add keys when a
		// record moves to a merged entity.
		for (Integer id : new ArrayList<>(byEntity.keySet())) {
			if (!present.containsKey(id)) {
				LossEntry entry = byEntity.remove(id);
				if (entry != null && entry.state.isActive()) {
					onDisappeared(level, player, entry, present, now);
				}
			}
		}

		expireOffscreen(now);
		warnAboutDespawn(now);
		trimHistory();
	}

	private void resetWorldState() {
		for (LossEntry entry : entries) {
			// Entity ids are not reused across levels, so each record loses its id; ground records
			// become OFFSCREEN so onNewItem can relink them later.
			if (entry.state == LossEntry.State.ON_GROUND) {
				entry.state = LossEntry.State.OFFSCREEN;
			}
			entry.entityId = -1;
		}
		byEntity.clear();
		ignored.clear();
		drops.clear();
		gains.clear();
		previousInventory = new HashMap<>();
	}

	/** Inventory deltas feed the drop and pickup windows. The carried stack counts too, since
	 *  items on the cursor are not in any inventory slot. */
	private void trackInventory(Player player, long now) {
		Map<Item, Integer> current = new HashMap<>();
		int size = player.getInventory().getContainerSize();
		for (int i = 0; i < size; i++) {
			ItemStack stack = player.getInventory().getItem(i);
			if (!stack.isEmpty()) {
				current.merge(stack.getItem(), stack.getCount(), Integer::sum);
			}
		}
		ItemStack carried = player.containerMenu.getCarried();
		if (!carried.isEmpty()) {
			current.merge(carried.getItem(), carried.getCount(), Integer::sum);
		}

		// Example: 10 cobblestone last tick and 7 now gives a delta of -3, which adds 3 to the
		// cobblestone drop window.
		if (!previousInventory.isEmpty() || !current.isEmpty()) {
			Set<Item> all = new HashSet<>(previousInventory.keySet());
			all.addAll(current.keySet());
			for (Item item : all) {
				int delta = current.getOrDefault(item, 0) - previousInventory.getOrDefault(item, 0);
				if (delta < 0) {
					addToWindow(drops, item, -delta, now);
				} else if (delta > 0) {
					addToWindow(gains, item, delta, now);
				}
			}
		}
		previousInventory = current;
		drops.values().removeIf(w -> w.until < now);
		gains.values().removeIf(w -> w.until < now);
	}

	private static void addToWindow(Map<Item, Window> map, Item item, int amount, long now) {
		Window w = map.computeIfAbsent(item, k -> new Window());
		w.amount += amount;
		w.until = now + WINDOW_TICKS;
	}

	/**
	 * Succeeds whenever the window holds any amount, even less than requested, and clamps at 0. A
	 * window of 1 consumed by a stack of 16 returns true and leaves 0, so later calls fail until a
	 * new delta arrives.
	 */
	private static boolean consume(Map<Item, Window> map, Item item, int amount) {
		Window w = map.get(item);
		if (w != null && w.amount > 0) {
			w.amount = Math.max(0, w.amount - amount);
			return true;
		}
		return false;
	}

	private void onNewItem(ClientLevel level, Player player, ItemEntity item, String dimension, long now) {
		ItemStack stack = item.getItem();
		Vec3 pos = item.position();

		// Came back: relink the offscreen record instead of making a duplicate.
		for (LossEntry old : entries) {
			if (old.state == LossEntry.State.OFFSCREEN
					&& old.dimension.equals(dimension)
					&& ItemStack.isSameItemSameComponents(old.stack, stack)
					&& pos.distanceToSqr(old.x, old.y, old.z) < RELINK_DISTANCE * RELINK_DISTANCE) {
				old.state = LossEntry.State.ON_GROUND;
				old.entityId = item.getId();
				old.stack = stack.copy();
				byEntity.put(item.getId(), old);
				return;
			}
		}

		LostAndFoundConfig config = LostAndFoundConfig.get();
		double radius = config.nearRadius;
		if (now < warmupUntil
				|| pos.distanceToSqr(player.position()) > radius * radius
				|| !config.shouldTrack(stack)) {
			ignored.add(item.getId());
			return;
		}

		// A player right next to it means someone else dropped (or tossed) it -- not a loss.
		for (Player other : level.players()) {
			if (other != player && other.position().distanceToSqr(pos) < OTHER_PLAYER_DISTANCE * OTHER_PLAYER_DISTANCE) {
				ignored.add(item.getId());
				return;
			}
		}

		// The stack counts as the player's own drop only if its item had an inventory decrease
		// within the window; otherwise it is NEARBY_DROP.
		LossEntry.Origin origin = consume(drops, stack.getItem(), stack.getCount())
				? LossEntry.Origin.YOU_DROPPED
				: LossEntry.Origin.NEARBY_DROP;

		// The despawn tick assumes the entity is fresh, at now + 6000.
		LossEntry entry = new LossEntry(nextSerial++, origin, dimension,
				now, now + DESPAWN_TICKS, stack.copy(), item.getId(), pos.x, pos.y, pos.z);
		entries.add(0, entry);
		byEntity.put(item.getId(), entry);

		if (origin == LossEntry.Origin.YOU_DROPPED) {
			pushToast(ToastKind.DROPPED, entry, Component.translatable("lostandfound.toast.dropped"), now);
		}
	}

	private void updateVisible(LossEntry entry, ItemEntity item, Player player, long now) {
		entry.stack = item.getItem().copy();
		entry.x = item.getX();
		entry.y = item.getY();
		entry.z = item.getZ();
		// Stored for onDisappeared, which checks it against OFFSCREEN_DISTANCE.
		entry.lastDistance = Math.sqrt(item.position().distanceToSqr(player.position()));
		entry.state = LossEntry.State.ON_GROUND;

		// These flags are never reset, so a stack that passes through lava or fire keeps that
		// cause even after it leaves.
		if (item.isInLava()) {
			entry.seenInLava = true;
		}
		if (item.isOnFire()) {
			entry.seenOnFire = true;
		}
	}

	private void onDisappeared(ClientLevel level, Player player, LossEntry entry,
			Map<Integer, ItemEntity> present, long now) {
		Vec3 last = new Vec3(entry.x, entry.y, entry.z);
		Item item = entry.stack.getItem();

		// Merged into a neighbouring stack of the same item: keep a single record.
		for (ItemEntity other : present.values()) {
			if (ItemStack.isSameItemSameComponents(other.getItem(), entry.stack)
					&& other.position().distanceToSqr(last) < MERGE_DISTANCE * MERGE_DISTANCE) {
				LossEntry existing = byEntity.get(other.getId());
				if (existing != null && existing != entry) {
					existing.stack = other.getItem().copy();
					entries.remove(entry);
					if (target == entry) {
						target = existing;
					}
				} else if (existing == null) {
					entry.entityId = other.getId();
					entry.stack = other.getItem().copy();
					byEntity.put(other.getId(), entry);
					ignored.remove(other.getId());
				}
				return;
			}
		}

		// A pickup needs both closeness and an inventory gain of the item. It uses one unit of the
		// window, so several stacks can each match the same gain.
		if (last.distanceToSqr(player.position()) < PICKUP_DISTANCE * PICKUP_DISTANCE
				&& consume(gains, item, 1)) {
			entry.state = LossEntry.State.RECOVERED;
			if (entry.origin == LossEntry.Origin.YOU_DROPPED) {
				pushToast(ToastKind.RECOVERED, entry, Component.translatable("lostandfound.toast.recovered"), now);
			}
			return;
		}

		// Causes are tested in a fixed order, so a stack seen in lava that also fell below the
		// world reports LAVA.
		if (entry.seenInLava) {
			finish(entry, LossEntry.Cause.LAVA, "", now);
		} else if (entry.seenOnFire || isFire(level, last)) {
			finish(entry, LossEntry.Cause.FIRE, "", now);
		} else if (last.y < level.getMinY()) {
			finish(entry, LossEntry.Cause.VOID, "", now);
		} else if (now >= entry.expireTick - 40) {
			// Vanished close to the vanilla despawn time.
			finish(entry, LossEntry.Cause.DESPAWN, "", now);
		} else {
			// Another player standing at the spot is taken to have picked it up.
			for (Player other : level.players()) {
				if (other != player && other.position().distanceToSqr(last) < OTHER_PLAYER_DISTANCE * OTHER_PLAYER_DISTANCE) {
					finish(entry, LossEntry.Cause.TAKEN, other.getName().getString(), now);
					return;
				}
			}
			BlockPos pos = BlockPos.containing(last);
			// Shifting by 4 turns block coordinates into chunk coordinates.
			boolean chunkLoaded = level.getChunkSource().hasChunk(pos.getX() >> 4, pos.getZ() >> 4);
			if (entry.lastDistance > OFFSCREEN_DISTANCE || !chunkLoaded) {
				// Too far away or in an unloaded chunk: keep it as out of view until it expires.
				entry.state = LossEntry.State.OFFSCREEN;
			} else {
				finish(entry, LossEntry.Cause.UNKNOWN, "", now);
			}
		}
	}

	private static boolean isFire(ClientLevel level, Vec3 pos) {
		// The block below is checked as well, for a stack resting on top of a fire block.
		BlockPos block = BlockPos.containing(pos);
		return level.getBlockState(block).is(BlockTags.FIRE)
				|| level.getBlockState(block.below()).is(BlockTags.FIRE);
	}

	/**
	 * Applies a loss reported by the integrated server. A pickup by this player only recovers
	 * entries that are still active.
	 */
	void onServerReport(Minecraft mc, LossReportPayload report) {
		if (mc.level == null || mc.player == null) {
			return;
		}
		long now = mc.level.getGameTime();

		LossEntry entry = null;
		// Looks up the record by entity id rather than byEntity, so records already finished or
		// off screen are matched too.
		for (LossEntry candidate : entries) {
			if (candidate.entityId == report.entityId() && candidate.state != LossEntry.State.RECOVERED) {
				entry = candidate;
				break;
			}
		}
		if (entry == null) {
			return;
		}
		// Removing the id stops the next tick from also running onDisappeared for this record.
		byEntity.remove(report.entityId());

		boolean wasActive = entry.state.isActive();

		if (report.reason() == LossReportPayload.Reason.PICKED_UP) {
			// The culprit is compared with the local player's name string.
			boolean me = report.culprit().equals(mc.player.getName().getString());
			if (me) {
				if (wasActive) {
					entry.state = LossEntry.State.RECOVERED;
					if (entry.origin == LossEntry.Origin.YOU_DROPPED) {
						pushToast(ToastKind.RECOVERED, entry, Component.translatable("lostandfound.toast.recovered"), now);
					}
				}
			} else {
				applyConfirmed(entry, LossEntry.Cause.TAKEN, report.culprit(), wasActive, now);
			}
			return;
		}

		LossEntry.Cause cause = switch (report.reason()) {
			case LAVA -> LossEntry.Cause.LAVA;
			case FIRE -> LossEntry.Cause.FIRE;
			case EXPLOSION -> LossEntry.Cause.EXPLOSION;
			case CACTUS -> LossEntry.Cause.CACTUS;
			case VOID -> LossEntry.Cause.VOID;
			default -> LossEntry.Cause.UNKNOWN;
		};
		applyConfirmed(entry, cause, "", wasActive, now);
	}

	private void applyConfirmed(LossEntry entry, LossEntry.Cause cause, String culprit, boolean wasActive, long now) {
		// A record the client already marked LOST gets only its cause and culprit corrected, with
		// no second toast. Any other state is finished normally.
		if (!wasActive && entry.state == LossEntry.State.LOST) {
			entry.cause = cause;
			entry.culprit = culprit;
		} else {
			finish(entry, cause, culprit, now);
		}
		entry.confirmed = true;
	}

	/**
	 * Each call adds a LOST toast and may play a sound, even for a record that was already off
	 * screen.
	 */
	private void finish(LossEntry entry, LossEntry.Cause cause, String culprit, long now) {
		entry.state = LossEntry.State.LOST;
		entry.cause = cause;
		entry.culprit = culprit;
		pushToast(ToastKind.LOST, entry, Component.translatable(
				"lostandfound.toast.lost", Component.translatable("lostandfound.cause." + cause.key)), now);
	}

	private void expireOffscreen(long now) {
		for (LossEntry entry : entries) {
			if (entry.state == LossEntry.State.OFFSCREEN && now >= entry.expireTick) {
				finish(entry, LossEntry.Cause.DESPAWN, "", now);
			}
		}
	}

	private void warnAboutDespawn(long now) {
		int warn = LostAndFoundConfig.get().despawnWarnSeconds;
		if (warn <= 0) {
			return;
		}
		for (LossEntry entry : entries) {
			// Warns once per record. With 60 seconds configured, the toast fires at 1200 ticks
			// left or fewer, and shows the seconds left, rounded down.
			if (entry.state.isActive() && !entry.warned && entry.ticksLeft(now) <= warn * 20L) {
				entry.warned = true;
				pushToast(ToastKind.WARNING, entry,
						Component.translatable("lostandfound.toast.expiring", (int) (entry.ticksLeft(now) / 20)), now);
			}
		}
	}

	/**
	 * The list is newest first, so the oldest finished records past max are removed; active
	 * records are never counted. The i-- keeps the index on the element that moved into the
	 * removed slot.
	 */
	private void trimHistory() {
		int max = LostAndFoundConfig.get().maxHistory;
		int finished = 0;
		for (int i = 0; i < entries.size(); i++) {
			LossEntry entry = entries.get(i);
			if (!entry.state.isActive() && ++finished > max) {
				entries.remove(i--);
				if (target == entry) {
					target = null;
				}
			}
		}
	}

	private void pushToast(ToastKind kind, LossEntry entry, Component subtitle, long now) {
		LostAndFoundConfig config = LostAndFoundConfig.get();
		// Sound depends only on playSounds, so it still plays when toasts are turned off.
		if (config.playSounds) {
			Effects.playSound(kind, entry.cause);
		}
		if (!config.showToasts) {
			return;
		}
		Component title = Component.translatable("lostandfound.entry.title", entry.stack.getCount(), entry.stack.getHoverName());
		toasts.add(new Toast(kind, entry.stack.copy(), title, subtitle, now));
		// Keeps the four most recent toasts by removing the oldest first.
		while (toasts.size() > 4) {
			toasts.remove(0);
		}
	}
}
