// Stand-in for Minecraft 1.21.1.
package net.minecraft;

public final class SharedConstants {
    public static Version getCurrentVersion() {
        return new Version("1.21.1");
    }

    public record Version(String getName) {
    }
}
