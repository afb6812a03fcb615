/*
 * Holds the client's copy of the latest speedrun sync payload in static volatile fields. Apply
 * fills them when a packet arrives, and clear resets them on logout. Readers poll the flag getters
 * and values, and use the revision counter, bumped on every apply or clear, to notice that new
 * data arrived.
 */
package com.syteno.voidbound.network;

public final class SpeedrunClientSnapshot {
    /**
     * Bit set of the SpeedrunSyncPayload FLAG_ constants; zero sets no flag, so the run reads as
     * disabled.
     */
    private static volatile int flags;
    private static volatile long elapsedTicks;
    private static volatile String milestoneLines = "";
    private static volatile long revision;

    private SpeedrunClientSnapshot() {
    }

    public static void apply(SpeedrunSyncPayload payload) {
        flags = payload.flags();
        elapsedTicks = payload.elapsedTicks();
        milestoneLines = payload.milestoneLines();
        // Bumped even when the payload matches the previous one, so the HUD rebases its timer on
        // every sync.
        revision++;
    }

    public static void clear() {
        flags = 0;
        elapsedTicks = 0L;
        milestoneLines = "";
        revision++;
    }

    public static boolean enabled() {
        return (flags & SpeedrunSyncPayload.FLAG_ENABLED) != 0;
    }

    public static boolean hardcore() {
        return (flags & SpeedrunSyncPayload.FLAG_HARDCORE) != 0;
    }

    public static boolean ended() {
        return (flags & SpeedrunSyncPayload.FLAG_ENDED) != 0;
    }

    public static boolean invalid() {
        return (flags & SpeedrunSyncPayload.FLAG_INVALID) != 0;
    }

    public static long elapsedTicks() {
        return elapsedTicks;
    }

    public static String milestoneLines() {
        return milestoneLines;
    }

    public static long revision() {
        return revision;
    }
}
