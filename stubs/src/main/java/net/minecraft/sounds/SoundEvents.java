/* Stand-in for the host (Minecraft), written from the mod's calls. */
package net.minecraft.sounds;

public final class SoundEvents {
    /**
     * Plain SoundEvent here, while the host wraps note block sounds in Holders.
     */
    public static final SoundEvent NOTE_BLOCK_CHIME = new SoundEvent("block.note_block.chime");
    public static final SoundEvent NOTE_BLOCK_BELL = new SoundEvent("block.note_block.bell");
    public static final SoundEvent NOTE_BLOCK_BASS = new SoundEvent("block.note_block.bass");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = new SoundEvent("entity.experience_orb.pickup");
    public static final SoundEvent LAVA_EXTINGUISH = new SoundEvent("block.lava.extinguish");

    private SoundEvents() {
    }
}
