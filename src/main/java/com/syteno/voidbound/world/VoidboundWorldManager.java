/*
 * Sets up a starter island once per world when the overworld uses the void chunk generator. On
 * server start it checks the saved flag, searches for the nearest common vanilla structure around
 * the origin, and then picks a spawn whose surrounding biome samples are all Plains. The search
 * tries seeded rings around the structure, then a Plains search from the origin, then the origin
 * itself. It builds the island with a bonus chest and small trees, sets the world spawn with spawn
 * radius 0, and only then sets the flag. The structure itself is used only to choose the location
 * and for logging.
 */
package com.syteno.voidbound.world;

import com.mojang.datafixers.util.Pair;
import com.syteno.voidbound.Voidbound;
import com.syteno.voidbound.worldgen.VoidChunkGenerator;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.QuartPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.StructureTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

public final class VoidboundWorldManager {
    /**
     * Radii are in chunks for the structure locator: 40 chunks is about 640 blocks and 64 chunks
     * about 1024 blocks.
     */
    private static final int PRIMARY_STRUCTURE_SEARCH_RADIUS_CHUNKS = 40;
    private static final int FALLBACK_STRUCTURE_SEARCH_RADIUS_CHUNKS = 64;

    // Exactly one small grass island is created at the final spawn; nothing is built
    // at the structure itself.
    private static final int MIN_STRUCTURE_DISTANCE = 50;
    private static final int MAX_STRUCTURE_DISTANCE = 70;
    private static final int ISLAND_RADIUS = 5;
    /**
     * Per distance tier, so at most 3 × 128 = 384 positions are tested before the origin-based
     * fallback.
     */
    private static final int PLAINS_SPAWN_ATTEMPTS = 128;
    /**
     * The biome check covers the island radius plus a 3-block margin, 8 blocks in all. Stepping by
     * 4 visits offsets -8, -4, 0, 4 and 8 on each axis, which is 25 samples.
     */
    private static final int PLAINS_SAFE_RADIUS = ISLAND_RADIUS + 3;
    private static final int PLAINS_SAMPLE_STEP = 4;
    private static final int PLAINS_FALLBACK_SEARCH_RADIUS = 2048;
    /**
     * Each row is an inclusive {min, max} block distance from the structure, tried in order:
     * 50-70, then 70-110, then 110-160.
     */
    private static final int[][] STRUCTURE_DISTANCE_TIERS = {
            {MIN_STRUCTURE_DISTANCE, MAX_STRUCTURE_DISTANCE},
            {70, 110},
            {110, 160}
    };

    private VoidboundWorldManager() {
    }

    public static void onServerStarted(ServerStartedEvent event) {
        ServerLevel overworld = event.getServer().overworld();
        // Worlds with any other generator are left untouched and no data entry is created.
        if (!(overworld.getChunkSource().getGenerator() instanceof VoidChunkGenerator)) {
            return;
        }

        // computeIfAbsent creates an uninitialized entry on first start, so the early return below
        // makes the setup run once per world across restarts.
        VoidboundWorldData worldData = overworld.getDataStorage()
                .computeIfAbsent(VoidboundWorldData.FACTORY, VoidboundWorldData.DATA_NAME);
        if (worldData.isInitialized()) {
            return;
        }

        Voidbound.LOGGER.info("Voidbound: selecting starter-island location...");
        Pair<BlockPos, Holder<Structure>> nearby = findPreferredStructure(overworld);
        // chooseSpawn also handles a null result, in which case it goes straight to the biome
        // fallbacks.
        BlockPos spawn = chooseSpawn(overworld, nearby);

        Voidbound.LOGGER.info("Voidbound: creating starter island at {}", spawn);
        createSpawnIsland(overworld, spawn);

        overworld.setDefaultSpawnPos(spawn, 0.0F);
        Voidbound.LOGGER.info(
                "Voidbound: final spawn biome at {} is {}",
                spawn,
                overworld.getBiome(spawn).unwrapKey()
                        .map(key -> key.location().toString())
                        .orElse("unknown")
        );

        // Spawn players exactly on the island instead of within a random radius.
        overworld.getServer()
                .getGameRules()
                .getRule(GameRules.RULE_SPAWN_RADIUS)
                .set(0, overworld.getServer());

        // Set only after the island and spawn are in place, so an exception earlier leaves the
        // flag false and the setup is retried on the next start.
        worldData.markInitialized();

        if (nearby != null) {
            String structure = nearby.getSecond().unwrapKey()
                    .map(key -> key.location().toString())
                    .orElse("unknown");
            // Used only for the log message; the spawn choice has already been made.
            double distance = horizontalDistance(spawn, nearby.getFirst());
            Voidbound.LOGGER.info(
                    "Voidbound spawn created at {} near {} at {} ({} blocks away)",
                    spawn,
                    structure,
                    nearby.getFirst(),
                    Mth.floor(distance)
            );
        } else {
            Voidbound.LOGGER.warn(
                    "No common structure was found in the bounded search; "
                            + "Voidbound spawn was created at {}",
                    spawn
            );
        }
    }

    private static Pair<BlockPos, Holder<Structure>> findPreferredStructure(ServerLevel level) {
        Registry<Structure> structures = level.registryAccess().registryOrThrow(Registries.STRUCTURE);
        BlockPos origin = new BlockPos(0, 65, 0);
        // A set, so a structure reachable through several tags or keys is listed once; the linked
        // variant keeps insertion order, which keeps the list stable between runs.
        Set<Holder<Structure>> candidates = new LinkedHashSet<>();

        // Common vanilla structures, in insertion order.
        addTag(structures, StructureTags.VILLAGE, candidates);
        addTag(structures, StructureTags.RUINED_PORTAL, candidates);
        addKey(structures, BuiltinStructures.PILLAGER_OUTPOST, candidates);
        addTag(structures, StructureTags.SHIPWRECK, candidates);
        addTag(structures, StructureTags.OCEAN_RUIN, candidates);
        addKey(structures, BuiltinStructures.DESERT_PYRAMID, candidates);
        addKey(structures, BuiltinStructures.JUNGLE_TEMPLE, candidates);
        addKey(structures, BuiltinStructures.IGLOO, candidates);

        if (candidates.isEmpty()) {
            Voidbound.LOGGER.warn("Voidbound: no common structure holders are registered");
            return null;
        }

        HolderSet<Structure> holders = HolderSet.direct(new ArrayList<>(candidates));
        Voidbound.LOGGER.info(
                "Voidbound: locating one of {} common structures within {} chunks of origin",
                candidates.size(),
                PRIMARY_STRUCTURE_SEARCH_RADIUS_CHUNKS
        );
        Pair<BlockPos, Holder<Structure>> priority = locate(
                level,
                holders,
                origin,
                PRIMARY_STRUCTURE_SEARCH_RADIUS_CHUNKS
        );
        if (priority != null) {
            return priority;
        }

        Voidbound.LOGGER.info(
                "Voidbound: no common structure in {} chunks; trying final {}-chunk fallback",
                PRIMARY_STRUCTURE_SEARCH_RADIUS_CHUNKS,
                FALLBACK_STRUCTURE_SEARCH_RADIUS_CHUNKS
        );
        // May still return null, which onServerStarted reports as a warning.
        return locate(level, holders, origin, FALLBACK_STRUCTURE_SEARCH_RADIUS_CHUNKS);
    }

    private static void addTag(
            Registry<Structure> structures,
            TagKey<Structure> tag,
            Set<Holder<Structure>> output
    ) {
        Optional<HolderSet.Named<Structure>> named = structures.getTag(tag);
        // An absent tag adds nothing rather than failing.
        named.ifPresent(holders -> holders.forEach(output::add));
    }

    private static void addKey(
            Registry<Structure> structures,
            ResourceKey<Structure> key,
            Set<Holder<Structure>> output
    ) {
        structures.getHolder(key).ifPresent(output::add);
    }

    private static Pair<BlockPos, Holder<Structure>> locate(
            ServerLevel level,
            HolderSet<Structure> candidates,
            BlockPos origin,
            int searchRadiusChunks
    ) {
        // Delegates to the generator's structure locator, which returns null when nothing is found
        // within the radius.
        return level.getChunkSource()
                .getGenerator()
                .findNearestMapStructure(
                        level,
                        candidates,
                        origin,
                        searchRadiusChunks,
                        false
                );
    }

    private static BlockPos chooseSpawn(
            ServerLevel level,
            Pair<BlockPos, Holder<Structure>> nearby
    ) {
        // Mixing the world seed with a fixed constant makes the sequence differ from the raw seed
        // while staying reproducible: the same seed always yields the same spawn.
        RandomSource random = RandomSource.create(level.getSeed() ^ 0x564F4944424F554EL);
        BiomeSource biomeSource = level.getChunkSource().getGenerator().getBiomeSource();
        Climate.Sampler climateSampler = level.getChunkSource().randomState().sampler();

        if (nearby != null) {
            // Try increasing bounded rings only if no safe Plains spot exists inside
            // the primary 50-70 block ring. The search is seeded and deterministic.
            BlockPos structurePos = nearby.getFirst();
            for (int tier = 0; tier < STRUCTURE_DISTANCE_TIERS.length; tier++) {
                int min = STRUCTURE_DISTANCE_TIERS[tier][0];
                int max = STRUCTURE_DISTANCE_TIERS[tier][1];
                for (int attempt = 0; attempt < PLAINS_SPAWN_ATTEMPTS; attempt++) {
                    // Mth.nextInt is inclusive at both ends, so tier 0 draws distances from 50 to
                    // 70.
                    int distance = Mth.nextInt(random, min, max);
                    double angle = random.nextDouble() * Math.PI * 2.0D;
                    // For example, with a structure at x 100, z 200, a distance of 60 and an angle
                    // of 0, the candidate is x 160, z 200; at an angle of π/2 it becomes x 100, z
                    // 260.
                    int x = structurePos.getX() + Mth.floor(Math.cos(angle) * distance);
                    int z = structurePos.getZ() + Mth.floor(Math.sin(angle) * distance);
                    // y 65 is the block just above the island's grass layer at 64, which is where
                    // the player stands.
                    BlockPos candidate = new BlockPos(x, 65, z);
                    // Biomes are read from the biome source and climate noise, so no chunks need
                    // to be generated to test a candidate.
                    if (isPlainsSpawnArea(biomeSource, climateSampler, candidate)) {
                        Voidbound.LOGGER.info(
                                "Voidbound: found plains starter island {} blocks from structure "
                                        + "after {} checks (tier {}-{})",
                                Mth.floor(horizontalDistance(candidate, structurePos)),
                                attempt + 1,
                                min,
                                max
                        );
                        return candidate;
                    }
                }
                Voidbound.LOGGER.info(
                        "Voidbound: no Plains candidate in {}-{} block ring; trying next bounded tier",
                        min,
                        max
                );
            }
        }

        // Searches outward from the origin up to 2048 blocks. It reuses the same seeded random, so
        // the result stays deterministic, and it returns null when no Plains biome is found.
        Pair<BlockPos, Holder<Biome>> plains = biomeSource.findBiomeHorizontal(
                0,
                65,
                0,
                PLAINS_FALLBACK_SEARCH_RADIUS,
                holder -> holder.is(Biomes.PLAINS),
                random,
                climateSampler
        );
        if (plains != null) {
            BlockPos raw = plains.getFirst();
            // The returned height is discarded so the island always sits at the fixed level.
            BlockPos candidate = new BlockPos(raw.getX(), 65, raw.getZ());
            Voidbound.LOGGER.warn(
                    "Voidbound: no Plains point near the selected structure; "
                            + "using bounded Plains fallback at {}",
                    candidate
            );
            return candidate;
        }

        Voidbound.LOGGER.error(
                "Voidbound: biome source reported no Plains within {} blocks; "
                        + "using origin emergency fallback",
                PLAINS_FALLBACK_SEARCH_RADIUS
        );
        return new BlockPos(0, 65, 0);
    }

    private static boolean isPlainsSpawnArea(
            BiomeSource biomeSource,
            Climate.Sampler climateSampler,
            BlockPos center
    ) {
        // For example, with a centre at x 160, z 200, the samples cover x and z from 152 to 168
        // and from 192 to 208, in steps of 4.
        for (int x = -PLAINS_SAFE_RADIUS; x <= PLAINS_SAFE_RADIUS; x += PLAINS_SAMPLE_STEP) {
            for (int z = -PLAINS_SAFE_RADIUS; z <= PLAINS_SAFE_RADIUS; z += PLAINS_SAMPLE_STEP) {
                int sampleX = center.getX() + x;
                int sampleZ = center.getZ() + z;
                Holder<Biome> biome = biomeSource.getNoiseBiome(
                        QuartPos.fromBlock(sampleX),
                        QuartPos.fromBlock(65),
                        QuartPos.fromBlock(sampleZ),
                        climateSampler
                );
                // Rejects on the first non-Plains sample, so a mixed area fails early.
                if (!biome.is(Biomes.PLAINS)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static double horizontalDistance(BlockPos first, BlockPos second) {
        // Subtracting as long avoids int overflow for coordinates of opposite sign near the
        // limits, and squaring in double avoids overflow in the products.
        long dx = (long) first.getX() - second.getX();
        long dz = (long) first.getZ() - second.getZ();
        return Math.sqrt((double) dx * dx + (double) dz * dz);
    }

    private static void createSpawnIsland(ServerLevel level, BlockPos spawn) {
        int islandX = spawn.getX();
        int islandZ = spawn.getZ();
        // Five-block-deep crust at a fixed height: grass, two dirt, two stone.
        int islandY = 64;

        // A radius of 5 gives an 11 × 11 square from -5 to 5 on each axis, five layers deep, from
        // y 64 down to y 60.
        for (int x = -ISLAND_RADIUS; x <= ISLAND_RADIUS; x++) {
            for (int z = -ISLAND_RADIUS; z <= ISLAND_RADIUS; z++) {
                level.setBlockAndUpdate(
                        new BlockPos(islandX + x, islandY, islandZ + z),
                        Blocks.GRASS_BLOCK.defaultBlockState()
                );
                level.setBlockAndUpdate(
                        new BlockPos(islandX + x, islandY - 1, islandZ + z),
                        Blocks.DIRT.defaultBlockState()
                );
                level.setBlockAndUpdate(
                        new BlockPos(islandX + x, islandY - 2, islandZ + z),
                        Blocks.DIRT.defaultBlockState()
                );
                level.setBlockAndUpdate(
                        new BlockPos(islandX + x, islandY - 3, islandZ + z),
                        Blocks.STONE.defaultBlockState()
                );
                level.setBlockAndUpdate(
                        new BlockPos(islandX + x, islandY - 4, islandZ + z),
                        Blocks.STONE.defaultBlockState()
                );
            }
        }

        // The chest replaces the centre dirt block at y 62, so it lies under the grass and one
        // dirt layer rather than on the surface.
        BlockPos chestPos = new BlockPos(islandX, islandY - 2, islandZ);
        level.setBlockAndUpdate(chestPos, Blocks.CHEST.defaultBlockState());
        if (level.getBlockEntity(chestPos) instanceof ChestBlockEntity chest) {
            chest.setLootTable(BuiltInLootTables.SPAWN_BONUS_CHEST);
            // Mixing the world seed with the packed chest position makes the bonus loot
            // reproducible for a given world.
            chest.setLootTableSeed(level.getSeed() ^ chestPos.asLong());
            chest.setChanged();
        }

        // Build three very small trees; leaves are only placed into air.
        createOakTree(level, new BlockPos(islandX - 3, islandY + 1, islandZ - 3), 4);
        createOakTree(level, new BlockPos(islandX + 3, islandY + 1, islandZ - 2), 5);
        createOakTree(level, new BlockPos(islandX - 2, islandY + 1, islandZ + 3), 4);

        // Ensure the player appears above the island rather than in an overlapping block.
        level.setBlockAndUpdate(spawn, Blocks.AIR.defaultBlockState());
        level.setBlockAndUpdate(spawn.above(), Blocks.AIR.defaultBlockState());
    }

    private static void createOakTree(ServerLevel level, BlockPos trunkBase, int trunkHeight) {
        for (int y = 0; y < trunkHeight; y++) {
            level.setBlockAndUpdate(trunkBase.above(y), Blocks.OAK_LOG.defaultBlockState());
        }

        // For example, a height-4 trunk based at y 65 has logs at 65-68 and leaf layers at 67, 68
        // and 69. The air check keeps the two upper logs from being overwritten.
        int canopyBaseY = trunkBase.getY() + trunkHeight - 2;
        for (int y = 0; y <= 2; y++) {
            // The two lower layers are 5 × 5 with the four corners cut (21 positions each); the
            // top layer is a full 3 × 3 (9 positions).
            int radius = y == 2 ? 1 : 2;
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    // Skip the outer corners of the two lower canopy layers.
                    if (y >= 2 || Math.abs(x) != 2 || Math.abs(z) != 2) {
                        BlockPos leafPos = new BlockPos(
                                trunkBase.getX() + x,
                                canopyBaseY + y,
                                trunkBase.getZ() + z
                        );
                        if (level.getBlockState(leafPos).isAir()) {
                            level.setBlockAndUpdate(
                                    leafPos,
                                    Blocks.OAK_LEAVES.defaultBlockState()
                                            .setValue(LeavesBlock.PERSISTENT, false)
                            );
                        }
                    }
                }
            }
        }
    }
}
