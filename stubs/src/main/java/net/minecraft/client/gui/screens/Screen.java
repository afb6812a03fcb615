// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.events.GuiEventListener;

public class Screen {
    private final List<GuiEventListener> children = new ArrayList<>();

    public void init() {
    }

    /**
     * Returns nothing here; Minecraft returns the added widget.
     */
    protected void addRenderableWidget(GuiEventListener widget) {
        children.add(widget);
    }

    public List<GuiEventListener> children() {
        return children;
    }
}
