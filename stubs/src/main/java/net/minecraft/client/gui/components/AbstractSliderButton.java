/* Stand-in for the host (Minecraft): a slider whose value, 0 to 1, follows the click position. */
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    /**
     * Only clicks move the value here; Minecraft's slider also follows drags and the arrow keys.
     */
    @Override
    protected void onClick(double mouseX, double mouseY) {
        double old = value;
        value = Math.clamp((mouseX - (x + 4)) / (width - 8), 0.0, 1.0);
        if (value != old) {
            applyValue();
        }
        updateMessage();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractRenderState(graphics, mouseX, mouseY);
        int knob = x + (int) (value * (width - 8));
        graphics.outline(knob, y, 8, height, 0xFFC0C0C0);
    }
}
