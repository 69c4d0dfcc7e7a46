/* Stand-in for the host (Minecraft): the client's level; keeps the particles added, for a caller to read. */
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public record Particle(SimpleParticleType type, double x, double y, double z) {
    }

    /** Host: every particle added. */
    public final List<Particle> particles = new CopyOnWriteArrayList<>();

    /** Host: a client level over the world data of {@code shared}, or its own when null. */
    public ClientLevel(Level shared) {
        super(true, shared);
    }

    public Iterable<Entity> entitiesForRendering() {
        return List.copyOf(entities.values());
    }

    public List<Player> players() {
        return entities.values().stream().filter(e -> e instanceof Player).map(e -> (Player) e).toList();
    }

    public void addParticle(SimpleParticleType type, double x, double y, double z, double xd, double yd, double zd) {
        particles.add(new Particle(type, x, y, z));
    }

    /** Host: mirrors the server level's time and entities, with the same ids. */
    public void syncFrom(ServerLevel server) {
        setGameTime(server.getGameTime());
        entities.values().removeIf(e -> server.getEntity(e.getId()) == null);
        for (Entity entity : server.entities()) {
            entities.computeIfAbsent(entity.getId(), id -> entity.copyFor(this)).syncFrom(entity);
        }
    }
}
