// Stand-in game: loads the mod as FML does, keeps the world, its players and the local client, and reads console lines.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;
import net.minecraft.network.protocol.game.ServerboundChatCommandSignedPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.storage.WorldData;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.ClassNode;

public final class Game {
    private static final int GUI_WIDTH = 427;
    private static RegisterGuiLayersEvent guiLayers;

    private final Path serverDirectory;
    private MinecraftServer server;

    public Game(Path serverDirectory) {
        this.serverDirectory = serverDirectory;
        loadMods();
    }

    public static void main(String[] args) throws IOException {
        Game game = new Game(Path.of("run"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line = "";
        while (line != null && game.run(line)) {
            line = in.readLine();
        }
        if (line == null) {
            game.run("quit");
        }
    }

    /**
     * Finds the @Mod and @EventBusSubscriber classes in the class files of each mod's folder, registers the
     * subscribers on their buses, constructs the mods with the mod bus and posts its registration events.
     */
    public static synchronized RegisterGuiLayersEvent loadMods() {
        if (guiLayers != null) {
            return guiLayers;
        }
        BuiltInRegistries.CHUNK_GENERATOR.register(ResourceLocation.withDefaultNamespace("noise"), NoiseBasedChunkGenerator.CODEC);
        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        List<Class<?>> mods = new ArrayList<>();
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            for (URL toml : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
                List<Path> classFiles;
                try (Stream<Path> files = Files.walk(Path.of(toml.toURI()).getParent().getParent())) {
                    classFiles = files.filter(file -> file.toString().endsWith(".class")).sorted().toList();
                }
                for (Path file : classFiles) {
                    ClassNode node = new ClassNode();
                    new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                    String annotations = node.visibleAnnotations == null ? "" : node.visibleAnnotations.stream().map(annotation -> annotation.desc).toList().toString();
                    String name = Type.getObjectType(node.name).getClassName();
                    if (annotations.contains(Type.getDescriptor(Mod.class))) {
                        mods.add(Class.forName(name, true, loader));
                    } else if (annotations.contains(Type.getDescriptor(EventBusSubscriber.class))) {
                        Class<?> subscriber = Class.forName(name, true, loader);
                        EventBusSubscriber annotation = subscriber.getAnnotation(EventBusSubscriber.class);
                        // The game is a client with an integrated server.
                        if (List.of(annotation.value()).contains(Dist.CLIENT)) {
                            (annotation.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(subscriber);
                        }
                    }
                }
            }
            for (Class<?> mod : mods) {
                // Requires a constructor taking only the mod bus; FML also accepts constructors
                // that take the mod container or the Dist.
                mod.getConstructor(IEventBus.class).newInstance(modBus);
            }
        } catch (Exception exception) {
            throw new IllegalStateException("Mod loading failed", exception);
        }
        // Only these three mod-bus events are posted; FML's loading also fires setup events such
        // as common setup.
        modBus.post(new RegisterEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        return guiLayers = modBus.post(new RegisterGuiLayersEvent());
    }

    public MinecraftServer server() {
        return server;
    }

    public boolean run(String line) {
        String text = line.replaceAll("#.*", "").trim();
        if (text.isEmpty()) {
            return true;
        }
        System.out.println("> " + text);
        try {
            return run(text.split("\\s+"), text);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        } catch (RuntimeException exception) {
            System.out.println("error: " + exception);
            return true;
        }
    }

    private boolean run(String[] words, String text) throws IOException {
        Minecraft client = Minecraft.getInstance();
        switch (words[0]) {
            case "worlds" -> presets().forEach(id -> System.out.println(id.getPath() + " \""
                    + Component.translatable("generator." + id.getNamespace() + "." + id.getPath()).getString() + "\""));
            case "world" -> {
                stop();
                ResourceLocation preset = presets().stream().filter(id -> id.getPath().equals(words[1]) || id.toString().equals(words[1]))
                        .findFirst().orElseThrow(() -> new IllegalArgumentException("no world preset " + words[1]));
                JsonObject json;
                try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(
                        "data/" + preset.getNamespace() + "/worldgen/world_preset/" + preset.getPath() + ".json")) {
                    json = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                }
                open(new WorldData(words[2], Long.parseLong(words[3]), json.getAsJsonObject("dimensions")));
            }
            case "biome" -> server.overworld().getChunkSource().getGenerator().getBiomeSource().paint(
                    ResourceKey.create(Registries.BIOME, ResourceLocation.parse(words[1])), number(words, 2), number(words, 3), number(words, 4), number(words, 5));
            case "structure" -> {
                Registry<Structure> structures = server.registryAccess().registryOrThrow(Registries.STRUCTURE);
                ResourceLocation id = ResourceLocation.parse(words[1]);
                Structure structure = structures.get(id) != null ? structures.get(id) : structures.register(id, new Structure()).value();
                level(words, 5).structureManager().starts().add(new StructureStart(structure, pos(words, 2)));
            }
            case "start" -> start();
            case "restart" -> {
                String name = server.getWorldData().getLevelName();
                stop();
                open(WorldData.load(serverDirectory.resolve(name).resolve("level.dat")));
                start();
            }
            case "quit" -> {
                stop();
                return false;
            }
            case "join" -> {
                ServerPlayer player = new ServerPlayer(words[1], server.overworld(), server.getWorldData().getSpawn(),
                        GameType.byName(words.length > 2 ? words[2] : "survival"));
                server.getPlayerList().getPlayers().add(player);
                // The first to join is the local client's player.
                if (client.player == null) {
                    client.player = player;
                    client.level = new Level(Level.OVERWORLD);
                    client.level.setGameTime(server.overworld().getGameTime());
                }
                System.out.println(words[1] + " joined in " + player.gameMode.getGameModeForPlayer().getName() + " mode at " + player.blockPosition());
                NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
            }
            case "leave" -> leave(player(words[1]));
            case "tick" -> {
                // Each tick posts only Post events; NeoForge also posts Pre server and player tick
                // events before each tick.
                for (int tick = 0; tick < (words.length > 1 ? number(words, 1) : 1); tick++) {
                    server.getWorldData().setGameTime(server.getWorldData().getGameTime() + 1);
                    NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
                    for (ServerPlayer player : List.copyOf(server.getPlayerList().getPlayers())) {
                        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
                    }
                    if (client.level != null) {
                        client.level.setGameTime(server.overworld().getGameTime());
                    }
                }
                System.out.println("game time " + server.overworld().getGameTime());
            }
            case "pickup" -> player(words[1]).getInventory().add(new ItemStack(Items.byId(words[2]), words.length > 3 ? number(words, 3) : 1));
            case "wear" -> {
                // FEET, LEGS, CHEST, HEAD
                int slot = List.of("boots", "leggings", "chestplate", "helmet").indexOf(words[2].replaceAll(".*_", ""));
                player(words[1]).setItemSlot(EquipmentSlot.values()[slot], new ItemStack(Items.byId(words[2]), 1));
            }
            case "goto" -> player(words[1]).moveTo(level(words, 5), pos(words, 2));
            case "mode" -> player(words[1]).setGameMode(GameType.byName(words[2]));
            case "die" -> {
                ServerPlayer player = player(words[1]);
                NeoForge.EVENT_BUS.post(new LivingDeathEvent(player));
                if (player == client.player) {
                    client.setScreen(new DeathScreen());
                    System.out.println("death screen buttons: " + client.screen.children());
                }
            }
            case "respawn" -> {
                ServerPlayer player = player(words[1]);
                // Moves the same player object; Minecraft's respawn replaces the ServerPlayer with
                // a new one.
                player.moveTo(server.overworld(), server.getWorldData().getSpawn());
                if (player == client.player) {
                    client.setScreen(null);
                }
                NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
            }
            case "kill" -> {
                Entity boss = words[1].equals("wither") ? new WitherBoss(server.overworld(), server.getWorldData().getSpawn())
                        : new EnderDragon(server.getLevel(Level.END), new BlockPos(0, 128, 0));
                NeoForge.EVENT_BUS.post(new LivingDeathEvent(boss));
            }
            case "command" -> player(words[1]).connection.handleChatCommand(new ServerboundChatCommandPacket(text.split("\\s+", 3)[2]));
            case "signed" -> player(words[1]).connection.handleSignedChatCommand(new ServerboundChatCommandSignedPacket(text.split("\\s+", 3)[2]));
            case "hud" -> {
                client.options.hideGui = words.length > 1;
                for (LayeredDraw.Layer layer : guiLayers.getLayers().values()) {
                    layer.render(new GuiGraphics(GUI_WIDTH), DeltaTracker.ZERO);
                }
            }
            case "block" -> {
                ServerLevel level = level(words, 4);
                BlockPos pos = pos(words, 1);
                System.out.println(pos + ": " + level.getBlockState(pos) + (level.getBlockEntity(pos) == null ? "" : " (" + level.getBlockEntity(pos) + ")"));
            }
            case "spawn" -> System.out.println("spawn " + server.getWorldData().getSpawn() + ", spawnRadius "
                    + server.getGameRules().getRule(GameRules.RULE_SPAWN_RADIUS).get());
            default -> System.out.println("unknown verb " + words[0]);
        }
        return true;
    }

    private static List<ResourceLocation> presets() {
        ResourceKey<Registry<JsonObject>> registry = ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("worldgen/world_preset"));
        List<ResourceLocation> ids = new ArrayList<>(List.of(ResourceLocation.withDefaultNamespace("normal")));
        ids.addAll(new Registry<>(registry).tagEntries(TagKey.create(registry, ResourceLocation.withDefaultNamespace("normal"))));
        return ids;
    }

    private void open(WorldData worldData) {
        server = new MinecraftServer(serverDirectory, worldData);
        ServerLifecycleHooks.setCurrentServer(server);
        ChunkGenerator generator = server.overworld().getChunkSource().getGenerator();
        System.out.println("world " + worldData.getLevelName() + ": " + generator.getClass().getSimpleName() + " " + ChunkGenerator.CODEC.encode(generator));
    }

    private void start() {
        // Posts only these two lifecycle events; NeoForge also fires about-to-start and starting
        // events.
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        run("spawn");
        BlockPos spawn = server.getWorldData().getSpawn();
        for (int y = spawn.getY() - 5; y <= spawn.getY(); y++) {
            run("block " + spawn.getX() + " " + y + " " + spawn.getZ());
        }
    }

    private void stop() throws IOException {
        if (server != null) {
            List.copyOf(server.getPlayerList().getPlayers()).forEach(this::leave);
            // No stopping or stopped events are posted, and the current server stays set, unlike
            // NeoForge's shutdown.
            server.saveAll();
            server = null;
        }
    }

    private void leave(ServerPlayer player) {
        // No PlayerLoggedOutEvent is posted, unlike NeoForge's server on disconnect.
        server.getPlayerList().getPlayers().remove(player);
        Minecraft client = Minecraft.getInstance();
        if (player == client.player) {
            NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
            client.player = null;
            client.level = null;
            client.screen = null;
        }
        System.out.println(player.getName().getString() + " left");
    }

    private ServerPlayer player(String name) {
        return server.getPlayerList().getPlayers().stream().filter(player -> player.getName().getString().equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException(name + " is not online"));
    }

    private static int number(String[] words, int index) {
        return Integer.parseInt(words[index]);
    }

    private static BlockPos pos(String[] words, int first) {
        return new BlockPos(number(words, first), number(words, first + 1), number(words, first + 2));
    }

    private ServerLevel level(String[] words, int index) {
        if (words.length <= index) {
            return server.overworld();
        }
        return server.getLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(words[index])));
    }
}
