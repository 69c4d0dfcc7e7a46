/* Part of the stand-in host: opens and leaves sessions and acts in the world, as the game and its
 * player do. Input and drawing are on Minecraft itself (pressKey, type, click, scroll, render). */
package standin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public final class Host {
    public static final String PLAYER = "Player";
    /** Ticks before a stack the player threw can be picked up. */
    public static final int THROW_PICKUP_DELAY = 40;

    private Host() {
    }

    /** Starts the game with the mods on the classpath, once. */
    public static Minecraft start() {
        FabricLoader.getInstance().launch();
        return Minecraft.getInstance();
    }

    /** Opens a singleplayer world under saves/: an integrated server and the client, one player. */
    public static void openWorld(String name) {
        Minecraft mc = start();
        if (mc.level != null) {
            mc.disconnect();
        }
        IntegratedServer server = new IntegratedServer(FabricLoader.getInstance().getGameDir().resolve("saves").resolve(name));
        ServerLevel level = server.overworld();
        Inventory inventory = new Inventory();
        int id = Entity.nextId();
        ServerPlayer serverPlayer = new ServerPlayer(level, id, PLAYER, inventory);
        serverPlayer.client = mc;
        level.addEntity(serverPlayer);
        server.setLocalPlayer(serverPlayer);
        ClientLevel clientLevel = new ClientLevel(level);
        mc.join(clientLevel, new LocalPlayer(clientLevel, id, PLAYER, inventory), server);
        movePlayer(0.5, 64, 0.5);
    }

    /** Joins a server outside this process: a multiplayer session, without an integrated server. */
    public static void joinServer() {
        Minecraft mc = start();
        if (mc.level != null) {
            mc.disconnect();
        }
        ClientLevel clientLevel = new ClientLevel(null);
        mc.join(clientLevel, new LocalPlayer(clientLevel, Entity.nextId(), PLAYER, new Inventory()), null);
        movePlayer(0.5, 64, 0.5);
    }

    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            Minecraft.getInstance().tick();
        }
    }

    public static ServerLevel serverLevel() {
        return Minecraft.getInstance().getSingleplayerServer().overworld();
    }

    public static ServerPlayer serverPlayer() {
        return Minecraft.getInstance().getSingleplayerServer().localPlayer();
    }

    /** Moves the player, on the client and on the server alike. */
    public static void movePlayer(double x, double y, double z) {
        Minecraft mc = Minecraft.getInstance();
        mc.player.setPos(x, y, z);
        if (mc.getSingleplayerServer() != null) {
            serverPlayer().setPos(x, y, z);
        }
    }

    /** Puts a stack into the player's inventory. */
    public static void give(ItemStack stack) {
        Minecraft.getInstance().player.getInventory().add(stack);
    }

    /** The player throws {@code count} items of a slot: they land 1.5 blocks south of the player. */
    public static ItemEntity drop(int slot, int count) {
        ServerPlayer player = serverPlayer();
        ItemStack thrown = player.getInventory().getItem(slot).split(count);
        ItemEntity item = spawn(thrown, player.getX(), player.getY(), player.getZ() + 1.5);
        item.pickupDelay = THROW_PICKUP_DELAY;
        return item;
    }

    /** An item entity on the server. */
    public static ItemEntity spawn(ItemStack stack, double x, double y, double z) {
        ItemEntity item = new ItemEntity(serverLevel(), x, y, z, stack);
        serverLevel().addEntity(item);
        return item;
    }

    /** Another player on the server, with no client in this process. */
    public static ServerPlayer addPlayer(String name, double x, double y, double z) {
        ServerPlayer other = new ServerPlayer(serverLevel(), Entity.nextId(), name, new Inventory());
        other.setPos(x, y, z);
        serverLevel().addEntity(other);
        return other;
    }

    /** Draws a frame with the mouse outside the window and saves it as PNG. */
    public static GuiGraphicsExtractor savePng(Path file) throws IOException {
        GuiGraphicsExtractor frame = Minecraft.getInstance().render(-1, -1);
        Files.createDirectories(file.toAbsolutePath().getParent());
        ImageIO.write(frame.image(), "png", file.toFile());
        return frame;
    }
}
