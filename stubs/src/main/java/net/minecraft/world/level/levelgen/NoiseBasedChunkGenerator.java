// Stand-in for Minecraft 1.21.1: fills a plain flat terrain, stone from y -64 to 63.
package net.minecraft.world.level.levelgen;

import com.google.gson.JsonObject;
import com.mojang.serialization.MapCodec;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.blending.Blender;

public class NoiseBasedChunkGenerator extends ChunkGenerator {
    public static final MapCodec<NoiseBasedChunkGenerator> CODEC = new MapCodec<>() {
        public NoiseBasedChunkGenerator decode(JsonObject json) {
            return new NoiseBasedChunkGenerator(BiomeSource.CODEC.fieldOf("biome_source").decode(json),
                    NoiseGeneratorSettings.CODEC.fieldOf("settings").decode(json));
        }

        public void encode(NoiseBasedChunkGenerator generator, JsonObject json) {
            BiomeSource.CODEC.fieldOf("biome_source").encode(generator.getBiomeSource(), json);
            NoiseGeneratorSettings.CODEC.fieldOf("settings").encode(generator.generatorSettings(), json);
        }
    };

    private final Holder<NoiseGeneratorSettings> settings;

    public NoiseBasedChunkGenerator(BiomeSource biomeSource, Holder<NoiseGeneratorSettings> settings) {
        super(biomeSource);
        this.settings = settings;
    }

    @Override
    protected MapCodec<? extends ChunkGenerator> codec() {
        return CODEC;
    }

    public Holder<NoiseGeneratorSettings> generatorSettings() {
        return settings;
    }

    @Override
    public CompletableFuture<ChunkAccess> fillFromNoise(Blender blender, RandomState randomState,
            StructureManager structureManager, ChunkAccess chunk) {
        int minX = chunk.getPos().x() << 4;
        int minZ = chunk.getPos().z() << 4;
        for (int x = minX; x < minX + 16; x++) {
            for (int z = minZ; z < minZ + 16; z++) {
                for (int y = -64; y < 64; y++) {
                    chunk.setBlockState(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState(), false);
                }
            }
        }
        return CompletableFuture.completedFuture(chunk);
    }
}
