/* Stand-in for the host (Minecraft), written from the mod's calls. */
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    public LocalPlayer(Level level, int id, String name, Inventory inventory) {
        super(level, id, name, inventory);
    }

    /**
     * Only stores the message, which this stub keeps until it is replaced, unlike Minecraft's
     * overlay text, which fades.
     */
    public void sendOverlayMessage(Component message) {
        Minecraft.getInstance().gui.overlayMessage = message;
    }
}
