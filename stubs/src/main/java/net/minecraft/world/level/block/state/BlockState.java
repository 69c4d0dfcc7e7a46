/* Stand-in for the host (Minecraft), written from the mod's calls. */
package net.minecraft.world.level.block.state;

import net.minecraft.tags.TagKey;

public record BlockState(String id) {

    public boolean is(TagKey<BlockState> tag) {
        return tag.values().contains(this);
    }
}
