// Stand-in for Minecraft 1.21.1.
package net.minecraft.core.registries;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.chunk.ChunkGenerator;

/**
 * Only two registries, unlike Minecraft's many.
 */
public final class BuiltInRegistries {
    public static final Registry<MapCodec<? extends ChunkGenerator>> CHUNK_GENERATOR = new Registry<>(Registries.CHUNK_GENERATOR);
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);
}
