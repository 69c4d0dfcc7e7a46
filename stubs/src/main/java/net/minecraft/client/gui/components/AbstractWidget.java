/* Stand-in for the host (Minecraft): a box with a message that takes left clicks. */
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    private Component message;
    private Tooltip tooltip;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    public void setTooltip(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    /** Host: the centre of the widget, in GUI pixels. */
    public int centerX() {
        return x + width / 2;
    }

    /** Host. */
    public int centerY() {
        return y + height / 2;
    }

    protected boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    /** Host: a left click inside the box reaches onClick. */
    public boolean mouseClicked(MouseButtonEvent event) {
        if (event.button() == 0 && isMouseOver(event.x(), event.y())) {
            onClick(event.x(), event.y());
            return true;
        }
        return false;
    }

    protected abstract void onClick(double mouseX, double mouseY);

    /** Host: draws the box and its message. */
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.fill(x, y, x + width, y + height, isMouseOver(mouseX, mouseY) ? 0xFF5A5A70 : 0xFF3C3C48);
        graphics.outline(x, y, width, height, 0xFF000000);
        graphics.centeredText(Minecraft.getInstance().font, message, x + width / 2, y + (height - 8) / 2, 0xFFFFFFFF);
    }
}
