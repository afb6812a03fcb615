/*
 * Exercises the mod end to end through a scripted Game: each test opens a new one in a JUnit
 * temporary directory, feeds it text command lines, and checks what it prints, the server's world
 * state and the saved speedrun data. The run helper captures everything printed by one batch of
 * lines. data, spawn and timeline read the server as it currently stands, so they reflect
 * whichever world the last "world" line created. The world line takes type, name and seed, as the
 * export log's World and Seed lines show, and time is counted in ticks, 20 to the second.
 */
package com.syteno.voidbound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syteno.voidbound.mixin.ChunkGeneratorStructureStateInvoker;
import com.syteno.voidbound.mixin.StructurePlacementAccessor;
import com.syteno.voidbound.network.SpeedrunClientSnapshot;
import com.syteno.voidbound.network.SpeedrunSyncPayload;
import com.syteno.voidbound.speedrun.SpeedrunManager;
import com.syteno.voidbound.speedrun.SpeedrunWorldData;
import com.syteno.voidbound.speedrun.SpeedrunWorldData.Milestone;
import com.syteno.voidbound.worldgen.VoidChunkGenerator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

class VoidboundTest {
    /**
     * JUnit gives each test a fresh empty directory, so worlds and logs from one test never reach
     * another test's file counts.
     */
    @TempDir
    Path dir;

    private Game game;

    @BeforeEach
    void open() {
        game = new Game(dir);
    }

    @AfterEach
    void quit() {
        // Runs after every test, including failed ones, so each game is shut down before the next
        // one opens.
        game.run("quit");
    }

    private String run(String... lines) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is captured only while this batch runs, and the finally block puts the real
        // System.out back even when a command throws.
        System.setOut(new PrintStream(printed, true));
        try {
            for (String line : lines) {
                game.run(line);
            }
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    private SpeedrunWorldData data() {
        return SpeedrunManager.getData(game.server());
    }

    private BlockPos spawn() {
        return game.server().getWorldData().getSpawn();
    }

    private List<String> timeline() {
        // Keeps only the text, so comparisons ignore the tick at which each milestone was taken.
        return data().getMilestones().stream().map(Milestone::text).toList();
    }

    @Test
    void modLoadsWithItsGeneratorPayloadAndHud() {
        assertSame(VoidChunkGenerator.CODEC, BuiltInRegistries.CHUNK_GENERATOR.get(ResourceLocation.parse("voidbound:void")));
        assertTrue(PayloadRegistrar.CLIENTBOUND.containsKey(SpeedrunSyncPayload.TYPE.id()));
        assertTrue(Game.loadMods().getLayers().containsKey(ResourceLocation.parse("voidbound:speedrun_hud")));
    }

    @Test
    void mixinsBuildStructureStateAndReadPlacement() {
        List<Holder<StructureSet>> sets = List.of(new Holder<>(null, null, new StructureSet()));
        // Builds the structure state through the invoker mixin, and assertSame checks that the
        // state keeps the very list passed in.
        assertSame(sets, ChunkGeneratorStructureStateInvoker.voidbound$create(new RandomState(), null, 1L, 2L, sets).possibleStructureSets());
        Optional<StructurePlacement.ExclusionZone> zone = Optional.of(new StructurePlacement.ExclusionZone(sets.get(0), 3));
        // The empty braces make an anonymous subclass of the abstract StructurePlacement; the cast
        // succeeds only because the accessor mixin adds its interface to the class.
        StructurePlacementAccessor placement = (StructurePlacementAccessor) new StructurePlacement(new Vec3i(1, 2, 3),
                StructurePlacement.FrequencyReductionMethod.LEGACY_TYPE_2, 0.5F, 7, zone) {
        };
        // Comparing two lists checks all five accessors in one assertion, and 0.5F and 7 box to
        // Float and Integer, which compare by value.
        assertEquals(List.of(new Vec3i(1, 2, 3), StructurePlacement.FrequencyReductionMethod.LEGACY_TYPE_2, 0.5F, 7, zone),
                List.of(placement.voidbound$getLocateOffset(), placement.voidbound$getFrequencyReductionMethod(),
                        placement.voidbound$getFrequency(), placement.voidbound$getSalt(), placement.voidbound$getExclusionZone()));
    }

    @Test
    void worldTypesKeepTheirFlagsThroughRestart() {
        String out = run("worlds", "world void v 1");
        assertTrue(out.contains("void \"Void\"\nspeedrun \"Speedrun\"\nspeedrun_hardcore \"Speedrun Hardcore\""));
        assertTrue(out.contains("VoidChunkGenerator") && !out.contains("\"speedrun\":true"));
        // The restart reloads the world from disk, so the flags read next must have come back
        // through the generator's codec.
        out = run("world speedrun_hardcore h 1", "start", "restart");
        VoidChunkGenerator generator = (VoidChunkGenerator) game.server().overworld().getChunkSource().getGenerator();
        assertTrue(generator.isSpeedrunMode() && generator.isSpeedrunHardcore());
    }

    @Test
    void voidWorldGeneratesNoBlocks() {
        assertTrue(run("world void v 1", "block 500 60 500").contains("500 60 500: minecraft:air"));
        // The same spot is stone in a normal world, which shows that the air comes from the void
        // generator.
        assertTrue(run("world normal n 1", "block 500 60 500").contains("500 60 500: minecraft:stone"));
    }

    @Test
    void starterIslandNearAStructureOncePerWorld() {
        String out = run("world void w 3", "structure village_plains 300 70 200", "start");
        BlockPos spawn = spawn();
        // Horizontal distance only: a spawn at x 350, z 230 gives hypot(50, 30) ≈ 58.3, which
        // falls inside the 49 to 72 ring checked next.
        double distance = Math.hypot(spawn.getX() - 300, spawn.getZ() - 200);
        assertTrue(distance >= 49 && distance <= 72 && spawn.getY() == 65 && out.contains("spawnRadius 0"));
        // The chest is 3 below spawn, at y 62, and its loot seed is the world seed 3 XOR that
        // position as packed by BlockPos.asLong.
        assertTrue(out.contains(": minecraft:chest (loot table minecraft:chests/spawn_bonus_chest, seed "
                + (3 ^ spawn.above(-3).asLong()) + ")"));
        // Probes the island relative to spawn: grass at y 64 five blocks east and north, and
        // leaves at y 69 two west and three south.
        out = run("block " + (spawn.getX() + 5) + " 64 " + (spawn.getZ() - 5), "block " + (spawn.getX() - 2) + " 69 " + (spawn.getZ() + 3));
        assertTrue(out.contains(": minecraft:grass_block\n") && out.contains(": minecraft:oak_leaves{persistent=false}"));
        // The stand-in keeps no blocks over a restart, so an island seen then would have been built again.
        assertFalse(run("restart").contains("grass_block"));
        assertEquals(spawn, spawn());
        // A normal world with the same seed gets no island: spawn 0 64 0 with spawnRadius 10.
        assertTrue(run("world normal n 3", "start").contains("spawn 0 64 0, spawnRadius 10"));
    }

    @Test
    void starterIslandFallsBackToFartherRingsThenPlainsThenOrigin() {
        // The desert square reaches 78 blocks each way from the village at 300, 200 and so covers
        // the whole 49 to 72 ring, so the island must come from a farther ring, at most 161 blocks
        // out.
        run("world void a 3", "structure village_plains 300 70 200", "biome desert 222 122 378 278", "start");
        double distance = Math.hypot(spawn().getX() - 300, spawn().getZ() - 200);
        assertTrue(distance > 70 && distance <= 161);
        // With the village at the origin and desert reaching 170 each way, the spawn must lie
        // outside that square on at least one axis.
        run("world void b 3", "structure village_plains 0 70 0", "biome desert -170 -170 170 170", "start");
        assertTrue(Math.max(Math.abs(spawn().getX()), Math.abs(spawn().getZ())) > 170);
        // With no village and desert 3000 each way, the island ends up at the origin, still at y
        // 65.
        run("world void c 3", "biome desert -3000 -3000 3000 3000", "start");
        assertEquals(new BlockPos(0, 65, 0), spawn());
    }

    @Test
    void savedRunKeepsItsStateAndDropsMalformedEntries() {
        SpeedrunWorldData data = new SpeedrunWorldData();
        data.enable(true);
        // One tick, so the milestone and the invalidation below are both stamped at tick 1.
        data.tick();
        data.addMilestone("iron", "Obtained iron");
        data.invalidate("alice used command /give");
        CompoundTag tag = data.save(new CompoundTag(), null);
        ListTag milestones = tag.getList("Milestones", Tag.TAG_STRING);
        // Appends three broken entries, one with no separator, one with an empty tick count and
        // one with a tick count that is not a number; loading must drop all three.
        milestones.addAll(List.of(StringTag.valueOf("no separator"), StringTag.valueOf("|no ticks"), StringTag.valueOf("x|not a number")));
        SpeedrunWorldData loaded = SpeedrunWorldData.FACTORY.deserializer().apply(tag, null);
        assertEquals(List.of(new Milestone(0, "Speedrun Hardcore started"), new Milestone(1, "Obtained iron"),
                new Milestone(1, "RUN INVALID - alice used command /give")), loaded.getMilestones());
        // Invalidating also ends the run, and every flag, the bare reason and the tick count
        // survive the save and load.
        assertTrue(loaded.isEnabled() && loaded.isHardcore() && loaded.isEnded() && loaded.isInvalid() && loaded.hasMilestone("iron")
                && loaded.getInvalidReason().equals("alice used command /give") && loaded.getElapsedTicks() == 1);
        loaded.reset(false);
        assertEquals(List.of(new Milestone(0, "Speedrun started")), loaded.getMilestones());
        assertFalse(loaded.isEnded() || loaded.isHardcore());
    }

    @Test
    void timerCountsOnlyWhilePlayersAreOnlineAndSyncsEverySecond() {
        String out = run("world void v 1", "start", "join bob");
        assertTrue(out.contains("[net bob] SpeedrunSyncPayload[flags=0, elapsedTicks=0, milestoneLines=]"));
        out = run("world speedrun s 1", "start", "join alice", "tick 20");
        // Splitting gives one piece more than there are matches, so 2 means exactly two syncs: one
        // on joining and one after 20 ticks.
        assertEquals(2, out.split("\\[net alice]").length - 1);
        assertTrue(SpeedrunClientSnapshot.enabled() && SpeedrunClientSnapshot.milestoneLines().equals("0:00  Speedrun started"));
        // The 50 ticks with nobody online are not counted, and the restart must keep the count: 20
        // before leaving plus 20 after rejoining gives 40.
        run("leave alice", "tick 50", "restart", "join alice", "tick 20");
        assertEquals(40, data().getElapsedTicks());
    }

    @Test
    void milestonesAreTakenOnceInOrder() {
        run("world speedrun m 1", "structure village_plains 100 70 100", "structure othermod:sky_tower 300 70 300", "start", "join alice",
                "pickup alice iron_pickaxe", "pickup alice stone_axe", "pickup alice golden_sword", "pickup alice iron_ingot", "tick 10",
                "wear alice iron_helmet", "wear alice iron_chestplate", "wear alice iron_leggings", "wear alice iron_boots",
                "pickup alice diamond", "tick 10", "goto alice 100 70 100", "tick 10", "goto alice 300 70 300", "tick 10",
                "goto alice 0 70 0 the_nether", "tick 20", "kill ender_dragon", "kill ender_dragon", "kill wither");
        // Diamonds come before full iron armor even though the armor was put on first, each
        // milestone appears once although the dragon is killed twice, and the modded structure's
        // path shows in title case.
        assertEquals(List.of("Speedrun started", "Got basic tools", "Obtained iron", "Obtained diamonds", "Got full iron armor", "Found a Village",
                "Found structure: othermod:Sky Tower", "Entered the Nether", "Defeated the Ender Dragon", "Defeated the Wither"), timeline());
        // 40 ticks have passed when alice enters the Nether and 60 after the next tick 20, so tick
        // 50 falls partway through that run of ticks.
        assertEquals(new Milestone(50, "Entered the Nether"), data().getMilestones().get(7));
    }

    @Test
    void deathsGoOnTheTimelineOrEndAHardcoreRun() throws IOException {
        String out = run("world speedrun d 1", "start", "join alice", "die alice");
        assertTrue(timeline().contains("alice died") && out.contains("death screen buttons: [Respawn, Title Screen]"));
        out = run("world speedrun_hardcore h 1", "start", "join alice", "die alice", "respawn alice", "join bob");
        // In hardcore the respawn button reads Spectate World, and both the dead player and anyone
        // joining later are put in spectator mode.
        assertTrue(out.contains("death screen buttons: [Spectate World, Title Screen]") && out.contains("alice is now in spectator mode")
                && out.contains("bob is now in spectator mode"));
        assertTrue(data().isEnded() && timeline().get(1).equals("Run ended - Died"));
        // Only the ended hardcore run wrote a log; the normal run's death wrote none.
        assertEquals(1, Files.list(dir.resolve("voidbound-speedruns")).count());
    }

    @Test
    void anyCommandButStatusAndExportInvalidatesTheRun() throws IOException {
        Map<String, String> reasons = Map.of(
                "command alice voidbound  speedrun status", "alice used command /voidbound  speedrun status",
                "signed alice loot give @s", "alice injected/gave items using /loot",
                "mode alice creative", "alice changed game mode from survival to creative",
                "join bob creative", "bob joined while in creative mode");
        for (Map.Entry<String, String> reason : reasons.entrySet()) {
            // Each world is named by its reason's length (46, 37, 49, 33), so the four runs get
            // different log names; the status line with an extra slash and other letter case, and
            // the export line, must not invalidate the run, while the doubled space in the first
            // key does.
            String out = run("world speedrun " + reason.getValue().length() + " 1", "start", "join alice", "command alice //VoidBound Speedrun STATUS",
                    "signed alice voidbound speedrun export", reason.getKey(), "command alice give @s dirt");
            // The reported reason is the first offence, not the give that follows it.
            assertTrue(out.contains("[broadcast] Voidbound Speedrun INVALID: " + reason.getValue()));
            assertEquals(reason.getValue(), data().getInvalidReason());
        }
        assertEquals(4, Files.list(dir.resolve("voidbound-speedruns")).count());
    }

    @Test
    void statusAndExportCommands() throws IOException {
        assertTrue(run("world void v 1", "start", "join alice", "command alice voidbound speedrun status")
                .contains("[to alice] Voidbound Speedrun is not enabled in this world."));
        String out = run("world speedrun a!@b 9", "start", "join alice", "tick 40", "command alice voidbound speedrun status",
                "command alice voidbound speedrun export");
        // 40 ticks show as 0:02, and so far the start entry is the only one.
        assertTrue(out.contains("[to alice] Voidbound Speedrun: RUNNING | 0:02 | 1 timeline entries"));
        Path log = Files.list(dir.resolve("voidbound-speedruns")).findFirst().orElseThrow();
        // "!@" collapses into one underscore, followed by groups of eight and six digits, and the
        // chat reply must name the same file.
        assertTrue(log.getFileName().toString().matches("a_b-\\d{8}-\\d{6}\\.txt") && out.contains(log.getFileName().toString()));
        assertEquals("Voidbound Speedrun Log\n======================\nMode: Speedrun\nStatus: In progress\nWorld: a!@b\nSeed: 9\n"
                + "Minecraft: 1.21.1\nVoidbound: 1.1.4\nCurrent time: 0:02\n\nTimeline:\n0:00  Speedrun started\n", Files.readString(log));
    }

    @Test
    void hudShowsTimerAndNewestMilestonesUntilLogout() {
        run("world speedrun_hardcore h 1", "start", "join alice", "tick 20");
        // Eight events of growing length, event i followed by 10·i x's: more than the HUD shows.
        for (int i = 1; i <= 8; i++) {
            data().addEvent("event " + i + "x".repeat(i * 10));
        }
        String hud = run("tick 20", "hud");
        // The lines are drawn 11 pixels apart from y 11, and event 3 heads the list, so only the
        // six newest entries (events 3 to 8) are shown, each stamped 0:01 after 20 ticks.
        assertTrue(hud.contains("text -16 11 #FF7777 Voidbound Speedrun Hardcore\ntext -16 22 #7CFF7C 0:02\ntext -16 33 #DDDDDD 0:01  event 3"));
        // The event 8 line, 93 characters with its "0:01  " prefix, is cut to 69 characters and
        // ended with "...", 72 in all.
        assertTrue(hud.contains("event 8" + "x".repeat(56) + "...\n") && !hud.contains("#DDDDDD 0:01  event 2"));
        // At 6 pixels per character the 72-character line ends at x -16 + 432 = 416, and the box
        // extends 5 past the text on every side: -21, 6, 421, and 88 + 9 + 5 = 102 below the sixth
        // event line.
        assertTrue(hud.contains("fill -21 6 421 102 #A0000000"));
        hud = run("command alice give @s dirt", "tick 40", "hud");
        // The give invalidates the run at 40 ticks, so the entry is stamped 0:02 and drawn in red.
        assertTrue(hud.contains("#FF3333 0:02  RUN INVALID"));
        assertFalse(run("hud hidegui").contains("text"));
        assertFalse(run("leave alice", "hud").contains("text") || SpeedrunClientSnapshot.enabled());
    }
}
