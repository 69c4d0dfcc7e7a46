/* Stand-in for the host (Mod Menu), written from the mod's calls. */
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
