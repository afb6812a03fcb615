/*
 * Runs a speedrun timer and milestone timeline for worlds whose overworld uses a
 * VoidChunkGenerator in speedrun mode, driven entirely by NeoForge event handlers and two
 * commands. Each handler first checks that generator, then loads the shared SpeedrunWorldData from
 * overworld storage before reading or changing it. Server ticks advance the timer and push a sync
 * payload to clients at a fixed interval. Player ticks scan for inventory, dimension and structure
 * milestones. Deaths, game mode changes and command use end or invalidate the run. Invalidation
 * and hardcore death also write a plain text log under a voidbound-speedruns directory.
 */
package com.syteno.voidbound.speedrun;

import com.mojang.brigadier.context.CommandContext;
import com.syteno.voidbound.Voidbound;
import com.syteno.voidbound.network.SpeedrunSyncPayload;
import com.syteno.voidbound.worldgen.VoidChunkGenerator;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import net.minecraft.SharedConstants;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.StructureTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public final class SpeedrunManager {
    /**
     * Server ticks between routine client syncs; at the standard 20 ticks per second that is one
     * sync per second.
     */
    private static final int SYNC_INTERVAL_TICKS = 20;
    private static final int PLAYER_SCAN_INTERVAL_TICKS = 10;
    /**
     * Static and not persisted, so it restarts from zero with the JVM; it counts only ticks where
     * the run is enabled and players are online, so the first routine sync happens on the 20th
     * counted tick.
     */
    private static long syncTicker;

    private SpeedrunManager() {
    }

    /**
     * Stored in the overworld's data storage and created through FACTORY on first request, so
     * every dimension and handler works on the same record.
     */
    public static SpeedrunWorldData getData(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(SpeedrunWorldData.FACTORY, SpeedrunWorldData.DATA_NAME);
    }

    /**
     * The first login in a speedrun world enables the run, taking hardcore from the generator, so
     * the timer starts when someone first joins rather than at world creation. Worlds not in
     * speedrun mode get a payload with flags 0 so the client can clear any overlay.
     */
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }

        VoidChunkGenerator generator = getVoidboundGenerator(server);
        if (generator == null || !generator.isSpeedrunMode()) {
            sendDisabled(player);
            return;
        }

        SpeedrunWorldData data = getData(server);
        if (!data.isEnabled()) {
            data.enable(generator.isSpeedrunHardcore());
            Voidbound.LOGGER.info("Voidbound: {} timer started for world {}", data.isHardcore() ? "Speedrun Hardcore" : "Speedrun", server.getWorldData().getLevelName());
        }

        // Any join outside survival, including creative or spectator, invalidates a run still in
        // progress.
        if (!data.isEnded() && player.gameMode.getGameModeForPlayer() != GameType.SURVIVAL) {
            invalidateRun(server, data, player.getName().getString() + " joined while in " + player.gameMode.getGameModeForPlayer().getName() + " mode");
        }

        // In a finished hardcore run, anyone who joins is forced into spectator.
        if (data.isHardcore() && data.isEnded() && player.gameMode.getGameModeForPlayer() != GameType.SPECTATOR) {
            player.setGameMode(GameType.SPECTATOR);
        }

        syncToPlayer(player, data);
    }

    /**
     * Ticks are skipped while no players are online, so the timer pauses on an empty server.
     */
    public static void onServerTick(ServerTickEvent.Post event) {
        VoidChunkGenerator generator = getVoidboundGenerator(event.getServer());
        if (generator == null || !generator.isSpeedrunMode()) {
            return;
        }

        SpeedrunWorldData data = getData(event.getServer());
        if (!data.isEnabled() || event.getServer().getPlayerList().getPlayers().isEmpty()) {
            return;
        }

        data.tick();

        syncTicker++;
        if (syncTicker % SYNC_INTERVAL_TICKS == 0L) {
            syncToAll(event.getServer(), data);
        }
    }

    /**
     * Detectors run only on every 10th game tick of the player's level, so all players in one
     * level scan on the same tick.
     */
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }

        VoidChunkGenerator generator = getVoidboundGenerator(server);
        if (generator == null || !generator.isSpeedrunMode()) {
            return;
        }

        SpeedrunWorldData data = getData(server);
        if (!data.isEnabled() || data.isEnded()) {
            return;
        }

        if (player.serverLevel().getGameTime() % PLAYER_SCAN_INTERVAL_TICKS != 0L) {
            return;
        }

        // Compound |= always evaluates its right side, so all three detectors run even after one
        // reports a change; a single sync then covers all of them.
        boolean changed = false;
        changed |= detectInventoryMilestones(player, data);
        changed |= detectDimensionMilestones(player, data);
        changed |= detectStructureMilestones(player, data);

        if (changed) {
            syncToAll(server, data);
        }
    }

    /**
     * Player deaths and other entity deaths take separate paths; the early return keeps a player's
     * death from reaching the boss checks.
     */
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            MinecraftServer server = player.getServer();
            if (server == null) {
                return;
            }

            VoidChunkGenerator generator = getVoidboundGenerator(server);
            if (generator == null || !generator.isSpeedrunMode()) {
                return;
            }

            SpeedrunWorldData data = getData(server);
            if (!data.isEnabled() || data.isEnded()) {
                return;
            }

            // In hardcore, any single player's death ends the run for everyone, syncs and writes
            // the log. Otherwise the death is only added to the timeline.
            if (data.isHardcore()) {
                data.end("Run ended - Died");
                syncToAll(server, data);
                exportQuietly(server, data, "hardcore-death");
            } else {
                data.addEvent(player.getName().getString() + " died");
                syncToAll(server, data);
            }

            return;
        }

        MinecraftServer server = event.getEntity().getServer();
        if (server == null) {
            return;
        }

        VoidChunkGenerator generator = getVoidboundGenerator(server);
        if (generator == null || !generator.isSpeedrunMode()) {
            return;
        }

        SpeedrunWorldData data = getData(server);
        if (!data.isEnabled() || data.isEnded()) {
            return;
        }

        // Boss kills count no matter who or what killed the boss; the fixed keys let addMilestone
        // decide whether the entry is new, and only then is a sync sent.
        if (event.getEntity() instanceof EnderDragon) {
            if (data.addMilestone("ender_dragon", "Defeated the Ender Dragon")) {
                syncToAll(server, data);
            }
        } else if (event.getEntity() instanceof WitherBoss) {
            if (data.addMilestone("wither", "Defeated the Wither")) {
                syncToAll(server, data);
            }
        }
    }

    /**
     * Respawning after a hardcore run has ended keeps the player in spectator and resends state to
     * that player.
     */
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }

        VoidChunkGenerator generator = getVoidboundGenerator(server);
        if (generator == null || !generator.isSpeedrunMode()) {
            return;
        }

        SpeedrunWorldData data = getData(server);
        if (data.isEnabled() && data.isHardcore() && data.isEnded()) {
            player.setGameMode(GameType.SPECTATOR);
            syncToPlayer(player, data);
        }
    }

    /**
     * Only a switch to a mode other than survival invalidates the run; switching back to survival
     * does not.
     */
    public static void onGameModeChange(PlayerEvent.PlayerChangeGameModeEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }

        VoidChunkGenerator generator = getVoidboundGenerator(server);
        if (generator == null || !generator.isSpeedrunMode()) {
            return;
        }

        SpeedrunWorldData data = getData(server);
        if (!data.isEnabled() || data.isEnded()) {
            return;
        }

        if (event.getNewGameMode() != GameType.SURVIVAL) {
            invalidateRun(server, data, player.getName().getString() + " changed game mode from "
                    + event.getCurrentGameMode().getName() + " to " + event.getNewGameMode().getName());
        }
    }

    /**
     * Receives the raw text of a command a player sends. Every command except the two read-only
     * speedrun subcommands invalidates a run in progress.
     */
    public static void onPlayerCommandPacket(ServerPlayer player, String command) {
        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }

        VoidChunkGenerator generator = getVoidboundGenerator(server);
        if (generator == null || !generator.isSpeedrunMode()) {
            return;
        }

        SpeedrunWorldData data = getData(server);
        if (!data.isEnabled() || data.isEnded()) {
            return;
        }

        // Trims, lowercases and strips leading slashes: "//Voidbound Speedrun Status " becomes
        // "voidbound speedrun status" and is exempt. The match is exact, so extra arguments after
        // it still invalidate. A null command becomes "", which maps to the root "unknown".
        String normalized = command == null ? "" : command.trim().toLowerCase(Locale.ROOT).replaceFirst("^/+", "");
        if (normalized.equals("voidbound speedrun status") || normalized.equals("voidbound speedrun export")) {
            return;
        }

        String actor = player.getName().getString();
        // The root is the first word: "give @s diamond 64" gives "give" and the item-injection
        // wording. Other commands quote the original, unnormalized text.
        String commandRoot = normalized.isBlank() ? "unknown" : normalized.split("\\s+", 2)[0];
        String reason;
        if (commandRoot.equals("give") || commandRoot.equals("item") || commandRoot.equals("loot")) {
            reason = actor + " injected/gave items using /" + commandRoot;
        } else {
            reason = actor + " used command /" + command;
        }

        invalidateRun(server, data, reason);
    }

    /**
     * Registers /voidbound speedrun status and /voidbound speedrun export, with no permission
     * requirement set on either node.
     */
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("voidbound")
                .then(Commands.literal("speedrun")
                        .then(Commands.literal("status")
                                .executes(SpeedrunManager::commandStatus))
                        .then(Commands.literal("export")
                                .executes(SpeedrunManager::commandExport))));
    }

    /**
     * Reports state, elapsed time and entry count. Precedence is INVALID, then ENDED, then
     * HARDCORE, so a hardcore run still in progress shows HARDCORE instead of RUNNING. Returns 0
     * when the run is disabled and 1 otherwise.
     */
    private static int commandStatus(CommandContext<CommandSourceStack> context) {
        MinecraftServer server = context.getSource().getServer();
        SpeedrunWorldData data = getData(server);

        if (!data.isEnabled()) {
            context.getSource().sendSuccess(() -> Component.literal("Voidbound Speedrun is not enabled in this world."), false);
            return 0;
        }

        String state = data.isInvalid() ? "INVALID" : data.isEnded() ? "ENDED" : data.isHardcore() ? "HARDCORE" : "RUNNING";
        context.getSource().sendSuccess(() -> Component.literal("Voidbound Speedrun: " + state + " | " + formatTime(data.getElapsedTicks()) + " | " + data.getMilestones().size() + " timeline entries"), false);
        return 1;
    }

    /**
     * Tells the sender only the file name. An IOException is logged with its stack trace, sent
     * back as a failure message, and returns 0.
     */
    private static int commandExport(CommandContext<CommandSourceStack> context) {
        MinecraftServer server = context.getSource().getServer();
        SpeedrunWorldData data = getData(server);

        if (!data.isEnabled()) {
            context.getSource().sendSuccess(() -> Component.literal("Voidbound Speedrun is not enabled in this world."), false);
            return 0;
        }

        try {
            Path file = export(server, data);
            context.getSource().sendSuccess(() -> Component.literal("Exported Voidbound speedrun log to: " + file.getFileName()), false);
            return 1;
        } catch (IOException exception) {
            Voidbound.LOGGER.error("Failed to export Voidbound speedrun log", exception);
            context.getSource().sendFailure(Component.literal("Failed to export speedrun log: " + exception.getMessage()));
            return 0;
        }
    }

    /**
     * Each hasMilestone check comes first, so once a milestone is recorded its inventory scan is
     * skipped on later passes.
     */
    private static boolean detectInventoryMilestones(ServerPlayer player, SpeedrunWorldData data) {
        boolean changed = false;
        Inventory inventory = player.getInventory();

        // Basic tools need a pickaxe, an axe and a sword held at the same time; any item in each
        // tag counts.
        if (!data.hasMilestone("basic_tools")
                && inventory.contains(ItemTags.PICKAXES)
                && inventory.contains(ItemTags.AXES)
                && inventory.contains(ItemTags.SWORDS)) {
            changed |= data.addMilestone("basic_tools", "Got basic tools");
        }

        if (!data.hasMilestone("iron") && inventory.contains(stack -> stack.is(Items.IRON_INGOT))) {
            changed |= data.addMilestone("iron", "Obtained iron");
        }

        if (!data.hasMilestone("diamond") && inventory.contains(stack -> stack.is(Items.DIAMOND))) {
            changed |= data.addMilestone("diamond", "Obtained diamonds");
        }

        if (!data.hasMilestone("blaze_rod") && inventory.contains(stack -> stack.is(Items.BLAZE_ROD))) {
            changed |= data.addMilestone("blaze_rod", "Got a Blaze Rod");
        }

        if (!data.hasMilestone("ender_eye") && inventory.contains(stack -> stack.is(Items.ENDER_EYE))) {
            changed |= data.addMilestone("ender_eye", "Got an Eye of Ender");
        }

        // Armor milestones look at worn equipment slots, so a full set carried in the inventory
        // but not worn does not count.
        if (!data.hasMilestone("full_iron") && hasArmorSet(player, Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.IRON_LEGGINGS, Items.IRON_BOOTS)) {
            changed |= data.addMilestone("full_iron", "Got full iron armor");
        }

        if (!data.hasMilestone("full_diamond") && hasArmorSet(player, Items.DIAMOND_HELMET, Items.DIAMOND_CHESTPLATE, Items.DIAMOND_LEGGINGS, Items.DIAMOND_BOOTS)) {
            changed |= data.addMilestone("full_diamond", "Got full diamond armor");
        }

        if (!data.hasMilestone("full_netherite") && hasArmorSet(player, Items.NETHERITE_HELMET, Items.NETHERITE_CHESTPLATE, Items.NETHERITE_LEGGINGS, Items.NETHERITE_BOOTS)) {
            changed |= data.addMilestone("full_netherite", "Got full netherite armor");
        }

        return changed;
    }

    /**
     * All four slots must hold the exact given items. A mixed set, such as an iron helmet with the
     * rest in diamond, counts for neither iron nor diamond.
     */
    private static boolean hasArmorSet(ServerPlayer player, Item helmet, Item chestplate, Item leggings, Item boots) {
        return player.getItemBySlot(EquipmentSlot.HEAD).is(helmet)
                && player.getItemBySlot(EquipmentSlot.CHEST).is(chestplate)
                && player.getItemBySlot(EquipmentSlot.LEGS).is(leggings)
                && player.getItemBySlot(EquipmentSlot.FEET).is(boots);
    }

    /**
     * Only the vanilla Nether and End dimension keys are recognised. There is no hasMilestone
     * guard here, so whether revisiting triggers a sync depends only on addMilestone's result.
     */
    private static boolean detectDimensionMilestones(ServerPlayer player, SpeedrunWorldData data) {
        boolean changed = false;

        if (player.level().dimension() == Level.NETHER) {
            changed |= data.addMilestone("entered_nether", "Entered the Nether");
        } else if (player.level().dimension() == Level.END) {
            changed |= data.addMilestone("entered_end", "Entered the End");
        }

        return changed;
    }

    private static boolean detectStructureMilestones(ServerPlayer player, SpeedrunWorldData data) {
        ServerLevel level = player.serverLevel();
        StructureManager manager = level.structureManager();
        Registry<Structure> registry = level.registryAccess().registryOrThrow(Registries.STRUCTURE);
        // The predicate accepts every structure. A start is found only when the player's block
        // position lies inside one of its pieces, not just anywhere in its overall area.
        StructureStart start = manager.getStructureWithPieceAt(player.blockPosition(), candidate -> true);

        if (!start.isValid()) {
            return false;
        }

        ResourceLocation id = registry.getKey(start.getStructure());
        if (id == null) {
            return false;
        }

        // Keys use the full registry id, for example "structure:minecraft:village_plains".
        // Different village variants therefore get separate entries, though each one reads "Found
        // a Village".
        String key = "structure:" + id;
        if (data.hasMilestone(key)) {
            return false;
        }

        Holder<Structure> holder = registry.wrapAsHolder(start.getStructure());
        String text;

        // Tag checks come before the id checks. Anything not matched falls back to a title-cased
        // name built from the id.
        if (holder.is(StructureTags.VILLAGE)) {
            text = "Found a Village";
        } else if (holder.is(StructureTags.RUINED_PORTAL)) {
            text = "Found a Ruined Portal";
        } else if (id.equals(BuiltinStructures.ANCIENT_CITY.location())) {
            text = "Found an Ancient City";
        } else if (id.equals(BuiltinStructures.TRIAL_CHAMBERS.location())) {
            text = "Found a Trial Chamber";
        } else {
            text = "Found structure: " + displayStructureName(id);
        }

        return data.addMilestone(key, text);
    }

    /**
     * Replaces underscores with spaces and capitalises each word. "minecraft:desert_pyramid"
     * becomes "Desert Pyramid", while a non-vanilla "othermod:big_tower" becomes "othermod:Big
     * Tower". Empty words from doubled underscores are kept as they are.
     */
    private static String displayStructureName(ResourceLocation id) {
        String path = id.getPath().replace('_', ' ');
        String words = Arrays.stream(path.split(" "))
                .map(word -> word.isEmpty() ? word : Character.toUpperCase(word.charAt(0)) + word.substring(1))
                .collect(Collectors.joining(" "));
        return id.getNamespace().equals("minecraft") ? words : id.getNamespace() + ":" + words;
    }

    /**
     * Integer division drops partial seconds, and negative input clamps to 0:00. For example,
     * 75000 ticks gives 3750 s, shown as 1:02:30, and 1250 ticks gives 62 s, shown as 1:02.
     * Minutes are not zero-padded below one hour.
     */
    public static String formatTime(long ticks) {
        long seconds = Math.max(0L, ticks / 20L);
        long hours = seconds / 3600L;
        long minutes = (seconds % 3600L) / 60L;
        long secs = seconds % 60L;

        if (hours > 0L) {
            return String.format(Locale.ROOT, "%d:%02d:%02d", hours, minutes, secs);
        }

        return String.format(Locale.ROOT, "%d:%02d", minutes, secs);
    }

    /**
     * Only the overworld's generator decides speedrun mode; any other generator type yields null,
     * which callers treat as "not a speedrun world".
     */
    private static VoidChunkGenerator getVoidboundGenerator(MinecraftServer server) {
        ChunkGenerator generator = server.overworld().getChunkSource().getGenerator();
        return generator instanceof VoidChunkGenerator voidGenerator ? voidGenerator : null;
    }

    /**
     * FLAG_ENABLED is always set here because this is only used for enabled data; sendDisabled
     * builds its own zero-flag payload. With the listed values, a hardcore run ended by death
     * sends 1|2|4 = 7.
     */
    private static SpeedrunSyncPayload createPayload(SpeedrunWorldData data) {
        // Bit flags: 1 = enabled, 2 = hardcore, 4 = ended, 8 = invalid
        int flags = SpeedrunSyncPayload.FLAG_ENABLED;

        if (data.isHardcore()) {
            flags |= SpeedrunSyncPayload.FLAG_HARDCORE;
        }

        if (data.isEnded()) {
            flags |= SpeedrunSyncPayload.FLAG_ENDED;
        }

        if (data.isInvalid()) {
            flags |= SpeedrunSyncPayload.FLAG_INVALID;
        }

        // Only the last 32 timeline entries are sent to clients
        List<SpeedrunWorldData.Milestone> milestones = data.getMilestones();
        // With 40 entries, first is 8 and entries 8 to 39 are sent. With 32 or fewer, first is 0
        // and the whole list goes out.
        int first = Math.max(0, milestones.size() - 32);
        String joined = milestones.subList(first, milestones.size()).stream()
                .map(SpeedrunManager::networkMilestoneLine)
                .collect(Collectors.joining("\n"));

        return new SpeedrunSyncPayload(flags, data.getElapsedTicks(), joined);
    }

    /**
     * Uses the same time-two-spaces-text layout as the export. Lines over 240 characters keep 237
     * characters plus "...", so they are exactly 240.
     */
    private static String networkMilestoneLine(SpeedrunWorldData.Milestone milestone) {
        String line = formatTime(milestone.ticks()) + "  " + milestone.text();
        int max = 240;
        return line.length() <= max ? line : line.substring(0, max - 3) + "...";
    }

    /**
     * Skips building the payload when nobody is online.
     */
    private static void syncToAll(MinecraftServer server, SpeedrunWorldData data) {
        if (server.getPlayerList().getPlayers().isEmpty()) {
            return;
        }

        PacketDistributor.sendToAllPlayers(createPayload(data));
    }

    private static void syncToPlayer(ServerPlayer player, SpeedrunWorldData data) {
        PacketDistributor.sendToPlayer(player, createPayload(data));
    }

    private static void sendDisabled(ServerPlayer player) {
        PacketDistributor.sendToPlayer(player, new SpeedrunSyncPayload(0, 0L, ""));
    }

    /**
     * The directory sits under the server directory and is created if missing. Each call writes a
     * new timestamped text file holding the full timeline, unlike the 32-entry client payload.
     */
    public static Path export(MinecraftServer server, SpeedrunWorldData data) throws IOException {
        Path dir = server.getServerDirectory().resolve("voidbound-speedruns").toAbsolutePath().normalize();
        Files.createDirectories(dir);

        // Runs of disallowed characters collapse to one underscore, so "My World!" becomes
        // "My_World_". The result is blank only when the level name is empty.
        String safeWorldName = server.getWorldData().getLevelName().replaceAll("[^A-Za-z0-9._-]+", "_");
        if (safeWorldName.isBlank()) {
            safeWorldName = "world";
        }

        // The timestamp uses local time to the second. Two exports in the same second resolve to
        // the same path, and Files.writeString with default options then truncates and overwrites
        // the earlier file.
        String timestamp = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss", Locale.ROOT).format(LocalDateTime.now());
        Path file = dir.resolve(safeWorldName + "-" + timestamp + ".txt");

        StringBuilder out = new StringBuilder();
        out.append("Voidbound Speedrun Log\n");
        out.append("======================\n");
        out.append("Mode: ").append(data.isHardcore() ? "Speedrun Hardcore" : "Speedrun").append('\n');
        // Checks the invalid flag before the ended flag, matching the status command's precedence.
        out.append("Status: ").append(data.isInvalid() ? "INVALID" : data.isEnded() ? "Ended" : "In progress").append('\n');
        if (data.isInvalid()) {
            out.append("Invalid reason: ").append(data.getInvalidReason()).append('\n');
        }
        out.append("World: ").append(server.getWorldData().getLevelName()).append('\n');
        out.append("Seed: ").append(server.overworld().getSeed()).append('\n');
        out.append("Minecraft: ").append(SharedConstants.getCurrentVersion().getName()).append('\n');
        out.append("Voidbound: ").append(Voidbound.VERSION).append('\n');
        out.append("Current time: ").append(formatTime(data.getElapsedTicks())).append("\n\n");
        out.append("Timeline:\n");

        for (SpeedrunWorldData.Milestone milestone : data.getMilestones()) {
            out.append(formatTime(milestone.ticks())).append("  ").append(milestone.text()).append('\n');
        }

        Files.writeString(file, out.toString(), StandardCharsets.UTF_8);
        return file;
    }

    /**
     * Once the data reports ended, further calls do nothing. The data is marked invalid before
     * syncing, so clients receive the invalid flag, and before exporting, so the log includes the
     * reason. All players then get a chat broadcast with the reason.
     */
    private static void invalidateRun(MinecraftServer server, SpeedrunWorldData data, String reason) {
        if (!data.isEnabled() || data.isEnded()) {
            return;
        }

        data.invalidate(reason);
        Voidbound.LOGGER.warn("Voidbound Speedrun invalidated: {}", reason);
        syncToAll(server, data);
        exportQuietly(server, data, "run-invalidated");
        server.getPlayerList().broadcastSystemMessage(Component.literal("Voidbound Speedrun INVALID: " + reason), false);
    }

    /**
     * Catches IOException so a failed write never interrupts the event handler that triggered it.
     * The reason argument appears only in the log messages.
     */
    private static void exportQuietly(MinecraftServer server, SpeedrunWorldData data, String reason) {
        try {
            Path file = export(server, data);
            Voidbound.LOGGER.info("Voidbound: auto-exported speedrun log after {} to {}", reason, file);
        } catch (IOException exception) {
            Voidbound.LOGGER.error("Voidbound: failed to auto-export speedrun log after {}", reason, exception);
        }
    }
}
