/*
 * A single persisted flag that records whether the one-time void-world setup has been done. It is
 * fetched through FACTORY under DATA_NAME, read with isInitialized, and set with markInitialized
 * after the starter island and spawn are in place.
 */
package com.syteno.voidbound.world;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

final class VoidboundWorldData extends SavedData {
    static final String DATA_NAME = "voidbound_world";

    static final SavedData.Factory<VoidboundWorldData> FACTORY = new SavedData.Factory<>(
            VoidboundWorldData::new,
            VoidboundWorldData::load
    );

    private boolean initialized;

    private VoidboundWorldData() {
    }

    private VoidboundWorldData(boolean initialized) {
        this.initialized = initialized;
    }

    static VoidboundWorldData load(CompoundTag tag, HolderLookup.Provider registries) {
        return new VoidboundWorldData(tag.getBoolean("Initialized"));
    }

    boolean isInitialized() {
        return initialized;
    }

    void markInitialized() {
        // setDirty makes the flag be written at the next save; a missing key reads as false, so
        // new worlds start uninitialized.
        initialized = true;
        setDirty();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putBoolean("Initialized", initialized);
        return tag;
    }
}
