// Stand-in for NeoForge 21.1: each payload crosses the wire through its STREAM_CODEC; the local player's client runs the handler.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class PacketDistributor {
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        PayloadRegistrar.Registration registration = PayloadRegistrar.CLIENTBOUND.get(payload.type().id());
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        registration.codec().encode(buffer, payload);
        Object received = registration.codec().decode(buffer);
        // Each send also prints the decoded payload, newlines escaped, which NeoForge does not.
        System.out.println("[net " + player.getName().getString() + "] " + received.toString().replace("\n", "\\n"));
        if (player == Minecraft.getInstance().player) {
            registration.handler().handle(received, new IPayloadContext() {
            });
        }
    }

    public static void sendToAllPlayers(CustomPacketPayload payload) {
        for (ServerPlayer player : ServerLifecycleHooks.getCurrentServer().getPlayerList().getPlayers()) {
            sendToPlayer(player, payload);
        }
    }
}
