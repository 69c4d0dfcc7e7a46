/* Stand-in for the host (Minecraft): a named key that counts its presses until they are consumed. */
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.resources.Identifier;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new CopyOnWriteArrayList<>();

    private final String name;
    private final int key;
    private final Category category;
    private int clickCount;

    public record Category(Identifier id) {
        public static Category register(Identifier id) {
            return new Category(id);
        }
    }

    public KeyMapping(String name, int key, Category category) {
        this(name, InputConstants.Type.KEYBOARD, key, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int key, Category category) {
        this.name = name;
        this.key = key;
        this.category = category;
    }

    /** Host: adds a mapping to those that key presses reach. */
    public static void register(KeyMapping mapping) {
        ALL.add(mapping);
    }

    /** Host: a press of the key with this code. */
    public static void click(int key) {
        for (KeyMapping mapping : ALL) {
            if (mapping.key == key) {
                mapping.clickCount++;
            }
        }
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }
}
