// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class EnderDragon extends Entity {
    public EnderDragon(Level level, BlockPos position) {
        super("Ender Dragon", level, position);
    }
}
