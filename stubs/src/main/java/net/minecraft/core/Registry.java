// Stand-in for Minecraft 1.21.1.
package net.minecraft.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, List<ResourceLocation>> tags = new HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public Holder<T> register(ResourceLocation id, T value) {
        Holder<T> holder = new Holder<>(this, ResourceKey.create(key, id), value);
        byId.put(id, holder);
        byValue.put(value, holder);
        return holder;
    }

    public T get(ResourceLocation id) {
        Holder<T> holder = byId.get(id);
        return holder == null ? null : holder.value();
    }

    public ResourceLocation getKey(T value) {
        Holder<T> holder = byValue.get(value);
        return holder == null ? null : holder.unwrapKey().orElseThrow().location();
    }

    public Holder<T> wrapAsHolder(T value) {
        Holder<T> holder = byValue.get(value);
        return holder == null ? new Holder<>(null, null, value) : holder;
    }

    public Optional<Holder<T>> getHolder(ResourceKey<T> key) {
        return Optional.ofNullable(byId.get(key.location()));
    }

    public Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) {
        // Tags are read lazily from every classpath file at the tag's path on first request and
        // then cached, where Minecraft binds tags when data loads.
        List<ResourceLocation> ids = tags.computeIfAbsent(tag, this::tagEntries);
        if (ids.isEmpty()) {
            return Optional.empty();
        }
        List<Holder<T>> holders = new ArrayList<>();
        for (ResourceLocation id : ids) {
            // Ids missing from the registry are silently skipped, while Minecraft fails to load a
            // tag with a missing required entry.
            Optional.ofNullable(byId.get(id)).ifPresent(holders::add);
        }
        return Optional.of(new HolderSet.Named<>(holders));
    }

    public List<ResourceLocation> tagEntries(TagKey<T> tag) {
        String path = "data/" + tag.location().getNamespace() + "/tags/" + key.location().getPath() + "/" + tag.location().getPath() + ".json";
        List<ResourceLocation> ids = new ArrayList<>();
        try {
            for (URL url : Collections.list(Thread.currentThread().getContextClassLoader().getResources(path))) {
                try (InputStreamReader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    for (JsonElement value : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("values")) {
                        ids.add(ResourceLocation.parse(value.getAsString()));
                    }
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return ids;
    }
}
