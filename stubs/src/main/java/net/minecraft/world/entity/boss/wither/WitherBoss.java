// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.entity.boss.wither;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class WitherBoss extends Entity {
    public WitherBoss(Level level, BlockPos position) {
        super("Wither", level, position);
    }
}
