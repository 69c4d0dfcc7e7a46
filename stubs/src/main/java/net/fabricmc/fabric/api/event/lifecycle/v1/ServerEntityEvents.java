/* Stand-in for the host (Fabric API), written from the mod's calls. */
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public final class ServerEntityEvents {
    /** Fired when an entity leaves a server level. */
    public static final Event<Unload> ENTITY_UNLOAD = new Event<>();

    public interface Unload {
        void onUnload(Entity entity, ServerLevel world);
    }

    private ServerEntityEvents() {
    }
}
