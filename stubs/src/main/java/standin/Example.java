/* The start: plays the host's part for one short run of the mod. It starts the stand-in with the
 * mods named by fabric.mod.json, opens a singleplayer world, has the player drop a diamond, ticks,
 * presses the ledger key (13) and saves a picture of the screen as ledger.png in the game directory. */
package standin;

import java.io.IOException;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class Example {
    private Example() {
    }

    public static void main(String[] args) throws IOException {
        Minecraft mc = Host.start();
        System.out.println("Started mods " + FabricLoader.getInstance().modIds());
        Host.openWorld("Example");
        Host.give(new ItemStack(Items.DIAMOND, 3));
        Host.tick(40);
        ItemEntity drop = Host.drop(0, 1);
        System.out.printf("Player dropped 1 diamond at %.1f, %.1f, %.1f%n", drop.getX(), drop.getY(), drop.getZ());
        Host.tick(5);
        mc.pressKey(13);
        Host.tick(1);
        System.out.println("Screen open: " + mc.gui.screen().getClass().getSimpleName());
        Path png = FabricLoader.getInstance().getGameDir().resolve("ledger.png");
        GuiGraphicsExtractor frame = Host.savePng(png);
        System.out.println("Texts drawn: " + frame.texts);
        System.out.println("Saved " + png);
        mc.disconnect();
        mc.stop();
    }
}
