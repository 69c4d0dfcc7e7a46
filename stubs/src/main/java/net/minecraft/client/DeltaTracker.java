/* Stand-in for the host (Minecraft), written from the mod's calls. */
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
