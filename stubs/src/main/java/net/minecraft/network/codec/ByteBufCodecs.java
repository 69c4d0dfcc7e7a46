/* Stand-in for the host (Minecraft), written from the mod's calls. */
package net.minecraft.network.codec;

import net.minecraft.network.FriendlyByteBuf;

/**
 * The codecs are typed on FriendlyByteBuf here; the host's take any ByteBuf.
 */
public final class ByteBufCodecs {
    public static final StreamCodec<FriendlyByteBuf, Integer> VAR_INT =
            StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);
    public static final StreamCodec<FriendlyByteBuf, Byte> BYTE =
            StreamCodec.of((buf, b) -> buf.writeByte(b), FriendlyByteBuf::readByte);
    public static final StreamCodec<FriendlyByteBuf, String> STRING_UTF8 =
            StreamCodec.of((buf, text) -> buf.writeUtf(text, 32767), buf -> buf.readUtf(32767));

    private ByteBufCodecs() {
    }
}
