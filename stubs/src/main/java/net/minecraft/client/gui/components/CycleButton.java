/* Stand-in for the host (Minecraft): a button that steps through values; its message reads
 * "caption: value". */
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractWidget {
    private final List<T> values;
    private final Function<T, Component> valueText;
    private final Function<T, Tooltip> tooltip;
    private final Component caption;
    private final OnValueChange<T> onValueChange;
    private int index;

    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    private CycleButton(int x, int y, int width, int height, Component caption, Builder<T> builder,
            OnValueChange<T> onValueChange) {
        super(x, y, width, height, caption);
        this.values = builder.values;
        this.valueText = builder.valueText;
        this.tooltip = builder.tooltip;
        this.caption = caption;
        this.onValueChange = onValueChange;
        this.index = Math.max(0, values.indexOf(builder.initial));
        refresh();
    }

    public static <T> Builder<T> builder(Function<T, Component> valueText, T initial) {
        return new Builder<>(valueText, initial);
    }

    public static Builder<Boolean> onOffBuilder(boolean initial) {
        return new Builder<Boolean>(v -> Component.translatable(v ? "options.on" : "options.off"), initial)
                .withValues(new Boolean[] {true, false});
    }

    /** Host. */
    public T getValue() {
        return values.get(index);
    }

    private void refresh() {
        setMessage(Component.translatable("options.generic_value", caption, valueText.apply(getValue())));
        if (tooltip != null) {
            setTooltip(tooltip.apply(getValue()));
        }
    }

    /**
     * Each click steps one value forward and wraps back to the first; Minecraft's button also
     * steps backward on a shift-click and changes value on a mouse scroll.
     */
    @Override
    protected void onClick(double mouseX, double mouseY) {
        index = (index + 1) % values.size();
        refresh();
        onValueChange.onValueChange(this, getValue());
    }

    public static final class Builder<T> {
        private final Function<T, Component> valueText;
        private final T initial;
        private List<T> values = List.of();
        private Function<T, Tooltip> tooltip;

        private Builder(Function<T, Component> valueText, T initial) {
            this.valueText = valueText;
            this.initial = initial;
        }

        public Builder<T> withValues(T[] values) {
            this.values = List.of(values);
            return this;
        }

        public Builder<T> withTooltip(Function<T, Tooltip> tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component caption, OnValueChange<T> onValueChange) {
            return new CycleButton<>(x, y, width, height, caption, this, onValueChange);
        }
    }
}
