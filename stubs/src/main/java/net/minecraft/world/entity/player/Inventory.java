/* Stand-in for the host (Minecraft): 36 slots. */
package net.minecraft.world.entity.player;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    private final ItemStack[] slots = Container.emptySlots(36);

    @Override
    public ItemStack[] slots() {
        return slots;
    }

    /**
     * Host: moves as much of the stack as fits, first onto stacks of the same item, then into empty
     * slots; the given stack shrinks by what moved. True when anything moved.
     */
    public boolean add(ItemStack stack) {
        int before = stack.getCount();
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int i = 0; i < slots.length && !stack.isEmpty(); i++) {
                ItemStack slot = slots[i];
                if (pass == 0 && !slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, stack)) {
                    int moved = Math.min(stack.getCount(), ItemStack.MAX_STACK_SIZE - slot.getCount());
                    slot.setCount(slot.getCount() + moved);
                    stack.setCount(stack.getCount() - moved);
                } else if (pass == 1 && slot.isEmpty()) {
                    slots[i] = stack.split(stack.getCount());
                }
            }
        }
        return stack.getCount() != before;
    }
}
