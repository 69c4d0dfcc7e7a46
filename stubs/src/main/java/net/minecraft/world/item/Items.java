/* Stand-in for the host (Minecraft): a few items, some that the mod counts as valuable and some not. */
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
    public static final Item DIAMOND = register("diamond");
    public static final Item DIAMOND_SWORD = register("diamond_sword");
    public static final Item EMERALD = register("emerald");
    public static final Item DIRT = register("dirt");
    public static final Item STONE = register("stone");
    public static final Item STICK = register("stick");

    private Items() {
    }

    /** Host: makes sure the items are registered. */
    public static void bootstrap() {
    }

    private static Item register(String path) {
        return BuiltInRegistries.ITEM.register(Identifier.fromNamespaceAndPath("minecraft", path), new Item());
    }
}
