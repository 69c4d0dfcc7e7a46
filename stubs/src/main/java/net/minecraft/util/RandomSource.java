/* Stand-in for the host (Minecraft), written from the mod's calls. */
package net.minecraft.util;

import java.util.Random;

public final class RandomSource {
    private final Random random;

    public RandomSource(long seed) {
        random = new Random(seed);
    }

    public double nextDouble() {
        return random.nextDouble();
    }
}
