package dev.lostandfound.client;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

/**
 * The HUD overlay: a pointer strip towards the tracked lost item and the fading discovery toasts.
 *
 * <p>Both are drawn as translucent panels with a coloured accent rule on the left, stacked
 * downwards from near the top centre of the screen.</p>
 */
public final class LostHud implements HudElement {

    /** Item entity lifetime used to scale the decay bar, in ticks. */
    private static final int DESPAWN_AGE = 6000;

    /**
     * The pointer strip and the toasts share this width, so both stay centred on the same column.
     */
    private static final int PANEL_W = 214;
    private static final int STRIP_H = 32;
    private static final int TOAST_H = 26;
    /** Dark translucent panel fill, 75% opaque. */
    private static final int BG = 0xC00E1018;

    @Override
    public void extractRenderState(GuiGraphicsExtractor gx, DeltaTracker tracker) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        // Draw nothing without a player or level, or while the HUD is hidden.
        if (player == null || mc.level == null || mc.gui.hud.isHidden()) return;
        LostAndFoundConfig cfg = LostAndFoundConfig.get();

        // The partial tick keeps the arrow rotation and the colour pulse smooth between game
        // ticks.
        float pt = tracker.getGameTimeDeltaPartialTick(false);
        float time = mc.level.getGameTime() + pt;
        int cx = gx.guiWidth() / 2;
        int y = 18;

        // ── Pointer strip ──
        LossEntry target = LossTracker.INSTANCE.target();
        if (cfg.showPointer && target != null) {
            drawPointer(gx, mc, player, target, cx, y, pt, time);
            // Move down by the strip height plus a 6 px gap so the toasts start below the strip.
            y += STRIP_H + 6;
        }

        // ── Discovery toasts (drawn under the pointer strip) ──
        if (cfg.showToasts) {
            for (LossTracker.Toast toast : LossTracker.INSTANCE.toasts()) {
                // Each toast returns the height it used, and 0 when it is not visible, so only
                // visible toasts push the next one down.
                y += drawToast(gx, mc, toast, cx, y, time);
            }
        }
    }

    // ── Pointer strip ────────────────────────────────────────────────────────

    private static void drawPointer(GuiGraphicsExtractor gx, Minecraft mc, Player player,
                                    LossEntry e, int cx, int y, float pt, float time) {
        long now = mc.level.getGameTime();
        // Dimensions are compared as identifier strings. In another dimension the coordinates mean
        // nothing, so the arrow becomes "?".
        boolean sameDim = e.dimension.equals(mc.level.dimension().identifier().toString());
        boolean active = e.state.isActive();
        long left = e.ticksLeft(now);
        int accent = accentFor(e, left, time);

        int x0 = cx - PANEL_W / 2;
        // Translucent panel, an accent rule down the left and a faint accent outline.
        gx.fill(x0, y, x0 + PANEL_W, y + STRIP_H, BG);
        gx.fill(x0, y, x0 + 2, y + STRIP_H, accent);
        gx.outline(x0, y, PANEL_W, STRIP_H, withAlpha(accent, 64));

        // Direction glyph: an up-arrow rotated by the bearing relative to the view.
        double dx = e.x - player.getX();
        double dy = e.y - player.getY();
        double dz = e.z - player.getZ();
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (sameDim) {
            // This follows Minecraft's yaw convention, where 0 faces +Z and 90 faces -X. For a
            // target due east, dx > 0 and dz = 0, so the bearing is -90. Facing south (yaw 0), rel
            // is then -90 and the arrow turns to the left.
            float bearing = (float) Math.toDegrees(Math.atan2(-dx, dz));
            float rel = Mth.wrapDegrees(bearing - player.getViewYRot(pt));
            float bob = (float) Math.sin(time * 0.25F) * 0.6F; // gentle pulse
            gx.pose().pushMatrix();
            // Translate to the glyph centre before rotating so the arrow turns in place. The scale
            // comes last so it doubles the glyph about that centre.
            gx.pose().translate(x0 + 17, y + STRIP_H / 2.0F);
            gx.pose().rotate((float) Math.toRadians(rel));
            gx.pose().scale(2.0F, 2.0F);
            gx.centeredText(mc.font, "↑", 0, -4 + (int) bob, accent);
            gx.pose().popMatrix();
        } else {
            gx.centeredText(mc.font, "?", x0 + 17, y + STRIP_H / 2 - 4, accent);
        }

        // Item icon with its stack decorations.
        gx.item(e.stack, x0 + 34, y + 6);
        gx.itemDecorations(mc.font, e.stack, x0 + 34, y + 6);

        // Text block: item name, then distance / height / time or cause.
        Component name = e.stack.getHoverName();
        gx.text(mc.font, name, x0 + 56, y + 5, 0xFFFFFFFF);
        Component info;
        if (!sameDim) {
            info = Component.translatable("lostandfound.hud.other_dimension", e.dimension);
        } else {
            // Height is shown only for a difference of 2 blocks or more. For example, dy = -5.7
            // gives " ▼5".
            String height = Math.abs(dy) >= 2.0 ? (dy > 0 ? " ▲" : " ▼") + (int) Math.abs(dy) : "";
            info = active
                    ? Component.translatable("lostandfound.hud.info", (int) dist, height,
                    LedgerScreen.formatTime(left))
                    : Component.translatable("lostandfound.hud.info_lost", (int) dist, height,
                    Component.translatable("lostandfound.cause." + e.cause.key));
        }
        gx.text(mc.font, info, x0 + 56, y + 17, 0xFFB8C0CC);

        // Decay bar along the bottom of the strip.
        if (active) {
            int barW = PANEL_W - 4;
            // The bar shows the share of lifetime left: left = 3000 gives 210 * 0.5 = 105 px. The
            // clamp keeps out-of-range values inside the bar.
            int fill = Mth.clamp((int) (barW * (left / (float) DESPAWN_AGE)), 0, barW);
            gx.fill(x0 + 2, y + STRIP_H - 3, x0 + 2 + barW, y + STRIP_H - 1, 0x40FFFFFF);
            gx.fill(x0 + 2, y + STRIP_H - 3, x0 + 2 + fill, y + STRIP_H - 1, accent);
        }
    }

    /** Lost → red; about to despawn → pulsing red; despawning soon → orange; otherwise blue. */
    private static int accentFor(LossEntry e, long ticksLeft, float time) {
        // The thresholds are 300 ticks (15 s) and 1200 ticks (60 s) at 20 ticks per second. The
        // pulse switches tone every 5 ticks.
        if (!e.state.isActive()) return 0xFFFF5555;
        if (ticksLeft < 300) {
            // pulse between two red tones
            return ((int) (time / 5.0F) % 2 == 0) ? 0xFFFF4444 : 0xFFAA2222;
        }
        if (ticksLeft < 1200) return 0xFFFFB84D;
        return 0xFF55E0FF;
    }

    // ── Discovery toasts ─────────────────────────────────────────────────────

    /**
     * Draws one toast at {@code y} and returns its height plus a small gap. The slide-in / fade is
     * eased (cubic), and the panel has a coloured left accent, a tinted subtitle and a life bar.
     */
    private static int drawToast(GuiGraphicsExtractor gx, Minecraft mc, LossTracker.Toast toast,
                                 int cx, int y, float time) {
        // A toast lives 110 ticks. It fades in over the first 8 and out over the last 10. For
        // example, age 4 gives raw 0.5, eased 0.875, alpha 223 and slide -2.
        float age = time - toast.startTick();
        float total = LossTracker.TOAST_TICKS;
        float remaining = total - age;
        float appear = Mth.clamp(age / 8.0F, 0.0F, 1.0F);
        float fade = Mth.clamp(remaining / 10.0F, 0.0F, 1.0F);
        float raw = Math.min(appear, fade);
        // A toast before its start or past its end takes no space.
        if (raw <= 0.0F) return 0;
        // Ease-out cubic.
        float eased = 1.0F - (1.0F - raw) * (1.0F - raw) * (1.0F - raw);
        int a = (int) (eased * 255.0F);
        int slide = (int) ((1.0F - eased) * -16.0F); // starts above y and settles down onto it

        int w = 190;
        int x0 = cx - w / 2;
        int y0 = y + slide;
        int accent = toast.kind().color;

        gx.fill(x0, y0, x0 + w, y0 + TOAST_H, scaleAlpha(BG, eased));
        gx.fill(x0, y0, x0 + 3, y0 + TOAST_H, withAlpha(accent, a));
        // Draw the item only once the toast is mostly faded in.
        if (eased > 0.4F) {
            gx.item(toast.icon(), x0 + 8, y0 + 5);
        }
        // The alpha floor of 4 keeps fading text away from the near-zero alphas that vanilla text
        // drawing treats as fully opaque.
        gx.text(mc.font, toast.title(), x0 + 30, y0 + 4, withAlpha(0xFFFFFF, Math.max(a, 4)));
        gx.text(mc.font, toast.subtitle(), x0 + 30, y0 + 14, withAlpha(accent & 0x00FFFFFF, Math.max(a, 4)));

        // Life bar — empties along the bottom as the toast expires.
        float life = Mth.clamp(remaining / total, 0.0F, 1.0F);
        // The bar width follows the remaining life: remaining 55 gives 187 * 0.5 = 93 px.
        gx.fill(x0 + 3, y0 + TOAST_H - 1, x0 + 3 + (int) ((w - 3) * life), y0 + TOAST_H,
                withAlpha(accent & 0x00FFFFFF, a / 2));

        // Toast height plus a 3 px gap.
        return TOAST_H + 3;
    }

    /**
     * Replaces the top byte of rgb with the alpha, clamped to 0–255.
     */
    private static int withAlpha(int rgb, int alpha) {
        return (Mth.clamp(alpha, 0, 255) << 24) | (rgb & 0x00FFFFFF);
    }

    /**
     * Multiplies the existing alpha. The factor must be in 0..1: BG's 192 at 0.5 gives 96, while a
     * factor above 1 would spill into the sign bit.
     */
    private static int scaleAlpha(int argb, float factor) {
        int a = (int) (((argb >>> 24) & 0xFF) * factor);
        return (a << 24) | (argb & 0x00FFFFFF);
    }
}
