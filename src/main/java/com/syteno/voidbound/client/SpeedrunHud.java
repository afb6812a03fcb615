/*
 * Draws the speedrun overlay in the top-right corner from the synced client snapshot. A GUI layer
 * registered above all others calls render each frame. Render first rebases the timer whenever the
 * snapshot revision changes, then extends the elapsed time with local game time until the run
 * ends. It lays out a title, a timer line and the latest milestones in a shaded box sized to the
 * widest line. The three static fields keep the last timer base between frames.
 */
package com.syteno.voidbound.client;

import com.syteno.voidbound.Voidbound;
import com.syteno.voidbound.network.SpeedrunClientSnapshot;
import com.syteno.voidbound.speedrun.SpeedrunManager;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;

@EventBusSubscriber(modid = Voidbound.MODID, value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class SpeedrunHud {

    private static final ResourceLocation LAYER_ID =
            ResourceLocation.fromNamespaceAndPath(Voidbound.MODID, "speedrun_hud");

    private static final int MAX_VISIBLE_MILESTONES = 6;

    /**
     * Starting at Long.MIN_VALUE makes the first frame see a different revision and take a fresh
     * timer base.
     */
    private static long lastRevision = Long.MIN_VALUE;
    /**
     * Elapsed ticks as last received from the server, paired below with the client's level game
     * time at the moment that value was taken.
     */
    private static long syncedElapsedTicks;
    private static long clientGameTimeAtSync;

    private SpeedrunHud() {
    }

    @SubscribeEvent
    public static void registerGuiLayers(RegisterGuiLayersEvent event) {
        event.registerAboveAll(LAYER_ID, SpeedrunHud::render);
    }

    private static void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        if (!SpeedrunClientSnapshot.enabled()
                || minecraft.level == null
                || minecraft.player == null
                || minecraft.options.hideGui) {
            return;
        }

        updateTimerBase(minecraft);

        long displayedTicks = syncedElapsedTicks;
        if (!SpeedrunClientSnapshot.ended()) {
            // Between syncs the timer advances by the local game time passed since the last sync,
            // clamped at zero so a backward jump cannot subtract. Example: synced 1200 ticks at
            // game time 5000, now 5040, shows 1240. Once the run has ended, the synced value is
            // shown unchanged.
            displayedTicks += Math.max(0L, minecraft.level.getGameTime() - clientGameTimeAtSync);
        }

        Font font = minecraft.font;
        String title = SpeedrunClientSnapshot.hardcore()
                ? "Voidbound Speedrun Hardcore"
                : "Voidbound Speedrun";
        String timer = SpeedrunManager.formatTime(displayedTicks)
                + (SpeedrunClientSnapshot.invalid()
                ? "  RUN INVALID"
                : SpeedrunClientSnapshot.ended() ? "  ENDED" : "");
        // Milestones arrive as one newline-separated string; a blank string yields no lines rather
        // than one empty line.
        List<String> allMilestones = SpeedrunClientSnapshot.milestoneLines().isBlank()
                ? List.of()
                : Arrays.asList(SpeedrunClientSnapshot.milestoneLines().split("\\n"));
        int firstVisible = Math.max(0, allMilestones.size() - MAX_VISIBLE_MILESTONES);
        List<String> visible = allMilestones.subList(firstVisible, allMilestones.size()).stream()
                .map(SpeedrunHud::trimHudLine)
                .toList();

        int width = Math.max(font.width(title), font.width(timer));
        for (String line : visible) {
            width = Math.max(width, font.width(line));
        }

        int padding = 5;
        int lineHeight = font.lineHeight + 2;
        int contentLines = 2 + visible.size();
        int boxWidth = width + padding * 2;
        // Each line takes lineHeight (font height plus 2); subtracting 2 drops the gap after the
        // last line.
        int boxHeight = contentLines * lineHeight + padding * 2 - 2;
        // Right-aligned, with a 6-pixel margin from the screen edge.
        int x = graphics.guiWidth() - boxWidth - 6;
        int y = 6;

        graphics.fill(x, y, x + boxWidth, y + boxHeight, 0xA0000000);

        int textX = x + padding;
        int textY = y + padding;
        int titleColor = SpeedrunClientSnapshot.hardcore() ? 0xFF7777 : 0xFFFFFF;
        int timerColor = SpeedrunClientSnapshot.invalid()
                ? 0xFF3333
                : SpeedrunClientSnapshot.ended() ? 0xFF7777 : 0x7CFF7C;
        graphics.drawString(font, title, textX, textY, titleColor, true);
        textY += lineHeight;
        graphics.drawString(font, timer, textX, textY, timerColor, true);
        textY += lineHeight;

        for (String line : visible) {
            graphics.drawString(font, line, textX, textY, 0xDDDDDD, true);
            textY += lineHeight;
        }
    }

    private static String trimHudLine(String line) {
        // Lines longer than 72 characters are cut to 69 and given "...", so a trimmed line is
        // exactly 72 characters.
        int max = 72;
        if (line.length() <= max) {
            return line;
        }
        return line.substring(0, max - 3) + "...";
    }

    private static void updateTimerBase(Minecraft minecraft) {
        long revision = SpeedrunClientSnapshot.revision();
        // Rebases only when a new snapshot has arrived, so between syncs the timer keeps counting
        // from the same sync point.
        if (revision == lastRevision) {
            return;
        }

        lastRevision = revision;
        syncedElapsedTicks = SpeedrunClientSnapshot.elapsedTicks();
        // Falls back to 0 with no level loaded, though render calls this only when a level is
        // present.
        clientGameTimeAtSync = minecraft.level == null ? 0L : minecraft.level.getGameTime();
    }
}
