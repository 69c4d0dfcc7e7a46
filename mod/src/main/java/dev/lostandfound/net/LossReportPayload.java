package dev.lostandfound.net;

import dev.lostandfound.LostAndFound;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * S2C: "this item entity just left the world, for this reason" — the server-computed deletion
 * cause the client can't work out itself. {@code culprit} is the name of the player who picked the
 * item up, and empty for every other reason.
 */
public record LossReportPayload(int entityId, Reason reason, String culprit) implements CustomPacketPayload {

    public enum Reason {
        /**
         * The ordinal is the wire id, so only append new constants. Reordering changes the meaning
         * of ids already in use.
         */
        LAVA, FIRE, EXPLOSION, CACTUS, VOID, PICKED_UP, OTHER;

        static Reason fromId(byte id) {
            Reason[] v = values();
            // Negative or unknown ids decode to OTHER instead of failing.
            return id >= 0 && id < v.length ? v[id] : OTHER;
        }
    }

    public static final Type<LossReportPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath(LostAndFound.MOD_ID, "loss_report"));

    /**
     * The order of the fields here is the order of the bytes on the wire.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, LossReportPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, LossReportPayload::entityId,
            ByteBufCodecs.BYTE.<Reason>map(Reason::fromId, r -> (byte) r.ordinal()), LossReportPayload::reason,
            ByteBufCodecs.STRING_UTF8, LossReportPayload::culprit,
            LossReportPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
