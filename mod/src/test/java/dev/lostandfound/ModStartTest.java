package dev.lostandfound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lostandfound.client.LedgerScreen;
import dev.lostandfound.client.LostHud;
import dev.lostandfound.net.LossReportPayload;
import dev.lostandfound.server.ItemEntityLossData;

import java.nio.file.Files;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import standin.Host;
import standin.MixinAgent;

class ModStartTest extends InGame {

    @Test
    void modStartRegistersPayloadsSearchAndRemovalHook() {
        LossReportPayload report = new LossReportPayload(7, LossReportPayload.Reason.CACTUS, "");
        // Reports and results travel to the client and requests to the server, and each must come
        // back equal. Records compare by value, so an equal copy is enough.
        assertEquals(report, PayloadTypeRegistry.clientboundPlay().transmit(report));
        LostAndFound.SearchRequest request = new LostAndFound.SearchRequest(List.of("minecraft:diamond"), 64);
        assertEquals(request, PayloadTypeRegistry.serverboundPlay().transmit(request));
        LostAndFound.SearchResults results = new LostAndFound.SearchResults(List.of(), 0);
        assertEquals(results, PayloadTypeRegistry.clientboundPlay().transmit(results));
        assertTrue(ServerPlayNetworking.hasReceiver(LostAndFound.SearchRequest.TYPE));

        // The removal hook: a drop discarded on the server comes back as a confirmed loss.
        playerDrops(Items.DIAMOND, 1).discard();
        Host.tick(1);
        // confirmed is what tells a server-reported loss apart from one the client judged alone;
        // TrackerTest shows client-judged causes staying unconfirmed.
        assertTrue(onlyEntry().confirmed);
    }

    @Test
    void clientStartLoadsConfigAndRegistersKeysReceiversAndHud() {
        // The file must exist right after client start, before any setting is changed.
        assertTrue(Files.exists(FabricLoader.getInstance().getConfigDir().resolve("lostandfound.json")));
        assertTrue(ClientPlayNetworking.hasReceiver(LossReportPayload.TYPE));
        assertTrue(ClientPlayNetworking.hasReceiver(LostAndFound.SearchResults.TYPE));
        assertTrue(HudElementRegistry.elements().stream().anyMatch(e -> e instanceof LostHud));

        // Key 13 must bring up the ledger within one tick; the same holds for key 14 and the
        // finder below.
        mc.pressKey(13);
        Host.tick(1);
        assertInstanceOf(LedgerScreen.class, mc.gui.screen());
        mc.pressKey(41);
        mc.pressKey(14);
        Host.tick(1);
        // The finder is matched by its simple class name rather than by its type.
        assertEquals("FinderScreen", mc.gui.screen().getClass().getSimpleName());
    }

    @Test
    void itemEntityMixinIsApplied() {
        // The agent's failure list is passed as the assertion message, so a mixin that failed to
        // apply shows its reason.
        assertTrue(MixinAgent.failures().isEmpty(), MixinAgent.failures().toString());
        ItemEntity item = Host.spawn(new ItemStack(Items.STICK), 3, 64, 3);
        DamageSource cactus = new DamageSource(DamageTypes.CACTUS);
        item.hurtServer(Host.serverLevel(), cactus, 1.0F);
        // The cast works only because the mixin makes ItemEntity implement ItemEntityLossData; the
        // same source object must be stored, not a copy.
        assertSame(cactus, ((ItemEntityLossData) item).lostandfound$lastDamage());
        // The stored tick must equal the client level's game time, so both clocks must read the
        // same value here.
        assertEquals(mc.level.getGameTime(), ((ItemEntityLossData) item).lostandfound$lastDamageTick());
    }
}
