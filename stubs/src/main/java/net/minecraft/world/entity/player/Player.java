/* Stand-in for the host (Minecraft): a named player with an inventory. */
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

public class Player extends Entity {
    private final String name;
    private final Inventory inventory;
    public final AbstractContainerMenu containerMenu = new AbstractContainerMenu();
    /** Host: the yaw, 0 facing +Z. */
    public float yRot;

    public Player(Level level, int id, String name, Inventory inventory) {
        super(level, id);
        this.name = name;
        this.inventory = inventory;
    }

    public Component getName() {
        return Component.literal(name);
    }

    public Inventory getInventory() {
        return inventory;
    }

    /**
     * The partial tick is ignored in this stub, unlike Minecraft, which interpolates between the
     * previous and current yaw.
     */
    public float getViewYRot(float partialTick) {
        return yRot;
    }

    @Override
    public Entity copyFor(Level other) {
        return new Player(other, getId(), name, inventory);
    }

    @Override
    public void syncFrom(Entity other) {
        super.syncFrom(other);
        yRot = ((Player) other).yRot;
    }
}
