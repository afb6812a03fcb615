// Stand-in for Minecraft 1.21.1.
package net.minecraft.network.chat;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

public final class Component {
    private static Map<String, String> language;

    private final String text;

    private Component(String text) {
        this.text = text;
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    public static Component translatable(String key) {
        // Resolved at once from en_us.json files on the class path; Minecraft's translatable
        // components keep the key and resolve it on display.
        return new Component(language().getOrDefault(key, key));
    }

    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }

    private static synchronized Map<String, String> language() {
        if (language == null) {
            // The few vanilla keys that the game shows.
            language = new HashMap<>(Map.of("deathScreen.respawn", "Respawn", "deathScreen.spectate", "Spectate World",
                    "deathScreen.titleScreen", "Title Screen", "generator.minecraft.normal", "Default"));
            try {
                for (URL assets : Collections.list(Thread.currentThread().getContextClassLoader().getResources("assets"))) {
                    try (Stream<Path> namespaces = Files.list(Path.of(assets.toURI()))) {
                        for (Path lang : namespaces.map(namespace -> namespace.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList()) {
                            JsonParser.parseString(Files.readString(lang)).getAsJsonObject().entrySet()
                                    .forEach(entry -> language.put(entry.getKey(), entry.getValue().getAsString()));
                        }
                    }
                }
            } catch (IOException | URISyntaxException exception) {
                throw new IllegalStateException(exception);
            }
        }
        return language;
    }
}
