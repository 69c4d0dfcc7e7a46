package dev.lostandfound.client;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

/**
 * Heuristic test for "worth chasing": enchanted, renamed, or with a registry
 * name containing a fragment that marks it as precious. Just cheap
 * registry-name matching.
 */
final class ItemValue {

    /** Name fragments that mark an item as worth tracking. */
    private static final List<String> VALUABLE_FRAGMENTS = List.of(
            "diamond", "netherite", "emerald", "ancient_debris", "totem", "elytra",
            "shulker_box", "beacon", "nether_star", "enchanted_golden_apple", "trident",
            "heart_of_the_sea", "dragon", "mace", "wind_charge", "gold_ingot", "gold_block",
            "lapis", "amethyst_shard", "echo_shard", "recovery_compass", "sniffer_egg",
            "music_disc", "smithing_template", "copper_spear", "nautilus", "spyglass", "saddle"
    );

    private ItemValue() {
    }

    static boolean isValuable(ItemStack stack) {
        // An empty stack never counts, even if renamed.
        if (stack.isEmpty()) return false;
        // Enchanted or renamed stacks always count as valuable.
        if (stack.isEnchanted() || stack.has(DataComponents.CUSTOM_NAME)) return true;

        // Only the path is matched, not the namespace, and the match is by substring. So "dragon"
        // also matches any path that merely contains it.
        String path = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
        for (String fragment : VALUABLE_FRAGMENTS) {
            if (path.contains(fragment)) return true;
        }
        return false;
    }
}
