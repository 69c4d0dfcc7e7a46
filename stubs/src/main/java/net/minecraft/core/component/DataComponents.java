/* Stand-in for the host (Minecraft), written from the mod's calls. */
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;

public final class DataComponents {
    public static final DataComponentType<Component> CUSTOM_NAME = new DataComponentType<>("minecraft:custom_name");
    /** Host: enchantment levels by enchantment id. */
    public static final DataComponentType<java.util.Map<String, Integer>> ENCHANTMENTS =
            new DataComponentType<>("minecraft:enchantments");

    private DataComponents() {
    }
}
