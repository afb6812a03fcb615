/*
 * Client-only handlers driven by the speedrun sync state. Logging out wipes the synced snapshot.
 * When a death screen opens during an enabled hardcore run, the respawn button is relabelled with
 * the spectate text.
 */
package com.syteno.voidbound.client;

import com.syteno.voidbound.Voidbound;
import com.syteno.voidbound.network.SpeedrunClientSnapshot;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

@EventBusSubscriber(modid = Voidbound.MODID, value = Dist.CLIENT)
public final class SpeedrunClientEvents {
    private SpeedrunClientEvents() {
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clearing on logout keeps a previous server's run from showing in the HUD or on the death
        // screen after the next connection.
        SpeedrunClientSnapshot.clear();
    }

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        // Acts only on the death screen, and only when the synced run is both enabled and
        // hardcore.
        if (!(event.getScreen() instanceof DeathScreen)
                || !SpeedrunClientSnapshot.enabled()
                || !SpeedrunClientSnapshot.hardcore()) {
            return;
        }

        // Buttons are matched by the localized text of the vanilla respawn label, so the match
        // follows the client language; only the first matching button is relabelled, and its click
        // action stays unchanged.
        String vanillaRespawn = Component.translatable("deathScreen.respawn").getString();
        for (GuiEventListener listener : event.getListenersList()) {
            if (listener instanceof Button button
                    && button.getMessage().getString().equals(vanillaRespawn)) {
                button.setMessage(Component.translatable("deathScreen.spectate"));
                break;
            }
        }
    }
}
