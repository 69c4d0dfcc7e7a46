/* Stand-in for the host (Minecraft): a click at GUI coordinates; button 0 is the left one. */
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
