// Stand-in for Minecraft 1.21.1.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    private GameType gameModeForPlayer;

    public ServerPlayerGameMode(GameType gameModeForPlayer) {
        this.gameModeForPlayer = gameModeForPlayer;
    }

    public GameType getGameModeForPlayer() {
        return gameModeForPlayer;
    }

    /**
     * Keeps no previous mode, unlike Minecraft's.
     */
    public void changeGameModeForPlayer(GameType gameModeForPlayer) {
        this.gameModeForPlayer = gameModeForPlayer;
    }
}
