// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level;

import java.util.Locale;

public enum GameType {
    SURVIVAL,
    CREATIVE,
    ADVENTURE,
    SPECTATOR;

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public static GameType byName(String name) {
        return valueOf(name.toUpperCase(Locale.ROOT));
    }
}
