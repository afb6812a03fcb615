// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    private final List<ItemStack> items = new ArrayList<>();

    /**
     * Unbounded here, so add never fails, unlike Minecraft's fixed slots.
     */
    public boolean add(ItemStack stack) {
        return items.add(stack);
    }

    public boolean contains(TagKey<Item> tag) {
        return contains(stack -> stack.is(tag));
    }

    public boolean contains(Predicate<ItemStack> predicate) {
        return items.stream().anyMatch(predicate);
    }
}
