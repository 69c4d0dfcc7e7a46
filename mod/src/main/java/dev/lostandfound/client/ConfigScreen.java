/*
 * Builds a two-column settings form in which each widget writes straight into the shared
 * LostAndFoundConfig object through a setter lambda, so edits take effect at once, while the
 * config is written to disk only in onClose. init lays out four rows of toggles, a cycle button
 * and sliders, then a reset/done row; reset swaps in defaults and rebuilds the widgets. IntSlider
 * maps a fractional slider position onto a stepped integer range and passes the snapped number on.
 */
package dev.lostandfound.client;

import java.util.function.Consumer;
import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * In-game settings screen with sliders and toggles. Changes are written to
 * the config as they are made and saved on close.
 */
public class ConfigScreen extends Screen {

    /**
     * Each column is this wide, and init centers two of them on the screen midline with a 10-pixel
     * gap. For example, width 480 puts the left column at x 35..235 and the right one at 245..445.
     */
    private static final int COLUMN_W = 200;
    /**
     * Vertical step between rows: a 20-pixel widget plus 4 pixels of spacing.
     */
    private static final int ROW_H = 24;

    /**
     * Screen that onClose returns to; LedgerScreen passes itself here.
     */
    private final Screen parent;

    public ConfigScreen(Screen parent) {
        super(Component.translatable("lostandfound.config.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Every setter lambda below captures this instance, so widget changes mutate it directly;
        // each rerun of init fetches the config afresh.
        LostAndFoundConfig config = LostAndFoundConfig.get();

        int left = width / 2 - COLUMN_W - 5;
        int right = width / 2 + 5;
        int y = 40;

        addRenderableWidget(toggle(left, y, "valuables", config.valuablesOnly, v -> config.valuablesOnly = v));
        addRenderableWidget(toggle(right, y, "pointer", config.showPointer, v -> config.showPointer = v));
        y += ROW_H;

        addRenderableWidget(toggle(left, y, "toasts", config.showToasts, v -> config.showToasts = v));
        addRenderableWidget(toggle(right, y, "sounds", config.playSounds, v -> config.playSounds = v));
        y += ROW_H;

        // The label key comes from the lowercased enum name, the same scheme
        // LedgerScreen.markersLabel uses, so both screens show the same mode names.
        CycleButton<LostAndFoundConfig.MarkerMode> markers = CycleButton
                .builder((LostAndFoundConfig.MarkerMode m) -> Component.translatable("lostandfound.marker." + m.name().toLowerCase()),
                        config.markerMode)
                .withValues(LostAndFoundConfig.MarkerMode.values())
                .withTooltip(m -> Tooltip.create(Component.translatable("lostandfound.config.markers.tooltip")))
                .create(left, y, COLUMN_W, 20, Component.translatable("lostandfound.config.markers"),
                        (button, value) -> config.markerMode = value);
        addRenderableWidget(markers);
        // Despawn warning in seconds, 0 to 290 in steps of 10; IntSlider shows the off label when
        // this key is at 0.
        addRenderableWidget(new IntSlider(right, y, "warn", 0, 290, 10, config.despawnWarnSeconds,
                v -> config.despawnWarnSeconds = v));
        y += ROW_H;

        addRenderableWidget(new IntSlider(left, y, "radius", 2,
                16, 1, config.nearRadius, v -> config.nearRadius = v));
        addRenderableWidget(new IntSlider(right, y, "history", 10,
                500, 10, config.maxHistory, v -> config.maxHistory = v));
        // An extra 12 pixels separate the action buttons from the settings rows.
        y += ROW_H + 12;

        addRenderableWidget(Button.builder(Component.translatable("lostandfound.config.reset"), b -> {
            LostAndFoundConfig.resetToDefaults();
            // Widgets took their initial values when they were created, so init is rerun to make
            // every control show the reset values instead of the old ones.
            rebuildWidgets();
        }).bounds(left, y, COLUMN_W, 20).build());
        // Done goes through onClose, so it saves the same way as any other close.
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(right, y, COLUMN_W, 20).build());
    }

    /** A toggle button for a boolean setting, with a tooltip for clarity. */
    private static CycleButton<Boolean> toggle(int x, int y, String key, boolean initial,
                                               Consumer<Boolean> setter) {
        // The key names both the label and the tooltip translation, so each toggle uses
        // lostandfound.config.<key> and lostandfound.config.<key>.tooltip.
        return CycleButton.onOffBuilder(initial)
                .withTooltip(v -> Tooltip.create(Component.translatable("lostandfound.config." + key + ".tooltip")))
                .create(x, y, COLUMN_W, 20, Component.translatable("lostandfound.config." + key),
                        (button, value) -> setter.accept(value));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Widgets are drawn first, then the title at y 16 and the subtitle at y 27, both above the
        // first widget row at y 40.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, title, width / 2, 16, 0xFFFFFFFF);
        graphics.centeredText(font, Component.translatable("lostandfound.config.subtitle"),
                width / 2, 27, 0xFF8FA0B0);
    }

    @Override
    public void onClose() {
        // Saving happens here rather than on each change, so edits made in this screen reach disk
        // only when it closes.
        LostAndFoundConfig.save();
        minecraft.gui.setScreen(parent);
    }

    /**
     * An integer slider whose value snaps to multiples of {@code step}
     * above {@code min}.
     */
    private static final class IntSlider extends AbstractSliderButton {
        /**
         * Translation suffix for the label and tooltip; the value warn also turns on the special
         * zero label.
         */
        private final String key;
        private final int min;
        private final int max;
        private final int step;
        private final IntConsumer setter;

        IntSlider(int x, int y, String key, int min, int max, int step, int initial,
                  IntConsumer setter) {
            // The starting position is the value's fraction of the range, e.g. nearRadius 8 on
            // 2..16 gives (8 - 2) / 14 ≈ 0.43.
            super(x, y, COLUMN_W, 20, Component.empty(),
                    (double) (initial - min) / (max - min));
            this.key = key;
            this.min = min;
            this.max = max;
            this.step = step;
            this.setter = setter;
            setTooltip(Tooltip.create(Component.translatable("lostandfound.config." + key + ".tooltip")));
            // Called only after the fields are set, because the label depends on key, min, max and
            // step.
            updateMessage();
        }

        /** The slider position snapped to the nearest {@code step}. */
        private int current() {
            // Worked example for history (10..500, step 10): position 0.5 lerps to 255, (255 - 10)
            // / 10 = 24.5 rounds to 25, giving 10 + 250 = 260. The clamp keeps rounding from
            // leaving the range.
            int raw = (int) Math.round(Mth.lerp(value, min, max));
            int snapped = min + Math.round((raw - min) / (float) step) * step;
            return Mth.clamp(snapped, min, max);
        }

        @Override
        protected void updateMessage() {
            int v = current();
            Component text;
            // Only the warn slider treats zero as disabled; radius and history never reach 0
            // because their minimums are 2 and 10.
            if (v == 0 && key.equals("warn")) {
                text = Component.translatable("lostandfound.config.off");
            } else {
                text = Component.literal(Integer.toString(v));
            }
            setMessage(Component.translatable("lostandfound.config." + key, text));
        }

        @Override
        protected void applyValue() {
            // Passes on the snapped integer rather than the raw slider fraction, so the config
            // receives the same number the label shows.
            setter.accept(current());
        }
    }
}
