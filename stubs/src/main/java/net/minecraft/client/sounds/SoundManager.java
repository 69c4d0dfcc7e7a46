/* Stand-in for the host (Minecraft): keeps the sounds played, for a caller to read. */
package net.minecraft.client.sounds;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public final class SoundManager {
    /** Host: every sound played, oldest first. */
    public final List<SimpleSoundInstance> played = new CopyOnWriteArrayList<>();

    public void play(SimpleSoundInstance sound) {
        played.add(sound);
    }
}
