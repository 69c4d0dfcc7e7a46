/* Stand-in for the host (Fabric Loader), written from the mod's calls. */
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
