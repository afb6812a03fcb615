// Stand-in for Minecraft 1.21.1.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public final ServerPlayerGameMode gameMode;
    public final ServerGamePacketListenerImpl connection;

    public ServerPlayer(String name, ServerLevel level, BlockPos position, GameType gameMode) {
        super(name, level, position);
        this.gameMode = new ServerPlayerGameMode(gameMode);
        this.connection = new ServerGamePacketListenerImpl(this);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public boolean setGameMode(GameType gameMode) {
        GameType current = this.gameMode.getGameModeForPlayer();
        // A new game mode set by an event handler is ignored here; NeoForge applies it.
        if (current == gameMode || NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangeGameModeEvent(this, current, gameMode)).isCanceled()) {
            return false;
        }
        this.gameMode.changeGameModeForPlayer(gameMode);
        System.out.println(getName().getString() + " is now in " + gameMode.getName() + " mode");
        return true;
    }

    /**
     * Prints to standard output instead of sending a chat packet.
     */
    public void sendSystemMessage(Component message) {
        System.out.println("[to " + getName().getString() + "] " + message.getString());
    }
}
