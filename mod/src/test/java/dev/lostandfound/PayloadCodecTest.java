/*
 * Runs the three payload codecs directly on a byte buffer. Every value written and read back must
 * come out equal. A reason byte the decoder doesn't know must read as OTHER, and a search radius
 * outside its range must be clamped.
 */
package dev.lostandfound;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.lostandfound.LostAndFound.ContainerMatch;
import dev.lostandfound.LostAndFound.ItemAmount;
import dev.lostandfound.LostAndFound.SearchRequest;
import dev.lostandfound.LostAndFound.SearchResults;
import dev.lostandfound.net.LossReportPayload;

import io.netty.buffer.Unpooled;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

import org.junit.jupiter.api.Test;

class PayloadCodecTest {

    /**
     * Encodes into a fresh unpooled buffer and decodes from that same buffer, so reading starts at
     * the first written byte; leftover bytes are not checked.
     */
    private static <T> T roundTrip(StreamCodec<RegistryFriendlyByteBuf, T> codec, T value) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        codec.encode(buf, value);
        return codec.decode(buf);
    }

    @Test
    void payloadsRoundTripThroughTheirCodecs() {
        LossReportPayload report = new LossReportPayload(300, LossReportPayload.Reason.PICKED_UP, "Alex");
        assertEquals(report, roundTrip(LossReportPayload.CODEC, report));

        SearchRequest request = new SearchRequest(List.of("minecraft:diamond", "minecraft:emerald"), 64);
        assertEquals(request, roundTrip(SearchRequest.CODEC, request));

        SearchResults results = new SearchResults(List.of(
                new ContainerMatch(new BlockPos(-20, 63, 5), List.of(new ItemAmount("minecraft:diamond", 12))),
                new ContainerMatch(new BlockPos(3, -10, 40), List.of())), 12);
        assertEquals(results, roundTrip(SearchResults.CODEC, results));
    }

    @Test
    void decodersBoundWhatTheyRead() {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        // Two reports are written by hand: an id as a varint, a reason as one byte, and an empty
        // name of at most 16 characters. Both bytes, 99 and -1, are expected to decode to OTHER
        // rather than fail.
        buf.writeVarInt(1).writeByte(99).writeUtf("", 16);
        buf.writeVarInt(2).writeByte(-1).writeUtf("", 16);
        assertEquals(LossReportPayload.Reason.OTHER, LossReportPayload.CODEC.decode(buf).reason());
        // Each decode consumes one report, so this second call reads the entry with byte -1.
        assertEquals(LossReportPayload.Reason.OTHER, LossReportPayload.CODEC.decode(buf).reason());

        // The radius is clamped to 16..256 on the way in.
        assertEquals(256, roundTrip(SearchRequest.CODEC, new SearchRequest(List.of("minecraft:stone"), 9000)).radius());
        // The other end: a radius of 1 comes back as 16, just as 9000 came back as 256.
        assertEquals(16, roundTrip(SearchRequest.CODEC, new SearchRequest(List.of("minecraft:stone"), 1)).radius());
    }
}
