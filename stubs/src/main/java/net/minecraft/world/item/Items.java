// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item IRON_INGOT = byId("iron_ingot");
    public static final Item DIAMOND = byId("diamond");
    public static final Item BLAZE_ROD = byId("blaze_rod");
    public static final Item ENDER_EYE = byId("ender_eye");
    public static final Item IRON_HELMET = byId("iron_helmet");
    public static final Item IRON_CHESTPLATE = byId("iron_chestplate");
    public static final Item IRON_LEGGINGS = byId("iron_leggings");
    public static final Item IRON_BOOTS = byId("iron_boots");
    public static final Item DIAMOND_HELMET = byId("diamond_helmet");
    public static final Item DIAMOND_CHESTPLATE = byId("diamond_chestplate");
    public static final Item DIAMOND_LEGGINGS = byId("diamond_leggings");
    public static final Item DIAMOND_BOOTS = byId("diamond_boots");
    public static final Item NETHERITE_HELMET = byId("netherite_helmet");
    public static final Item NETHERITE_CHESTPLATE = byId("netherite_chestplate");
    public static final Item NETHERITE_LEGGINGS = byId("netherite_leggings");
    public static final Item NETHERITE_BOOTS = byId("netherite_boots");

    public static synchronized Item byId(String id) {
        ResourceLocation location = ResourceLocation.parse(id);
        Item item = BuiltInRegistries.ITEM.get(location);
        return item != null ? item : BuiltInRegistries.ITEM.register(location, new Item()).value();
    }
}
