// Stand-in for Minecraft 1.21.1.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    /**
     * Prints to standard output; the overlay flag is ignored.
     */
    public void broadcastSystemMessage(Component message, boolean overlay) {
        System.out.println("[broadcast] " + message.getString());
    }
}
