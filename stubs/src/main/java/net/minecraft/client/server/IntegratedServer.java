/* Stand-in for the host (Minecraft): the in-process server of a singleplayer world, with one level. */
package net.minecraft.client.server;

import java.nio.file.Path;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

public class IntegratedServer {
    private final Path worldPath;
    private final ServerLevel overworld = new ServerLevel();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private ServerPlayer localPlayer;

    public IntegratedServer(Path worldPath) {
        this.worldPath = worldPath;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldPath.resolve(resource.id());
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Host. */
    public ServerLevel overworld() {
        return overworld;
    }

    /** Host: the player of the client in this process. */
    public ServerPlayer localPlayer() {
        return localPlayer;
    }

    /** Host. */
    public void setLocalPlayer(ServerPlayer player) {
        localPlayer = player;
    }

    /** Host: runs the queued tasks, then ticks the level. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
        overworld.tick();
    }
}
