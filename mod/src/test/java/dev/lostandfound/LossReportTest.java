/*
 * Checks how item removals on the server reach the client's ledger as loss entries. Each test
 * drops or spawns items, removes them on the server, and ticks once so the report is handled on
 * the client. It then inspects the state, cause, culprit and confirmed flag of the LossTracker
 * entries.
 */
package dev.lostandfound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lostandfound.client.LossEntry;
import dev.lostandfound.client.LossTracker;
import dev.lostandfound.client.LostAndFoundConfig;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import standin.Host;

class LossReportTest extends InGame {

    @Test
    void lavaDamageOnTheServerIsAConfirmedLavaLoss() {
        ItemEntity drop = playerDrops(Items.DIAMOND, 1);
        // Lava damage on the server is expected to give a confirmed LAVA loss.
        drop.hurtServer(Host.serverLevel(), new DamageSource(DamageTypes.LAVA), 5.0F);
        Host.tick(1);
        LossEntry entry = onlyEntry();
        assertEquals(LossEntry.State.LOST, entry.state);
        assertEquals(LossEntry.Cause.LAVA, entry.cause);
        assertTrue(entry.confirmed);
    }

    @Test
    void itemPickedUpByAnotherPlayerIsTakenByThatPlayer() {
        ItemEntity drop = playerDrops(Items.DIAMOND, 1);
        // Waiting out the throw pickup delay lets the other player's touch actually collect the
        // item.
        Host.tick(Host.THROW_PICKUP_DELAY);
        drop.playerTouch(Host.addPlayer("Alex", drop.getX(), drop.getY(), drop.getZ()));
        Host.tick(1);
        LossEntry entry = onlyEntry();
        assertEquals(LossEntry.Cause.TAKEN, entry.cause);
        assertEquals("Alex", entry.culprit);
        assertTrue(entry.confirmed);
    }

    @Test
    void oldDamageDespawnAndEmptyStacksGoUnreported() {
        ItemEntity hurt = playerDrops(Items.DIAMOND, 1);
        hurt.hurtServer(Host.serverLevel(), new DamageSource(DamageTypes.LAVA), 1.0F);
        // After 41 ticks the earlier lava hit is expected to no longer count, so the discard gives
        // an UNKNOWN cause.
        Host.tick(41);
        hurt.discard();
        Host.tick(1);
        assertEquals(LossEntry.Cause.UNKNOWN, onlyEntry().cause);

        ItemEntity emptied = playerDrops(Items.EMERALD, 1);
        // A stack emptied to zero before removal is expected to get no confirming report.
        emptied.getItem().setCount(0);
        emptied.discard();
        Host.tick(1);
        assertFalse(LossTracker.INSTANCE.entries().getFirst().confirmed);

        // Clearing finished entries leaves the next drop as the only entry.
        LossTracker.INSTANCE.clearFinished();
        playerDrops(Items.DIAMOND, 1);
        // Running the full item lifetime lets the entity despawn on its own, which is expected to
        // stay unconfirmed.
        Host.tick(ItemEntity.LIFETIME);
        LossEntry despawned = onlyEntry();
        assertEquals(LossEntry.Cause.DESPAWN, despawned.cause);
        assertFalse(despawned.confirmed);
    }

    @Test
    void playersBeyond48BlocksGetNoReport() {
        ItemEntity drop = playerDrops(Items.DIAMOND, 1);
        // 49 blocks puts the player just beyond the 48-block report range.
        Host.movePlayer(drop.getX() + 49, drop.getY(), drop.getZ());
        Host.tick(1);
        drop.discard();
        Host.tick(1);
        assertEquals(LossEntry.State.OFFSCREEN, onlyEntry().state);
        assertFalse(onlyEntry().confirmed);
    }

    @Test
    void the65thReportInATickIsRefused() {
        // Raising the history to 100 keeps all 65 entries, so the confirmed count can be checked.
        LostAndFoundConfig.get().maxHistory = 100;
        ItemEntity[] items = new ItemEntity[65];
        for (int i = 0; i < items.length; i++) {
            // Lays the items on a grid 9 wide at half-block spacing, with rows 0 to 7.
            items[i] = Host.spawn(new ItemStack(Items.DIAMOND), -2 + i % 9 * 0.5, 64, -2 + i / 9 * 0.5);
        }
        Host.tick(1);
        for (ItemEntity item : items) {
            item.discard();
        }
        Host.tick(1);
        assertEquals(65, LossTracker.INSTANCE.entries().size());
        // Only 64 reports are expected per tick, leaving the 65th unconfirmed.
        assertEquals(64, LossTracker.INSTANCE.entries().stream().filter(e -> e.confirmed).count());
    }
}
