// Stand-in for Minecraft 1.21.1.
package net.minecraft.nbt;

import java.io.Serializable;

public interface Tag extends Serializable {
    byte TAG_STRING = 8;

    byte getId();
}
