/*
 * Server-to-client packet carrying the run's state flags, elapsed ticks and milestone text,
 * encoded with a composite stream codec and identified by a namespaced type id.
 */
package com.syteno.voidbound.network;

import com.syteno.voidbound.Voidbound;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SpeedrunSyncPayload(int flags, long elapsedTicks, String milestoneLines) implements CustomPacketPayload {
    /**
     * Each flag takes its own bit, so flags combine with OR; enabled plus hardcore gives 3.
     */
    public static final int FLAG_ENABLED = 1;
    public static final int FLAG_HARDCORE = 1 << 1;
    public static final int FLAG_ENDED = 1 << 2;
    public static final int FLAG_INVALID = 1 << 3;

    public static final Type<SpeedrunSyncPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath(Voidbound.MODID, "speedrun_sync")
    );

    /**
     * Fields are written in declaration order: flags as a VarInt, ticks as a VarLong, then the
     * milestone string as UTF-8; sender and receiver must keep this order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SpeedrunSyncPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT,
            SpeedrunSyncPayload::flags,
            ByteBufCodecs.VAR_LONG,
            SpeedrunSyncPayload::elapsedTicks,
            ByteBufCodecs.STRING_UTF8,
            SpeedrunSyncPayload::milestoneLines,
            SpeedrunSyncPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
