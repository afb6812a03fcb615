// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.storage;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;

/**
 * A concrete class here, whereas Minecraft's WorldData is an interface implemented by its level
 * data classes.
 */
public class WorldData {
    private final String levelName;
    private final long seed;
    private final Map<ResourceKey<Level>, ChunkGenerator> dimensions = new LinkedHashMap<>();
    private final GameRules gameRules = new GameRules();
    private BlockPos spawn = new BlockPos(0, 64, 0);
    private long gameTime;

    public WorldData(String levelName, long seed, JsonObject dimensions) {
        this.levelName = levelName;
        this.seed = seed;
        for (Map.Entry<String, JsonElement> entry : dimensions.entrySet()) {
            this.dimensions.put(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(entry.getKey())),
                    ChunkGenerator.CODEC.decode(entry.getValue().getAsJsonObject().get("generator")));
        }
    }

    public String getLevelName() {
        return levelName;
    }

    public long getSeed() {
        return seed;
    }

    public Map<ResourceKey<Level>, ChunkGenerator> dimensions() {
        return dimensions;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public BlockPos getSpawn() {
        return spawn;
    }

    public void setSpawn(BlockPos spawn) {
        this.spawn = spawn;
    }

    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    /**
     * Keeps dimensions as a JSON string and spawn as one packed long, in a tag layout of its own,
     * not Minecraft's level.dat format.
     */
    public void save(Path file) throws IOException {
        JsonObject encoded = new JsonObject();
        dimensions.forEach((dimension, generator) -> {
            JsonObject entry = new JsonObject();
            entry.add("generator", ChunkGenerator.CODEC.encode(generator));
            encoded.add(dimension.location().toString(), entry);
        });
        CompoundTag tag = new CompoundTag();
        tag.putString("LevelName", levelName);
        tag.putLong("Seed", seed);
        tag.putString("Dimensions", encoded.toString());
        tag.putLong("Spawn", spawn.asLong());
        tag.putLong("Time", gameTime);
        tag.putLong("SpawnRadius", gameRules.getRule(GameRules.RULE_SPAWN_RADIUS).get());
        NbtIo.write(tag, file);
    }

    public static WorldData load(Path file) throws IOException {
        CompoundTag tag = NbtIo.read(file);
        WorldData data = new WorldData(tag.getString("LevelName"), tag.getLong("Seed"), JsonParser.parseString(tag.getString("Dimensions")).getAsJsonObject());
        data.spawn = BlockPos.of(tag.getLong("Spawn"));
        data.gameTime = tag.getLong("Time");
        data.gameRules.getRule(GameRules.RULE_SPAWN_RADIUS).set((int) tag.getLong("SpawnRadius"), null);
        return data;
    }
}
