// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.chunk;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public abstract class ChunkGenerator {
    public static final Codec<ChunkGenerator> CODEC = Codec.of(ChunkGenerator::decode, ChunkGenerator::encode);

    protected final BiomeSource biomeSource;

    protected ChunkGenerator(BiomeSource biomeSource) {
        this.biomeSource = biomeSource;
    }

    protected abstract MapCodec<? extends ChunkGenerator> codec();

    public abstract CompletableFuture<ChunkAccess> fillFromNoise(Blender blender, RandomState randomState,
            StructureManager structureManager, ChunkAccess chunk);

    public BiomeSource getBiomeSource() {
        return biomeSource;
    }

    public Pair<BlockPos, Holder<Structure>> findNearestMapStructure(ServerLevel level, HolderSet<Structure> structures,
            BlockPos pos, int searchRadius, boolean skipKnownStructures) {
        Registry<Structure> registry = level.registryAccess().registryOrThrow(Registries.STRUCTURE);
        Pair<BlockPos, Holder<Structure>> nearest = null;
        long nearestDistance = Long.MAX_VALUE;
        for (StructureStart start : level.structureManager().starts()) {
            Holder<Structure> holder = registry.wrapAsHolder(start.getStructure());
            BlockPos at = start.getPos();
            long dx = at.getX() - pos.getX();
            long dz = at.getZ() - pos.getZ();
            long distance = dx * dx + dz * dz;
            int chunks = Math.max(Math.abs((at.getX() >> 4) - (pos.getX() >> 4)), Math.abs((at.getZ() >> 4) - (pos.getZ() >> 4)));
            if (structures.contains(holder) && chunks <= searchRadius && distance < nearestDistance) {
                nearestDistance = distance;
                nearest = Pair.of(at, holder);
            }
        }
        return nearest;
    }

    private static ChunkGenerator decode(JsonElement json) {
        return BuiltInRegistries.CHUNK_GENERATOR.get(ResourceLocation.parse(json.getAsJsonObject().get("type").getAsString())).decode(json.getAsJsonObject());
    }

    @SuppressWarnings("unchecked")
    private static JsonElement encode(ChunkGenerator generator) {
        JsonObject json = new JsonObject();
        json.addProperty("type", String.valueOf(BuiltInRegistries.CHUNK_GENERATOR.getKey(generator.codec())));
        ((MapCodec<ChunkGenerator>) generator.codec()).encode(generator, json);
        return json;
    }
}
