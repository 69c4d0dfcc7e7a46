/* Stand-in for the host (Minecraft): an item kind; its id lives in BuiltInRegistries.ITEM. */
package net.minecraft.world.item;

public class Item {
}
