// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final String id;
    private final BlockState defaultState = new BlockState(this, Map.of());

    public Block(String id) {
        this.id = id;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public BlockEntity newBlockEntity() {
        return null;
    }

    @Override
    public String toString() {
        return "minecraft:" + id;
    }
}
