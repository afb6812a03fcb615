// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.block.entity;

public class BlockEntity {
    /** The stand-in keeps no chunk on disk, so there is nothing to mark for saving. */
    public void setChanged() {
    }
}
