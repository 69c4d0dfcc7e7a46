/* Stand-in for the host (Minecraft), written from the mod's calls. */
package net.minecraft.network.chat;

public interface Component {
    /** The text in English, with translation keys looked up and their arguments put in. */
    String getString();

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, args, true);
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, new Object[0], false);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
