/* Stand-in for the host (Minecraft), written from the mod's calls. */
package net.minecraft.resources;

public record Identifier(String namespace, String path) {

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) {
            throw new IllegalArgumentException("Invalid identifier " + namespace + ":" + path);
        }
        return new Identifier(namespace, path);
    }

    /** Parses "namespace:path" or "path" (namespace minecraft); null when it is not a valid id. */
    public static Identifier tryParse(String text) {
        int colon = text.indexOf(':');
        try {
            return colon < 0 ? fromNamespaceAndPath("minecraft", text)
                    : fromNamespaceAndPath(text.substring(0, colon), text.substring(colon + 1));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
