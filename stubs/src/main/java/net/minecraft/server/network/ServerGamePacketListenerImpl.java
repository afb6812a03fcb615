// Stand-in for Minecraft 1.21.1.
package net.minecraft.server.network;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;
import net.minecraft.network.protocol.game.ServerboundChatCommandSignedPacket;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void handleChatCommand(ServerboundChatCommandPacket packet) {
        performCommand(packet.command());
    }

    public void handleSignedChatCommand(ServerboundChatCommandSignedPacket packet) {
        performCommand(packet.command());
    }

    /**
     * Runs at once with no signature check; only an IllegalArgumentException is reported, as a
     * system message.
     */
    private void performCommand(String command) {
        try {
            player.getServer().getCommands().getDispatcher().execute(command, new CommandSourceStack(player));
        } catch (IllegalArgumentException exception) {
            player.sendSystemMessage(Component.literal(exception.getMessage()));
        }
    }
}
