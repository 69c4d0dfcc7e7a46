/* Stand-in for the host (Minecraft), written from the mod's calls. */
package net.minecraft.server.level;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** Host: the client connected as this player, or null. */
    public Minecraft client;

    public ServerPlayer(ServerLevel level, int id, String name, Inventory inventory) {
        super(level, id, name, inventory);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) level;
    }
}
