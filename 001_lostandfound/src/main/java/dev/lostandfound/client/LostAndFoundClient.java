package dev.lostandfound.client;

import dev.lostandfound.net.LossReportPayload;

import java.util.ArrayList;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client entry point: loads the config, registers the ledger key, the server loss reports,
 * the tick handler and the HUD. Tracking only runs while an integrated server is present.
 */
public class LostAndFoundClient implements ClientModInitializer {

	public static final String MOD_ID = "lostandfound";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	private static KeyMapping openLedger;

	/**
	 * Tracking and the ledger need an integrated server in this process.
	 */
	public static boolean isActive(Minecraft mc) {
		return mc.getSingleplayerServer() != null;
	}

	public static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath(MOD_ID, path);
	}

	@Override
	public void onInitializeClient() {
		LostAndFoundConfig.load();

		KeyMapping.Category category = KeyMapping.Category.register(id("main"));
		openLedger = KeyMappingHelper.registerKeyMapping(new KeyMapping(
				"key.lostandfound.open_ledger", 13, category));

		// Packets arrive off the client thread. execute moves the handler onto it, where tick also
		// runs, so the tracker is only touched from one thread.
		ClientPlayNetworking.registerGlobalReceiver(LossReportPayload.TYPE,
				(payload, context) -> context.client().execute(
						() -> LossTracker.INSTANCE.onServerReport(context.client(), payload)));

		ClientPlayConnectionEvents.JOIN.register((handler, sender, mc) -> LossStore.markJoined());
		ClientPlayConnectionEvents.DISCONNECT.register((handler, mc) -> LossStore.onLeave());
		ClientLifecycleEvents.CLIENT_STOPPING.register(mc -> LossStore.save());

		ClientTickEvents.END_CLIENT_TICK.register(mc -> {
			boolean active = isActive(mc);
			if (active) {
				LossStore.tick(mc);
				LossTracker.INSTANCE.tick(mc);
				Effects.tickMarkers(mc);
			} else if (!LossTracker.INSTANCE.entries().isEmpty()) {
				LossTracker.INSTANCE.replaceAll(new ArrayList<>(), -1);
			}

			// All queued presses are drained every tick, so presses made while a screen is open do
			// not open the ledger later.
			while (openLedger.consumeClick()) {
				if (mc.player != null && mc.gui.screen() == null) {
					if (active) {
						mc.gui.setScreen(new LedgerScreen());
					} else {
						mc.player.sendOverlayMessage(Component.translatable("lostandfound.singleplayer_only"));
					}
				}
			}
		});

		HudElementRegistry.addLast(id("hud"), new LostHud());

		LOGGER.info("Lost & Found loaded");
	}
}
