// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ChunkAccess {
    private static final int MIN_Y = -64;
    private static final int HEIGHT = 384;

    private final ChunkPos pos;
    private final BlockState[] states = new BlockState[16 * 16 * HEIGHT];
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    public ChunkAccess(ChunkPos pos) {
        this.pos = pos;
    }

    public ChunkPos getPos() {
        return pos;
    }

    public BlockState getBlockState(BlockPos pos) {
        int index = index(pos);
        return index < 0 || states[index] == null ? Blocks.AIR.defaultBlockState() : states[index];
    }

    public void setBlockState(BlockPos pos, BlockState state, boolean isMoving) {
        states[index(pos)] = state;
        BlockEntity entity = state.getBlock().newBlockEntity();
        if (entity == null) {
            blockEntities.remove(pos);
        } else {
            blockEntities.put(pos, entity);
        }
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    private static int index(BlockPos pos) {
        int y = pos.getY() - MIN_Y;
        return y < 0 || y >= HEIGHT ? -1 : (y * 16 + (pos.getZ() & 15)) * 16 + (pos.getX() & 15);
    }
}
