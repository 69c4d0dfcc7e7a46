/* Stand-in for the host (Minecraft), written from the mod's calls. */
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();

    ItemStack getItem(int slot);

    /** Host: puts a stack in a slot. */
    void setItem(int slot, ItemStack stack);
}
