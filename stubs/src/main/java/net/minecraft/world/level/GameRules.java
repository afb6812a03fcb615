// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.server.MinecraftServer;

public class GameRules {
    public static final Key<IntegerValue> RULE_SPAWN_RADIUS = new Key<>("spawnRadius", 10);

    private final Map<String, IntegerValue> rules = new TreeMap<>();

    @SuppressWarnings("unchecked")
    public <T> T getRule(Key<T> key) {
        return (T) rules.computeIfAbsent(key.getId(), id -> new IntegerValue(key.defaultValue()));
    }

    public record Key<T>(String getId, int defaultValue) {
    }

    public static class IntegerValue {
        private int value;

        IntegerValue(int value) {
            this.value = value;
        }

        public int get() {
            return value;
        }

        public void set(int value, MinecraftServer server) {
            this.value = value;
        }
    }
}
