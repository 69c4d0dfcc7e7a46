/* Stand-in for the host (Minecraft): a literal text or a translation key with its arguments. */
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.IllegalFormatException;

import net.minecraft.locale.Language;

public final class MutableComponent implements Component {
    private final String text;
    private final Object[] args;
    private final boolean translate;

    MutableComponent(String text, Object[] args, boolean translate) {
        this.text = text;
        this.args = args;
        this.translate = translate;
    }

    @Override
    public String getString() {
        if (!translate) {
            return text;
        }
        String format = Language.get(text);
        if (format == null) {
            return text;
        }
        Object[] strings = Arrays.stream(args)
                .map(a -> a instanceof Component c ? c.getString() : String.valueOf(a)).toArray();
        try {
            // String.format accepts more specifiers than the game's own %s and %1$s parser, so a
            // key using %d renders here but not in the game.
            return String.format(format, strings);
        } catch (IllegalFormatException e) {
            return text;
        }
    }

    @Override
    public String toString() {
        return getString();
    }
}
