/* Stand-in for the host (Minecraft): a named tag with its members. */
package net.minecraft.tags;

import java.util.Set;

public record TagKey<T>(String id, Set<T> values) {
}
