/*
 * Persisted per-world speedrun state: whether a run is on, hardcore mode, the ended and invalid
 * flags with a reason, a tick counter, an ordered log of timestamped entries and the set of
 * milestone keys already reached. enable or reset starts a run and logs the "run_started"
 * milestone. tick advances the clock while the run is live, addMilestone logs a keyed entry once
 * and addEvent logs free-form entries. invalidate or end closes the run, after which every mutator
 * except reset does nothing. save writes each entry as a "ticks|text" string and load parses that
 * format back.
 */
package com.syteno.voidbound.speedrun;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedData;

public final class SpeedrunWorldData extends SavedData {
    public static final String DATA_NAME = "voidbound_speedrun";
    /**
     * The no-argument constructor supplies a disabled, empty state when nothing has been saved
     * yet; load rebuilds the state from the stored tag.
     */
    public static final SavedData.Factory<SpeedrunWorldData> FACTORY = new SavedData.Factory<>(
            SpeedrunWorldData::new,
            SpeedrunWorldData::load
    );

    private boolean enabled;
    private boolean hardcore;
    private boolean ended;
    private boolean invalid;
    private String invalidReason = "";
    private long elapsedTicks;
    /**
     * Holds keyed milestones, free events and the closing end or invalid entry in the order they
     * happened; completedKeys lets each key be logged only once.
     */
    private final List<Milestone> milestones = new ArrayList<>();
    private final Set<String> completedKeys = new HashSet<>();

    private static SpeedrunWorldData load(CompoundTag tag, HolderLookup.Provider registries) {
        SpeedrunWorldData data = new SpeedrunWorldData();
        data.enabled = tag.getBoolean("Enabled");
        data.hardcore = tag.getBoolean("Hardcore");
        data.ended = tag.getBoolean("Ended");
        data.invalid = tag.getBoolean("Invalid");
        data.invalidReason = tag.getString("InvalidReason");
        data.elapsedTicks = tag.getLong("ElapsedTicks");

        // Only string entries are returned.
        ListTag milestones = tag.getList("Milestones", Tag.TAG_STRING);
        for (int i = 0; i < milestones.size(); i++) {
            String raw = milestones.getString(i);
            // Splits at the first bar only, so text may itself contain '|'; for example
            // "1200|Entered the Nether" gives ticks 1200 and that text. A result of -1 (no bar) or
            // 0 (empty tick part) skips the entry.
            int separator = raw.indexOf('|');
            if (separator <= 0) {
                continue;
            }

            try {
                long ticks = Long.parseLong(raw.substring(0, separator));
                data.milestones.add(new Milestone(ticks, raw.substring(separator + 1)));
            } catch (NumberFormatException ignored) {
                // Skip malformed milestone entries.
            }
        }

        ListTag completed = tag.getList("Completed", Tag.TAG_STRING);
        for (int i = 0; i < completed.size(); i++) {
            data.completedKeys.add(completed.getString(i));
        }

        return data;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isHardcore() {
        return hardcore;
    }

    public boolean isEnded() {
        return ended;
    }

    public boolean isInvalid() {
        return invalid;
    }

    public String getInvalidReason() {
        return invalidReason;
    }

    public long getElapsedTicks() {
        return elapsedTicks;
    }

    public List<Milestone> getMilestones() {
        // Returns a snapshot that callers cannot modify, so the log only changes through this
        // class's methods.
        return List.copyOf(milestones);
    }

    public boolean hasMilestone(String key) {
        return completedKeys.contains(key);
    }

    /**
     * Does nothing if a run is already enabled, even an ended one, so it never wipes existing
     * progress; reset is the unconditional variant. enabled and ended must be set before
     * addMilestone, which rejects calls while disabled or ended.
     */
    public void enable(boolean hardcore) {
        if (enabled) {
            return;
        }

        enabled = true;
        this.hardcore = hardcore;
        ended = false;
        invalid = false;
        invalidReason = "";
        elapsedTicks = 0L;
        milestones.clear();
        completedKeys.clear();
        addMilestone("run_started", hardcore ? "Speedrun Hardcore started" : "Speedrun started");
        setDirty();
    }

    public void reset(boolean hardcore) {
        enabled = true;
        this.hardcore = hardcore;
        ended = false;
        invalid = false;
        invalidReason = "";
        elapsedTicks = 0L;
        milestones.clear();
        completedKeys.clear();
        addMilestone("run_started", hardcore ? "Speedrun Hardcore started" : "Speedrun started");
        setDirty();
    }

    public void tick() {
        if (!enabled || ended) {
            return;
        }

        elapsedTicks++;
        // Marks the data dirty only when the low five bits are zero, i.e. at ticks 32, 64, 96 and
        // so on, so a save with no other change may store a count up to 31 ticks behind.
        if ((elapsedTicks & 31L) == 0L) {
            setDirty();
        }
    }

    public boolean addMilestone(String key, String text) {
        // Short-circuit order matters: the key is only recorded while a run is live, and a
        // repeated key makes Set.add return false, so nothing is logged and the caller gets false.
        if (!enabled || ended || !completedKeys.add(key)) {
            return false;
        }

        milestones.add(new Milestone(elapsedTicks, text));
        setDirty();
        return true;
    }

    /**
     * Unlike addMilestone, no key is tracked, so the same text can be logged any number of times.
     */
    public boolean addEvent(String text) {
        if (!enabled || ended) {
            return false;
        }

        milestones.add(new Milestone(elapsedTicks, text));
        setDirty();
        return true;
    }

    /**
     * Only the first close of a run counts: once ended, later invalidate or end calls are ignored.
     * A null reason is stored as "Unknown reason".
     */
    public void invalidate(String reason) {
        if (!enabled || ended) {
            return;
        }

        invalid = true;
        invalidReason = reason == null ? "Unknown reason" : reason;
        milestones.add(new Milestone(elapsedTicks, "RUN INVALID - " + invalidReason));
        completedKeys.add("run_invalid");
        ended = true;
        setDirty();
    }

    public void end(String text) {
        if (!enabled || ended) {
            return;
        }

        milestones.add(new Milestone(elapsedTicks, text));
        completedKeys.add("run_ended");
        ended = true;
        setDirty();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putBoolean("Enabled", enabled);
        tag.putBoolean("Hardcore", hardcore);
        tag.putBoolean("Ended", ended);
        tag.putBoolean("Invalid", invalid);
        tag.putString("InvalidReason", invalidReason);
        tag.putLong("ElapsedTicks", elapsedTicks);

        ListTag milestoneTags = new ListTag();
        for (Milestone milestone : milestones) {
            milestoneTags.add(StringTag.valueOf(milestone.ticks() + "|" + milestone.text()));
        }
        tag.put("Milestones", milestoneTags);

        ListTag completedTags = new ListTag();
        // HashSet iteration order is unspecified, so the saved list order may vary; load puts the
        // keys back into a set, so order does not matter.
        for (String key : completedKeys) {
            completedTags.add(StringTag.valueOf(key));
        }
        tag.put("Completed", completedTags);
        return tag;
    }

    public record Milestone(long ticks, String text) {
    }
}
