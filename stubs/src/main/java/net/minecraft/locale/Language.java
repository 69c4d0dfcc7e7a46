/* Stand-in for the host (Minecraft): the English table, read from assets/<namespace>/lang/en_us.json
 * on the classpath for the minecraft namespace and every mod id. */
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public final class Language {
    private static Map<String, String> table;

    private Language() {
    }

    /** The English text of a key, or null when no file holds it. */
    public static synchronized String get(String key) {
        if (table == null) {
            table = load();
        }
        return table.get(key);
    }

    private static Map<String, String> load() {
        Map<String, String> map = new HashMap<>();
        List<String> namespaces = new ArrayList<>(FabricLoader.getInstance().modIds());
        namespaces.addFirst("minecraft");
        try {
            for (String namespace : namespaces) {
                for (URL url : Collections.list(Language.class.getClassLoader()
                        .getResources("assets/" + namespace + "/lang/en_us.json"))) {
                    try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                        json.entrySet().forEach(e -> map.put(e.getKey(), e.getValue().getAsString()));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return map;
    }
}
