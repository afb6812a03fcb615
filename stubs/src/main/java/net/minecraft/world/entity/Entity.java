// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class Entity {
    private final String name;
    private Level level;
    private BlockPos position;

    public Entity(String name, Level level, BlockPos position) {
        this.name = name;
        this.level = level;
        this.position = position;
    }

    public Component getName() {
        return Component.literal(name);
    }

    public Level level() {
        return level;
    }

    public BlockPos blockPosition() {
        return position;
    }

    /**
     * Also switches the level; Minecraft's moveTo only changes position and rotation.
     */
    public void moveTo(Level level, BlockPos position) {
        this.level = level;
        this.position = position;
    }

    public MinecraftServer getServer() {
        return level instanceof ServerLevel serverLevel ? serverLevel.getServer() : null;
    }
}
