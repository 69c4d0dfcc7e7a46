/* Stand-in for the host (Minecraft): a chest, a container block entity of 27 slots. */
package net.minecraft.world.level.block.entity;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class ChestBlockEntity extends BlockEntity implements Container {
    private final ItemStack[] slots = Container.emptySlots(27);

    @Override
    public ItemStack[] slots() {
        return slots;
    }
}
