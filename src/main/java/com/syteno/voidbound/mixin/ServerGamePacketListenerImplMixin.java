/*
 * Hooks the server's handling of both unsigned and signed chat command packets, passing the
 * sending player and the raw command text to the speedrun manager before the vanilla handler runs.
 */
package com.syteno.voidbound.mixin;

import com.syteno.voidbound.speedrun.SpeedrunManager;

import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;
import net.minecraft.network.protocol.game.ServerboundChatCommandSignedPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerGamePacketListenerImpl.class)
public abstract class ServerGamePacketListenerImplMixin {

    /**
     * Shadow of the listener's own player field, giving access to the player who sent the packet.
     */
    @Shadow
    public ServerPlayer player;

    /**
     * Injected at HEAD, so the manager sees every command packet before vanilla parsing or
     * execution, whether or not the command later succeeds; the callback is never cancelled.
     */
    @Inject(method = "handleChatCommand", at = @At("HEAD"))
    private void voidbound$onUnsignedPlayerCommand(ServerboundChatCommandPacket packet, CallbackInfo ci) {
        SpeedrunManager.onPlayerCommandPacket(this.player, packet.command());
    }

    @Inject(method = "handleSignedChatCommand", at = @At("HEAD"))
    private void voidbound$onSignedPlayerCommand(ServerboundChatCommandSignedPacket packet, CallbackInfo ci) {
        SpeedrunManager.onPlayerCommandPacket(this.player, packet.command());
    }
}
