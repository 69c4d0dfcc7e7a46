/* Stand-in for the host (Minecraft): a fixed number of item slots. */
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    /** Host: the slots themselves. */
    ItemStack[] slots();

    default int getContainerSize() {
        return slots().length;
    }

    default ItemStack getItem(int slot) {
        return slots()[slot];
    }

    /** Host: puts a stack in a slot. */
    default void setItem(int slot, ItemStack stack) {
        slots()[slot] = stack;
    }

    /** Host: empty slots of a new container. */
    static ItemStack[] emptySlots(int size) {
        ItemStack[] slots = new ItemStack[size];
        java.util.Arrays.fill(slots, ItemStack.EMPTY);
        return slots;
    }
}
