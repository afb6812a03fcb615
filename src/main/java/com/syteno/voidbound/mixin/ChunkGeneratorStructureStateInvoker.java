/*
 * Mixin invoker exposing the ChunkGeneratorStructureState constructor, so a structure state can be
 * built from a random state, a biome source, two seeds and a list of structure sets.
 */
package com.syteno.voidbound.mixin;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.StructureSet;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(ChunkGeneratorStructureState.class)
public interface ChunkGeneratorStructureStateInvoker {

    @Invoker("<init>")
    static ChunkGeneratorStructureState voidbound$create(RandomState randomState, BiomeSource biomeSource,
            long levelSeed, long concentricRingsSeed, List<Holder<StructureSet>> possibleStructureSets) {
        // Mixin replaces this body at runtime; reaching the throw means the invoker was not
        // applied.
        throw new AssertionError();
    }
}
