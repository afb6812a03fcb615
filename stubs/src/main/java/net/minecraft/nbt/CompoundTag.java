// Stand-in for Minecraft 1.21.1.
package net.minecraft.nbt;

import java.util.HashMap;

public class CompoundTag implements Tag {
    private final HashMap<String, Object> values = new HashMap<>();

    @Override
    public byte getId() {
        return 10;
    }

    public void put(String key, Tag tag) {
        values.put(key, tag);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public boolean getBoolean(String key) {
        return values.get(key) instanceof Boolean value && value;
    }

    public long getLong(String key) {
        // Only values stored by putLong count here; Minecraft also reads any numeric tag as a
        // long.
        return values.get(key) instanceof Long value ? value : 0L;
    }

    public String getString(String key) {
        return values.get(key) instanceof String value ? value : "";
    }

    public ListTag getList(String key, int type) {
        return values.get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == type) ? list : new ListTag();
    }
}
