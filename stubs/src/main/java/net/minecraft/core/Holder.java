// Stand-in for Minecraft 1.21.1.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class Holder<T> {
    private final Registry<T> registry;
    private final ResourceKey<T> key;
    private final T value;

    public Holder(Registry<T> registry, ResourceKey<T> key, T value) {
        this.registry = registry;
        this.key = key;
        this.value = value;
    }

    public T value() {
        return value;
    }

    public Optional<ResourceKey<T>> unwrapKey() {
        return Optional.ofNullable(key);
    }

    public boolean is(ResourceKey<T> key) {
        return key.equals(this.key);
    }

    public boolean is(TagKey<T> tag) {
        return registry != null && registry.getTag(tag).map(set -> set.contains(this)).orElse(false);
    }
}
