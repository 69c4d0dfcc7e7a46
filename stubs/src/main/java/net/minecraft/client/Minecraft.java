/* Stand-in for the host (Minecraft): the client, its screen, its session and its input. Each tick
 * first runs the integrated server, mirrors its level, then the client's tasks and tick handlers. */
package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.network.chat.Component;

public class Minecraft {
    public static final int GUI_WIDTH = 640;
    public static final int GUI_HEIGHT = 360;
    private static final Minecraft INSTANCE = new Minecraft();

    public final Gui gui = new Gui(this);
    public final Font font = new Font();
    public ClientLevel level;
    public LocalPlayer player;
    private final SoundManager soundManager = new SoundManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private IntegratedServer singleplayerServer;

    public static final class Gui {
        private final Minecraft minecraft;
        public final Hud hud = new Hud();
        /** Host: the last overlay message. */
        public Component overlayMessage;
        private Screen screen;

        Gui(Minecraft minecraft) {
            this.minecraft = minecraft;
        }

        public Screen screen() {
            return screen;
        }

        public void setScreen(Screen screen) {
            this.screen = screen;
            if (screen != null) {
                screen.init(minecraft, GUI_WIDTH, GUI_HEIGHT);
            }
        }
    }

    public static final class Hud {
        /** Host: F1 hides the HUD. */
        public boolean hidden;

        public boolean isHidden() {
            return hidden;
        }
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Host: enters a level as a player, with the integrated server or none (a remote server). */
    public void join(ClientLevel level, LocalPlayer player, IntegratedServer server) {
        this.level = level;
        this.player = player;
        this.singleplayerServer = server;
        level.addEntity(player);
        ClientPlayConnectionEvents.JOIN.fire(h -> h.onPlayReady(null, null, this));
    }

    /** Host: leaves the level. */
    public void disconnect() {
        ClientPlayConnectionEvents.DISCONNECT.fire(h -> h.onPlayDisconnect(null, this));
        gui.setScreen(null);
        level = null;
        player = null;
        singleplayerServer = null;
        tasks.clear();
    }

    /** Host: closes the game. */
    public void stop() {
        ClientLifecycleEvents.CLIENT_STOPPING.fire(h -> h.onClientStopping(this));
    }

    /** Host: one game tick. */
    public void tick() {
        if (singleplayerServer != null) {
            singleplayerServer.tick();
            level.syncFrom(singleplayerServer.overworld());
        } else if (level != null) {
            level.setGameTime(level.getGameTime() + 1);
        }
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
        if (player != null && singleplayerServer == null) {
            player.tickCount++;
        }
        ClientTickEvents.END_CLIENT_TICK.fire(h -> h.onEndTick(this));
    }

    /** Host: a key press reaches the open screen, or else the key mappings. */
    public void pressKey(int key) {
        if (gui.screen() != null) {
            gui.screen().keyPressed(new KeyEvent(key));
        } else {
            KeyMapping.click(key);
        }
    }

    /** Host: typed characters reach the open screen. */
    public void type(String text) {
        text.codePoints().forEach(c -> {
            if (gui.screen() != null) {
                gui.screen().charTyped(new CharacterEvent(c));
            }
        });
    }

    /** Host: a left click at GUI coordinates on the open screen. */
    public void click(double x, double y) {
        if (gui.screen() != null) {
            gui.screen().mouseClicked(new MouseButtonEvent(x, y, 0), false);
        }
    }

    /** Host: a wheel scroll over the open screen, positive upwards. */
    public void scroll(double x, double y, double amount) {
        if (gui.screen() != null) {
            gui.screen().mouseScrolled(x, y, 0, amount);
        }
    }

    /** Host: draws a frame: the level's boxes, the HUD, the overlay message and the open screen. */
    public GuiGraphicsExtractor render(int mouseX, int mouseY) {
        Gizmos.DRAWN.clear();
        if (level != null) {
            LevelRenderEvents.BEFORE_GIZMOS.fire(h -> h.beforeGizmos(null));
        }
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(GUI_WIDTH, GUI_HEIGHT, 2);
        for (HudElement element : HudElementRegistry.elements()) {
            element.extractRenderState(graphics, running -> 0.0F);
        }
        if (gui.overlayMessage != null) {
            graphics.centeredText(font, gui.overlayMessage, GUI_WIDTH / 2, GUI_HEIGHT - 60, 0xFFFFFFFF);
        }
        if (gui.screen() != null) {
            gui.screen().extractRenderState(graphics, mouseX, mouseY, 0.0F);
        }
        return graphics;
    }
}
