/* Stand-in for the host (Minecraft): draws GUI shapes, text and item icons into a Java2D image
 * (GUI pixels times a scale) and keeps every text drawn, for a caller to read. */
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
    private final BufferedImage image;
    private final Graphics2D g;
    private final int width;
    private final int scale;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private java.awt.Font iconFont;
    /** Host: every text drawn, in order. */
    public final List<String> texts = new ArrayList<>();

    /** Host: a canvas of the given GUI size. */
    public GuiGraphicsExtractor(int width, int height, int scale) {
        this.width = width;
        this.scale = scale;
        image = new BufferedImage(width * scale, height * scale, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setComposite(AlphaComposite.SrcOver);
        g.setColor(new Color(0xFF3A4A3A));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
    }

    /** Host. */
    public BufferedImage image() {
        return image;
    }

    public int guiWidth() {
        return width;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    private void prepare(int color) {
        Matrix3x2f m = pose;
        AffineTransform t = AffineTransform.getScaleInstance(scale, scale);
        t.concatenate(new AffineTransform(m.m00, m.m01, m.m10, m.m11, m.m20, m.m21));
        g.setTransform(t);
        g.setPaint(new Color(color, true));
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        prepare(color);
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void outline(int x, int y, int w, int h, int color) {
        fill(x, y, x + w, y + 1, color);
        fill(x, y + h - 1, x + w, y + h, color);
        fill(x, y + 1, x + 1, y + h - 1, color);
        fill(x + w - 1, y + 1, x + w, y + h - 1, color);
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int top, int bottom) {
        prepare(top);
        g.setPaint(new GradientPaint(0, y1, new Color(top, true), 0, y2, new Color(bottom, true)));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void text(Font font, Component text, int x, int y, int color) {
        text(font, text.getString(), x, y, color, true);
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        texts.add(text);
        prepare(color);
        g.setFont(font.awt());
        if (shadow) {
            g.setPaint(new Color(0x40000000 | (color >>> 2 & 0x3F3F3F), true));
            g.drawString(text, x + 1, y + 8);
            g.setPaint(new Color(color, true));
        }
        g.drawString(text, x, y + 7);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        centeredText(font, text.getString(), x, y, color);
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color, true);
    }

    /** A plain square in a colour of the item's own, with the first letters of its id. */
    public void item(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) {
            return;
        }
        String path = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
        fill(x, y, x + 16, y + 16, 0xFF000000 | path.hashCode() & 0x7F7F7F | 0x404040);
        outline(x, y, 16, 16, 0xFF101010);
        prepare(0xFFFFFFFF);
        if (iconFont == null) {
            iconFont = Minecraft.getInstance().font.awt().deriveFont(6.0F);
        }
        g.setFont(iconFont);
        g.drawString(path.substring(0, Math.min(3, path.length())), x + 2, y + 10);
    }

    /**
     * Draws only the stack count, and only when it is above one; Minecraft's version also draws
     * the durability bar and the cooldown overlay.
     */
    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
        if (stack.getCount() > 1) {
            String count = Integer.toString(stack.getCount());
            text(font, count, x + 17 - font.width(count), y + 9, 0xFFFFFFFF, true);
        }
    }
}
