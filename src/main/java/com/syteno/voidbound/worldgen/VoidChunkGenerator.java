/*
 * Defines a world generator that keeps the noise-based machinery for biomes and structures but
 * leaves every chunk empty: fillFromNoise hands the chunk back untouched, in a future that is
 * already complete. It also carries two flags, speedrun and hardcore, and CODEC writes and reads
 * them beside the biome source and noise settings, so a reloaded world gets them back. The two
 * getters also serve as the codec's field getters.
 */
package com.syteno.voidbound.worldgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.Holder;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;

/**
 * Generates no blocks. Noise-based, because only those get real biomes and structure placement.
 */
public final class VoidChunkGenerator extends NoiseBasedChunkGenerator {

    /**
     * The speedrun flags are optional and default to false.
     */
    public static final MapCodec<VoidChunkGenerator> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            BiomeSource.CODEC.fieldOf("biome_source").forGetter(VoidChunkGenerator::getBiomeSource),
            NoiseGeneratorSettings.CODEC.fieldOf("settings").forGetter(VoidChunkGenerator::generatorSettings),
            Codec.BOOL.optionalFieldOf("speedrun", false).forGetter(VoidChunkGenerator::isSpeedrunMode),
            Codec.BOOL.optionalFieldOf("hardcore", false).forGetter(VoidChunkGenerator::isSpeedrunHardcore)
    ).apply(instance, VoidChunkGenerator::new));

    /**
     * Final, so a world's mode is fixed when the generator is built, either by the constructor or
     * by decoding CODEC.
     */
    private final boolean speedrun;
    private final boolean hardcore;

    /**
     * The parameter order must match the order of the four fields in CODEC's group, because
     * VoidChunkGenerator::new receives the decoded values positionally.
     */
    public VoidChunkGenerator(BiomeSource biomeSource, Holder<NoiseGeneratorSettings> settings, boolean speedrun,
            boolean hardcore) {
        super(biomeSource, settings);
        this.speedrun = speedrun;
        this.hardcore = hardcore;
    }

    @Override
    protected MapCodec<? extends ChunkGenerator> codec() {
        // Returning this codec instead of the parent's makes the generator save as this type,
        // flags included, so the world decodes to a VoidChunkGenerator again.
        return CODEC;
    }

    @Override
    public CompletableFuture<ChunkAccess> fillFromNoise(Blender blender, RandomState randomState,
            StructureManager structureManager, ChunkAccess chunk) {
        // The parent's terrain fill never runs, so the chunk stays all air; no other generation
        // step is overridden here.
        return CompletableFuture.completedFuture(chunk);
    }

    public boolean isSpeedrunMode() {
        return speedrun;
    }

    public boolean isSpeedrunHardcore() {
        return hardcore;
    }
}
