/* Stand-in for the host (Minecraft): keeps the boxes drawn in the current frame, for a caller to read. */
package net.minecraft.gizmos;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;

public final class Gizmos {
    /** Host: the boxes of the last frame. */
    public static final List<Cuboid> DRAWN = new CopyOnWriteArrayList<>();

    public static final class Cuboid {
        public final BlockPos pos;
        public final GizmoStyle style;
        public boolean alwaysOnTop;

        Cuboid(BlockPos pos, GizmoStyle style) {
            this.pos = pos;
            this.style = style;
        }

        public Cuboid setAlwaysOnTop() {
            alwaysOnTop = true;
            return this;
        }
    }

    private Gizmos() {
    }

    public static Cuboid cuboid(BlockPos pos, GizmoStyle style) {
        Cuboid box = new Cuboid(pos, style);
        DRAWN.add(box);
        return box;
    }
}
