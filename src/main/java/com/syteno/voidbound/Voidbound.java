/*
 * Mod entry point that adds the void chunk generator's codec to the chunk generator registry and
 * hooks the speedrun and world logic onto the event buses. The constructor runs once at mod load.
 * It puts the deferred register and the payload setup on the mod bus, puts the server-side world
 * and speedrun handlers on the game bus, then logs that setup finished.
 */
package com.syteno.voidbound;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.MapCodec;
import com.syteno.voidbound.network.SpeedrunNetworking;
import com.syteno.voidbound.speedrun.SpeedrunManager;
import com.syteno.voidbound.world.VoidboundWorldManager;
import com.syteno.voidbound.worldgen.VoidChunkGenerator;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

@Mod(Voidbound.MODID)
public final class Voidbound {

    public static final String MODID = "voidbound";

    public static final String VERSION = "1.1.4";

    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Entries added here reach the game registry only once this register is attached to the mod
     * event bus in the constructor.
     */
    private static final DeferredRegister<MapCodec<? extends ChunkGenerator>> CHUNK_GENERATORS
            = DeferredRegister.create(BuiltInRegistries.CHUNK_GENERATOR, MODID);

    /**
     * Registered under the "void" path in this mod's namespace; the supplier returns the
     * generator's codec so worlds can name this generator type.
     */
    public static final DeferredHolder<MapCodec<? extends ChunkGenerator>, MapCodec<VoidChunkGenerator>> VOID_GENERATOR
            = CHUNK_GENERATORS.register("void", () -> VoidChunkGenerator.CODEC);

    public Voidbound(IEventBus modEventBus) {
        // Attaching the register during construction lets its entries be added when the registry
        // event fires.
        CHUNK_GENERATORS.register(modEventBus);
        // Payload registration is a mod-bus event, while the listeners below go on the game bus.
        modEventBus.addListener(SpeedrunNetworking::register);

        NeoForge.EVENT_BUS.addListener(VoidboundWorldManager::onServerStarted);
        NeoForge.EVENT_BUS.addListener(SpeedrunManager::onServerTick);
        NeoForge.EVENT_BUS.addListener(SpeedrunManager::onPlayerTick);
        NeoForge.EVENT_BUS.addListener(SpeedrunManager::onPlayerLogin);
        NeoForge.EVENT_BUS.addListener(SpeedrunManager::onPlayerRespawn);
        NeoForge.EVENT_BUS.addListener(SpeedrunManager::onGameModeChange);
        NeoForge.EVENT_BUS.addListener(SpeedrunManager::onLivingDeath);
        NeoForge.EVENT_BUS.addListener(SpeedrunManager::onRegisterCommands);

        LOGGER.info("Voidbound initialized");
    }
}
