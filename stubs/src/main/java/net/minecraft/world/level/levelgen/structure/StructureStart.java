// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;

public final class StructureStart {
    public static final StructureStart INVALID_START = new StructureStart(null, null);
    private static final int PIECE_REACH = 8;

    private final Structure structure;
    private final BlockPos pos;

    public StructureStart(Structure structure, BlockPos pos) {
        this.structure = structure;
        this.pos = pos;
    }

    /**
     * Valid means a structure is set; Minecraft checks for at least one piece.
     */
    public boolean isValid() {
        return structure != null;
    }

    public Structure getStructure() {
        return structure;
    }

    public BlockPos getPos() {
        return pos;
    }

    public boolean isInsidePiece(BlockPos at) {
        return isValid() && Math.abs(at.getX() - pos.getX()) <= PIECE_REACH && Math.abs(at.getY() - pos.getY()) <= PIECE_REACH
                && Math.abs(at.getZ() - pos.getZ()) <= PIECE_REACH;
    }
}
