// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class BuiltinStructures {
    /**
     * Only six keys; Minecraft's class defines one for each built-in structure.
     */
    public static final ResourceKey<Structure> PILLAGER_OUTPOST = create("pillager_outpost");
    public static final ResourceKey<Structure> DESERT_PYRAMID = create("desert_pyramid");
    public static final ResourceKey<Structure> JUNGLE_TEMPLE = create("jungle_pyramid");
    public static final ResourceKey<Structure> IGLOO = create("igloo");
    public static final ResourceKey<Structure> ANCIENT_CITY = create("ancient_city");
    public static final ResourceKey<Structure> TRIAL_CHAMBERS = create("trial_chambers");

    private static ResourceKey<Structure> create(String name) {
        return ResourceKey.create(Registries.STRUCTURE, ResourceLocation.withDefaultNamespace(name));
    }
}
