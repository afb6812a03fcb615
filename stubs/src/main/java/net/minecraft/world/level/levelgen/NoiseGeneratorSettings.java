// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.levelgen;

import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class NoiseGeneratorSettings {
    private static final ResourceKey<Registry<NoiseGeneratorSettings>> REGISTRY = ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("worldgen/noise_settings"));

    /**
     * Decodes only an id, to empty settings; Minecraft's codec also takes inline settings.
     */
    public static final Codec<Holder<NoiseGeneratorSettings>> CODEC = Codec.of(
            json -> new Holder<>(null, ResourceKey.create(REGISTRY, ResourceLocation.parse(json.getAsString())), new NoiseGeneratorSettings()),
            holder -> new JsonPrimitive(holder.unwrapKey().orElseThrow().location().toString()));
}
