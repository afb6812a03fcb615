// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level.storage.loot;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class BuiltInLootTables {
    /**
     * Holds one of Minecraft's many keys.
     */
    public static final ResourceKey<LootTable> SPAWN_BONUS_CHEST = ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.withDefaultNamespace("chests/spawn_bonus_chest"));
}
