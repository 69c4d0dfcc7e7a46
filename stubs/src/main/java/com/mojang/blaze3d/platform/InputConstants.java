/* Stand-in for the host (Minecraft), written from the mod's calls. */
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public enum Type {
        KEYBOARD
    }

    private InputConstants() {
    }
}
