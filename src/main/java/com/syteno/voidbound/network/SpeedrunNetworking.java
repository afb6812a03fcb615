/*
 * Registers the speedrun sync payload as a server-to-client packet under protocol version "1",
 * applying each received payload to the client snapshot.
 */
package com.syteno.voidbound.network;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class SpeedrunNetworking {
    private SpeedrunNetworking() {
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        event.registrar("1")
                .playToClient(
                        SpeedrunSyncPayload.TYPE,
                        SpeedrunSyncPayload.STREAM_CODEC,
                        (payload, context) -> SpeedrunClientSnapshot.apply(payload)
                );
    }
}
