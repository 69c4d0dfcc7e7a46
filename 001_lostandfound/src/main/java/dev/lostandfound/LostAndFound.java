package dev.lostandfound;

import dev.lostandfound.net.LossReportPayload;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/**
 * Common entry point: registers the networking payload.
 */
public class LostAndFound implements ModInitializer {

    /** Mod id. */
    public static final String MOD_ID = "lostandfound";

    /**
     * Registered in the common initializer so the client can decode the loss report payload and
     * the server can send it.
     */
    @Override
    public void onInitialize() {
        // Server → client loss report payload.
        PayloadTypeRegistry.clientboundPlay().register(LossReportPayload.TYPE, LossReportPayload.CODEC);
    }
}
