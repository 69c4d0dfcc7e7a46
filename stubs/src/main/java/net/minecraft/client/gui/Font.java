/* Stand-in for the host (Minecraft): a Java2D sans-serif font. */
package net.minecraft.client.gui;

import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

public class Font {
    private java.awt.Font awt;
    private FontMetrics metrics;

    /** Host: the Java2D font, made on first use. */
    public java.awt.Font awt() {
        if (awt == null) {
            awt = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);
            metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(awt);
        }
        return awt;
    }

    /** Host. */
    public int width(String text) {
        awt();
        return metrics.stringWidth(text);
    }
}
