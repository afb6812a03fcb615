// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.gui;

public class GuiGraphics {
    private final int guiWidth;

    public GuiGraphics(int guiWidth) {
        this.guiWidth = guiWidth;
    }

    public int guiWidth() {
        return guiWidth;
    }

    /**
     * These print instead of drawing, and drawString ignores dropShadow, unlike Minecraft.
     */
    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        System.out.printf("fill %d %d %d %d #%08X%n", minX, minY, maxX, maxY, color);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        System.out.printf("text %d %d #%06X %s%n", x, y, color, text);
        return x + font.width(text);
    }
}
