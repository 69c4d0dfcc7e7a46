/*
 * Shows the entries of LossTracker.INSTANCE as rows with an item icon, a title, a state line, a
 * colored stripe and an urgency bar, and lets the player choose which entry the tracker targets.
 * Rows come from visibleEntries, which applies the static activeOnly filter. scroll is an index
 * into that list: mouseScrolled moves it freely and extractRenderState clamps it before drawing.
 * mouseClicked maps a click to the same scroll-adjusted index to toggle the target. A bottom row
 * of five buttons toggles the filter, cycles the marker mode, clears finished entries, opens
 * ConfigScreen and closes the screen.
 */
package dev.lostandfound.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

/**
 * The ledger: a scrollable list of every tracked drop, with a colored
 * urgency bar, a live remaining-time tag, and click-to-track.
 */
public class LedgerScreen extends Screen {

    /**
     * Row pitch. drawRow fills only ROW_HEIGHT - 3 pixels, leaving a 3-pixel gap, and clicks in
     * that gap still count for the row above.
     */
    private static final int ROW_HEIGHT = 30;
    private static final int LIST_WIDTH = 340;
    /**
     * The list starts at y 44 and stops 44 pixels above the bottom, which leaves room for the
     * button row at height - 30.
     */
    private static final int TOP = 44;
    private static final int BOTTOM_MARGIN = 44;
    /** Displayed despawn horizon for the urgency bar. */
    private static final int TOTAL_TICKS = 6000;

    /** Whether the list shows only active items (kept across screen openings). */
    private static boolean activeOnly = false;

    /**
     * Index of the first shown entry in visibleEntries; it can fall out of range between a scroll
     * event and the next render.
     */
    private int scroll;
    private Button markersButton;
    private Button filterButton;

    public LedgerScreen() {
        super(Component.translatable("lostandfound.screen.title"));
    }

    @Override
    protected void init() {
        int cx = width / 2;
        int y = height - 30;
        int w = 74;
        int gap = 4;
        int count = 5;
        // Centers five 74-pixel buttons with 4-pixel gaps: the row is 5*74 + 4*4 = 386 wide, so x
        // = cx - 193.
        int x = cx - (w * count + gap * (count - 1)) / 2;

        filterButton = addRenderableWidget(Button.builder(filterLabel(), b -> {
            activeOnly = !activeOnly;
            b.setMessage(filterLabel());
            // The filtered list has a different length, so the old offset could point past its
            // end; the list starts again from the top.
            scroll = 0;
        }).bounds(x, y, w, 20).build());

        markersButton = addRenderableWidget(Button.builder(markersLabel(), b -> {
            LostAndFoundConfig config = LostAndFoundConfig.get();
            config.markerMode = config.markerMode.next();
            // Saved right away, because this screen does not save the config on close the way
            // ConfigScreen does.
            LostAndFoundConfig.save();
            b.setMessage(markersLabel());
        }).bounds(x + w + gap, y, w, 20).build());

        addRenderableWidget(Button.builder(Component.translatable("lostandfound.screen.clear"), b -> {
            // Clearing shrinks the list, so scroll is reset just as it is for the filter.
            LossTracker.INSTANCE.clearFinished();
            scroll = 0;
        }).bounds(x + (w + gap) * 2, y, w, 20).build());

        // Passing this as the parent makes ConfigScreen return here when it closes.
        addRenderableWidget(Button.builder(Component.translatable("lostandfound.screen.settings"),
                b -> minecraft.gui.setScreen(new ConfigScreen(this)))
                .bounds(x + (w + gap) * 3, y, w, 20).build());

        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(x + (w + gap) * 4, y, w, 20).build());
    }

    private static Component filterLabel() {
        return Component.translatable(activeOnly
                ? "lostandfound.screen.filter_active" : "lostandfound.screen.filter_all");
    }

    private static Component markersLabel() {
        return Component.translatable("lostandfound.screen.markers",
                Component.translatable("lostandfound.marker."
                        + LostAndFoundConfig.get().markerMode.name().toLowerCase()));
    }

    private List<LossEntry> visibleEntries() {
        List<LossEntry> all = LossTracker.INSTANCE.entries();
        // Without the filter, the tracker's list is used as is; filtering keeps its order.
        if (!activeOnly) return all;
        List<LossEntry> out = new ArrayList<>();
        for (LossEntry entry : all) {
            if (entry.state.isActive()) out.add(entry);
        }
        return out;
    }

    private int listLeft() {
        return (width - LIST_WIDTH) / 2;
    }

    private int visibleRows() {
        // Always at least one row, even on tiny screens; e.g. height 240 gives (240 - 88) / 30 = 5
        // rows.
        return Math.max(1, (height - TOP - BOTTOM_MARGIN) / ROW_HEIGHT);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // With no level loaded, now is 0.
        long now = minecraft.level != null ? minecraft.level.getGameTime() : 0;
        // Adding partialTick gives a smooth clock for the pulse and flash animations.
        float time = now + partialTick;
        LocalPlayer player = minecraft.player;
        int left = listLeft();

        graphics.fill(left - 8, 8, left + LIST_WIDTH + 8, height - BOTTOM_MARGIN + 6, 0xB0080A10);
        graphics.outline(left - 8, 8, LIST_WIDTH + 16, height - BOTTOM_MARGIN - 2, 0x40FFFFFF);

        graphics.fillGradient(left - 8, 8, left + LIST_WIDTH + 8, 36, 0x80305060, 0x00305060);
        graphics.centeredText(font, title, width / 2, 14, 0xFFFFFFFF);
        graphics.centeredText(font, summary(), width / 2, 26, 0xFF8FA0B0);

        List<LossEntry> entries = visibleEntries();
        // The empty case still calls super before returning so the buttons are drawn.
        if (entries.isEmpty()) {
            graphics.centeredText(font, Component.translatable("lostandfound.screen.empty"), width / 2, TOP + 24, 0xFF8FA0B0);
            super.extractRenderState(graphics, mouseX, mouseY, partialTick);
            return;
        }

        // Clamps scroll into 0..size - visibleRows; e.g. 12 entries and 5 rows allow 0..7.
        // mouseScrolled does not bound it, so this is where it is kept valid.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, entries.size() - visibleRows())));
        // Equals the entry count when the list is shorter than the view.
        int rows = Math.min(visibleRows(), entries.size() - scroll);
        for (int i = 0; i < rows; i++) {
            LossEntry entry = entries.get(scroll + i);
            drawRow(graphics, entry, left, TOP + i * ROW_HEIGHT, mouseX, mouseY, now, time, player);
        }

        // A scrollbar appears only when some entries are off screen. With 12 entries and 5 rows,
        // trackH is 148 and the thumb is 148*5/12 = 61 pixels tall; at scroll 7 it sits 87 pixels
        // down, at the bottom of the track.
        if (entries.size() > rows) {
            int trackTop = TOP;
            int trackH = rows * ROW_HEIGHT - 2;
            int trackX = left + LIST_WIDTH + 2;
            graphics.fill(trackX, trackTop, trackX + 3, trackTop + trackH, 0x30FFFFFF);
            int thumbH = Math.max(12, trackH * rows / entries.size());
            int thumbY = trackTop + (int) ((trackH - thumbH) * (scroll / (float) Math.max(1, entries.size() - rows)));
            graphics.fill(trackX, thumbY, trackX + 3, thumbY + thumbH, 0xB0FFFFFF);
        }

        // Buttons are drawn after the panel and rows so they sit on top.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    private void drawRow(GuiGraphicsExtractor g, LossEntry entry, int left, int y, int mouseX, int mouseY, long now, float time, Player player) {
        int h = ROW_HEIGHT - 3;
        boolean hovered = mouseX >= left && mouseX < left + LIST_WIDTH && mouseY >= y && mouseY < y + h;
        // Identity comparison: the row counts as tracked only if it is the very object the tracker
        // holds.
        boolean tracked = entry == LossTracker.INSTANCE.target();
        int color = stateColor(entry, now, time);

        g.fill(left, y, left + LIST_WIDTH, y + h, hovered ? 0x70304050 : 0x50101820);
        g.fill(left, y, left + 3, y + h, color);
        if (tracked) {
            // The outline alpha swings between 0x60 and 0xB0 with the sine of the interpolated
            // time, then is combined with the cyan RGB.
            int pulse = 0x60 + (int) (0x50 * (0.5 + 0.5 * Math.sin(time * 0.2)));
            g.outline(left, y, LIST_WIDTH, h, (pulse << 24) | 0x55E0FF);
        }

        g.item(entry.stack, left + 8, y + 5);
        g.itemDecorations(font, entry.stack, left + 8, y + 5);

        Component title = Component.translatable("lostandfound.entry.title",
                entry.stack.getCount(), entry.stack.getHoverName());
        g.text(font, title, left + 32, y + 4, 0xFFFFFFFF);
        g.text(font, describe(entry, now, player), left + 32, y + 15, 0xFF9AA8B8);

        if (tracked) {
            g.text(font, Component.translatable("lostandfound.screen.tracking"), left + LIST_WIDTH - 52, y + 4, 0xFF55E0FF);
        }

        // Urgency bar: remaining despawn time for active items.
        if (entry.state.isActive()) {
            int barX = left + LIST_WIDTH - 62;
            int barW = 54;
            // Fill is remaining ticks over the 6000-tick horizon; e.g. 3000 ticks left fills 27 of
            // 54 pixels. Clamping keeps negative or over-horizon values inside the bar.
            int filled = Mth.clamp((int) (barW * (entry.ticksLeft(now) / (float) TOTAL_TICKS)), 0, barW);
            g.fill(barX, y + h - 6, barX + barW, y + h - 3, 0x40FFFFFF);
            g.fill(barX, y + h - 6, barX + filled, y + h - 3, color);
        }
    }

    private Component summary() {
        int active = 0;
        int lost = 0;
        int recovered = 0;
        for (LossEntry entry : LossTracker.INSTANCE.entries()) {
            switch (entry.state) {
                // ON_GROUND and OFFSCREEN both count as active; the format arguments go in the
                // order active, recovered, lost.
                case ON_GROUND, OFFSCREEN -> active++;
                case LOST -> lost++;
                case RECOVERED -> recovered++;
            }
        }
        return Component.translatable("lostandfound.screen.summary", active, recovered, lost);
    }

    private static int stateColor(LossEntry entry, long now, float time) {
        return switch (entry.state) {
            case ON_GROUND, OFFSCREEN -> {
                long left = entry.ticksLeft(now);
                // Under 300 ticks the stripe flashes, switching between two reds every 5 ticks of
                // interpolated time. For example, time 12.3 gives 2, which is even, so the stripe
                // is bright red. Under 1200 ticks it turns amber.
                if (left < 300L) {
                    yield (int) (time / 5) % 2 == 0 ? 0xFFFF4444 : 0xFFAA2222;
                } else if (left < 1200L) {
                    yield 0xFFFFB84D;
                } else {
                    // With plenty of time left, the color only tells off-screen items from
                    // on-ground ones.
                    yield entry.state == LossEntry.State.OFFSCREEN ? 0xFFB8A0FF : 0xFF55E0FF;
                }
            }
            case LOST -> 0xFFFF5555;
            case RECOVERED -> 0xFF55FF7A;
        };
    }

    /** Second line of a row, describing the entry's current state. */
    private static Component describe(LossEntry entry, long now, Player player) {
        // Casting truncates toward zero, so -3.7 shows as -3.
        String where = (int) entry.x + ", " + (int) entry.y + ", " + (int) entry.z;
        Component origin = Component.translatable("lostandfound.origin." + entry.origin.name().toLowerCase());
        return switch (entry.state) {
            case ON_GROUND -> {
                // Distance falls back to 0 when there is no player.
                int dist = player != null ? (int) Math.sqrt(player.position().distanceToSqr(entry.x, entry.y, entry.z)) : 0;
                yield Component.translatable("lostandfound.entry.ground",
                        dist, formatTime(entry.ticksLeft(now)), origin);
            }
            case OFFSCREEN -> Component.translatable("lostandfound.entry.offscreen",
                    where, formatTime(entry.ticksLeft(now)));
            case LOST -> {
                Component cause = Component.translatable("lostandfound.cause." + entry.cause.key);
                // Two flags choose among four keys: lost or lost_by, depending on whether a
                // culprit name is present, each with an optional _confirmed suffix.
                String suffix = entry.confirmed ? "_confirmed" : "";
                yield entry.culprit.isEmpty()
                        ? Component.translatable("lostandfound.entry.lost" + suffix, cause, where)
                        : Component.translatable("lostandfound.entry.lost_by" + suffix, cause, entry.culprit, where);
            }
            case RECOVERED -> Component.translatable("lostandfound.entry.recovered", origin);
        };
    }

    /**
     * Converts ticks at 20 per second to m:ss; e.g. 2450 ticks is 122 seconds, shown as 2:02.
     */
    static String formatTime(long ticks) {
        long seconds = ticks / 20;
        return seconds / 60 + ":" + String.format("%02d", seconds % 60);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Widgets get the click first, so button presses never reach the row logic.
        if (super.mouseClicked(event, doubleClick)) return true;
        List<LossEntry> entries = visibleEntries();
        int left = listLeft();
        double mx = event.x();
        double my = event.y();
        if (mx >= left && mx < left + LIST_WIDTH && my >= TOP) {
            // Same row math as drawing: the offset from TOP divided by ROW_HEIGHT, plus scroll.
            int index = scroll + (int) ((my - TOP) / ROW_HEIGHT);
            // Rejects clicks below the last entry or below the visible rows.
            if (index >= 0 && index < entries.size() && index < scroll + visibleRows()) {
                LossEntry clicked = entries.get(index);
                // Clicking the tracked row clears the target; clicking any other row makes it the
                // target.
                LossTracker.INSTANCE.setTarget(clicked == LossTracker.INSTANCE.target() ? null : clicked);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        // Moves one row per wheel event whatever its magnitude; scrolling up (positive scrollY)
        // lowers the offset. There are no bounds here; the next render clamps the value.
        scroll -= (int) Math.signum(scrollY);
        return true;
    }
}
