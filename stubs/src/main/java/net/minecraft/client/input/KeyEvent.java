/* Stand-in for the host (Minecraft): a key press by its code (USB HID usage id). */
package net.minecraft.client.input;

public record KeyEvent(int key) {
}
