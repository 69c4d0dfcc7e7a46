/* Stand-in for the host (Minecraft): an item, a count and data components; saved as JSON
 * {"id", "count", "components"}. */
package net.minecraft.world.item;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);
    /**
     * Every item stacks to 64 in this stub, while in Minecraft the limit depends on the item, such
     * as 1 for a diamond sword.
     */
    public static final int MAX_STACK_SIZE = 64;

    public static final Codec<ItemStack> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack stack) {
            if (stack.isEmpty()) {
                return new DataResult<>(Optional.empty());
            }
            JsonObject json = new JsonObject();
            json.addProperty("id", BuiltInRegistries.ITEM.getKey(stack.item).toString());
            json.addProperty("count", stack.count);
            // Only the custom name and enchantments are written and read in this stub, while
            // Minecraft's codec keeps every changed component.
            JsonObject components = new JsonObject();
            if (stack.has(DataComponents.CUSTOM_NAME)) {
                components.addProperty(DataComponents.CUSTOM_NAME.id(), stack.get(DataComponents.CUSTOM_NAME).getString());
            }
            if (stack.has(DataComponents.ENCHANTMENTS)) {
                JsonObject levels = new JsonObject();
                stack.get(DataComponents.ENCHANTMENTS).forEach(levels::addProperty);
                components.add(DataComponents.ENCHANTMENTS.id(), levels);
            }
            json.add("components", components);
            return new DataResult<>(Optional.of(ops.fromJson(json)));
        }

        @Override
        public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
            try {
                JsonObject json = ops.toJson(input).getAsJsonObject();
                Identifier id = Identifier.tryParse(json.get("id").getAsString());
                if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) {
                    return new DataResult<>(Optional.empty());
                }
                ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(id), json.get("count").getAsInt());
                JsonObject components = json.has("components") ? json.getAsJsonObject("components") : new JsonObject();
                if (components.has(DataComponents.CUSTOM_NAME.id())) {
                    stack.set(DataComponents.CUSTOM_NAME,
                            Component.literal(components.get(DataComponents.CUSTOM_NAME.id()).getAsString()));
                }
                if (components.has(DataComponents.ENCHANTMENTS.id())) {
                    Map<String, Integer> levels = new HashMap<>();
                    for (Map.Entry<String, JsonElement> e : components.getAsJsonObject(DataComponents.ENCHANTMENTS.id()).entrySet()) {
                        levels.put(e.getKey(), e.getValue().getAsInt());
                    }
                    stack.set(DataComponents.ENCHANTMENTS, levels);
                }
                return new DataResult<>(Optional.of(stack));
            } catch (RuntimeException e) {
                return new DataResult<>(Optional.empty());
            }
        }
    };

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public Item getItem() {
        return item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    /** Host. */
    public void setCount(int count) {
        this.count = count;
    }

    public boolean is(Item other) {
        return !isEmpty() && item == other;
    }

    public ItemStack copy() {
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    /** Host: takes up to {@code amount} off this stack as a new stack. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copy();
        part.count = taken;
        count -= taken;
        return part;
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    /** Host. */
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) components.get(type);
    }

    /** Host. */
    public <T> void set(DataComponentType<T> type, T value) {
        components.put(type, value);
    }

    public boolean isEnchanted() {
        // Any enchantments component counts in this stub, even one with no entries, while
        // Minecraft needs at least one enchantment.
        return has(DataComponents.ENCHANTMENTS);
    }

    public Component getHoverName() {
        if (has(DataComponents.CUSTOM_NAME)) {
            return get(DataComponents.CUSTOM_NAME);
        }
        Identifier id = BuiltInRegistries.ITEM.getKey(item);
        // Every registered item gets an item. translation key in this stub, while Minecraft gives
        // block items such as dirt and stone a block. key.
        return id == null ? Component.translatable("block.minecraft.air")
                : Component.translatable("item." + id.namespace() + "." + id.getPath());
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.item == b.item && a.components.equals(b.components);
    }
}
