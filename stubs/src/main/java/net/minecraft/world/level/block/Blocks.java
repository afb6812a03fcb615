// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

public final class Blocks {
    public static final Block AIR = new Block("air");
    public static final Block STONE = new Block("stone");
    public static final Block GRASS_BLOCK = new Block("grass_block");
    public static final Block DIRT = new Block("dirt");
    public static final Block OAK_LOG = new Block("oak_log");
    public static final Block OAK_LEAVES = new LeavesBlock("oak_leaves");
    public static final Block CHEST = new Block("chest") {
        @Override
        public BlockEntity newBlockEntity() {
            return new ChestBlockEntity();
        }
    };
}
