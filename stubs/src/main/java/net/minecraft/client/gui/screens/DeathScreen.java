// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class DeathScreen extends Screen {
    @Override
    public void init() {
        // Always Respawn; Minecraft shows Spectate in hardcore.
        addRenderableWidget(new Button(Component.translatable("deathScreen.respawn")));
        addRenderableWidget(new Button(Component.translatable("deathScreen.titleScreen")));
    }
}
