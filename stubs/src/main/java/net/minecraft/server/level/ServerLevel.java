// Stand-in for Minecraft 1.21.1.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final DimensionDataStorage dataStorage;
    private final StructureManager structureManager;
    private final Map<ChunkPos, ChunkAccess> chunks = new HashMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, ChunkGenerator generator) {
        super(dimension);
        this.server = server;
        this.chunkSource = new ServerChunkCache(generator);
        // Data goes under a folder named after the dimension path, such as overworld/data;
        // Minecraft keeps overworld data in the world's own data folder.
        this.dataStorage = new DimensionDataStorage(server.getWorldFolder().resolve(dimension.location().getPath()).resolve("data"), server.registryAccess());
        this.structureManager = new StructureManager(server.registryAccess().registryOrThrow(Registries.STRUCTURE));
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public StructureManager structureManager() {
        return structureManager;
    }

    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    public long getSeed() {
        return server.getWorldData().getSeed();
    }

    @Override
    public long getGameTime() {
        return server.getWorldData().getGameTime();
    }

    public void setDefaultSpawnPos(BlockPos pos, float angle) {
        server.getWorldData().setSpawn(pos);
    }

    /**
     * Asks the biome source directly instead of reading the chunk's biomes.
     */
    public Holder<Biome> getBiome(BlockPos pos) {
        return chunkSource.getGenerator().getBiomeSource().getNoiseBiome(QuartPos.fromBlock(pos.getX()),
                QuartPos.fromBlock(pos.getY()), QuartPos.fromBlock(pos.getZ()), chunkSource.randomState().sampler());
    }

    /**
     * No neighbour updates, and true even when nothing changed.
     */
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        chunk(pos).setBlockState(pos, state, false);
        return true;
    }

    public BlockState getBlockState(BlockPos pos) {
        return chunk(pos).getBlockState(pos);
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return chunk(pos).getBlockEntity(pos);
    }

    /**
     * Builds a missing chunk with fillFromNoise alone and waits for it; Minecraft runs its full
     * generation steps.
     */
    private ChunkAccess chunk(BlockPos pos) {
        return chunks.computeIfAbsent(new ChunkPos(pos), at -> chunkSource.getGenerator()
                .fillFromNoise(Blender.empty(), chunkSource.randomState(), structureManager, new ChunkAccess(at)).join());
    }
}
