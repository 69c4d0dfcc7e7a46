/* Stand-in for the host (Minecraft): the integrated server's level. */
package net.minecraft.server.level;

import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public ServerLevel() {
        super(false, null);
    }

    public List<ServerPlayer> players() {
        return entities.values().stream().filter(e -> e instanceof ServerPlayer).map(e -> (ServerPlayer) e).toList();
    }

    /** Fires Fabric's entity-unload event as the entity leaves. */
    @Override
    public void removeEntity(Entity entity) {
        super.removeEntity(entity);
        ServerEntityEvents.ENTITY_UNLOAD.fire(handler -> handler.onUnload(entity, this));
    }

    /** Host: one game tick: time, entity ages, item entities. */
    public void tick() {
        setGameTime(getGameTime() + 1);
        for (Entity entity : List.copyOf(entities.values())) {
            entity.tickCount++;
            if (entity instanceof ItemEntity item) {
                item.tick();
            }
        }
    }
}
