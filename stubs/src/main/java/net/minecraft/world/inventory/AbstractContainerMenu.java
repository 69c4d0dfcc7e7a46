/* Stand-in for the host (Minecraft), written from the mod's calls. */
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public class AbstractContainerMenu {
    private ItemStack carried = ItemStack.EMPTY;

    public ItemStack getCarried() {
        return carried;
    }

    /** Host: the stack on the mouse cursor. */
    public void setCarried(ItemStack stack) {
        carried = stack;
    }
}
