/*
 * Mixin accessor exposing StructurePlacement's internal settings (locate offset, frequency
 * reduction method, frequency, salt and exclusion zone) through prefixed getters.
 */
package com.syteno.voidbound.mixin;

import java.util.Optional;

import net.minecraft.core.Vec3i;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(StructurePlacement.class)
public interface StructurePlacementAccessor {

    @Accessor("locateOffset")
    Vec3i voidbound$getLocateOffset();

    @Accessor("frequencyReductionMethod")
    StructurePlacement.FrequencyReductionMethod voidbound$getFrequencyReductionMethod();

    @Accessor("frequency")
    float voidbound$getFrequency();

    @Accessor("salt")
    int voidbound$getSalt();

    /**
     * Empty when the placement has no exclusion zone.
     */
    @Accessor("exclusionZone")
    Optional<StructurePlacement.ExclusionZone> voidbound$getExclusionZone();
}
