// Stand-in for Minecraft 1.21.1.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;

public class RegistryAccess implements HolderLookup.Provider {
    private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

    public RegistryAccess() {
        registries.put(Registries.STRUCTURE, new Registry<>(Registries.STRUCTURE));
    }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        // Unknown keys give null here; Minecraft's registryOrThrow throws.
        return (Registry<T>) registries.get(key);
    }
}
