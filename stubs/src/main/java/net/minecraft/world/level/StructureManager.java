// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    private final Registry<Structure> registry;
    private final List<StructureStart> starts = new ArrayList<>();

    public StructureManager(Registry<Structure> registry) {
        this.registry = registry;
    }

    public List<StructureStart> starts() {
        return starts;
    }

    public StructureStart getStructureWithPieceAt(BlockPos pos, Predicate<Holder<Structure>> predicate) {
        for (StructureStart start : starts) {
            if (start.isInsidePiece(pos) && predicate.test(registry.wrapAsHolder(start.getStructure()))) {
                return start;
            }
        }
        return StructureStart.INVALID_START;
    }
}
