// Stand-in for Minecraft 1.21.1.
package net.minecraft.server;

import java.io.IOException;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.WorldData;

public class MinecraftServer {
    private final Path serverDirectory;
    private final WorldData worldData;
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final Commands commands = new Commands();
    private final PlayerList playerList = new PlayerList();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();

    /**
     * Builds every level at once from the world data, with no tick loop.
     */
    public MinecraftServer(Path serverDirectory, WorldData worldData) {
        this.serverDirectory = serverDirectory;
        this.worldData = worldData;
        worldData.dimensions().forEach((dimension, generator) -> levels.put(dimension, new ServerLevel(this, dimension, generator)));
    }

    public Path getServerDirectory() {
        return serverDirectory;
    }

    public Path getWorldFolder() {
        return serverDirectory.resolve(worldData.getLevelName());
    }

    public WorldData getWorldData() {
        return worldData;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public Commands getCommands() {
        return commands;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public GameRules getGameRules() {
        return worldData.getGameRules();
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    /**
     * Saves only level.dat and each level's data storage, with no chunks or players.
     */
    public void saveAll() throws IOException {
        worldData.save(getWorldFolder().resolve("level.dat"));
        for (ServerLevel level : levels.values()) {
            level.getDataStorage().save();
        }
    }
}
