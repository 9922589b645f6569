/*
 * Drives the mod through host.Example and checks the chat, packets, kicks and block changes that
 * it prints, which System.out sends into one buffer. All tests share the static server, the player
 * map and the lives file, so each test uses player names of its own, and start() runs once before
 * them all. run() clears the buffer first, so an assertion sees only what the commands of that
 * call printed.
 */
package net.belvivan.mylivesmod;

import static net.belvivan.mylivesmod.handler.MyForgeEventHandler.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import host.Example;
import io.netty.buffer.Unpooled;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import net.belvivan.mylivesmod.combat.CombatTimer;
import net.belvivan.mylivesmod.handler.ServerEventHandler;
import net.belvivan.mylivesmod.network.LivesDataSyncPacket;
import net.belvivan.mylivesmod.serializer.GameProfileSerializer;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Loads the mod as Forge would and plays it through the example's commands, which post the game's
 * events. Runs in target/, with graves removed after 60 seconds. Every test ticks in steps of 20,
 * so the countdown stays in step.
 */
class MyLivesModTest {
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    private static final Path CONFIG = Path.of("config", "mylivesmod-common.toml");

    @BeforeAll
    static void start() throws IOException {
        // Removes lives left by an earlier run, so first joins start from the default of 3.
        Files.deleteIfExists(Path.of("mylives.properties"));
        Files.createDirectories(CONFIG.getParent());
        Files.writeString(CONFIG, "graveRemoveTime = 60\n");
        System.setOut(new PrintStream(OUT, true, StandardCharsets.UTF_8));
        // Must come after the config file is written, since start() loads it.
        Example.start();
    }

    // Runs the commands and returns what they printed
    private static String run(String... commands) {
        OUT.reset();
        for (String command : commands) Example.run(command);
        return OUT.toString(StandardCharsets.UTF_8);
    }

    private static ServerPlayer player(String name) {
        return Example.players.get(name);
    }

    private static CompoundTag data(String name) {
        return player(name).getPersistentData();
    }

    private static int lives(String name) {
        return data(name).m_128451_("MyLives");
    }

    @Test
    void startRegistersConfigAndSerializer() {
        assertSame(Config.SPEC, ModLoadingContext.get().configs.get(ModConfig.Type.COMMON));
        assertTrue(EntityDataSerializers.REGISTERED.contains(GameProfileSerializer.GAME_PROFILE_SERIALIZER));
    }

    @Test
    void firstJoinWelcomesWithThreeLives() throws IOException {
        // ann is new and the file was deleted in start(), so the missing key yields 3 from
        // MyLivesMod.getAnzahlLeben.
        String out = run("join ann");
        assertTrue(out.contains("ann: §f[§6MinecraftHelden§f]§r Willkommen"));
        assertTrue(out.contains("[packet mylivesmod:main] ann: LivesDataSyncPacket[lives=3]"));
        assertEquals(3, LivesDataSyncPacket.clientLives);
        assertEquals(3, lives("ann"));
        assertTrue(Files.readString(Path.of("mylives.properties")).contains(player("ann").m_20148_() + "=3"));
    }

    @Test
    void laterJoinReadsLivesFromTheFile() {
        run("join ben", "leave ben");
        // Written while ben is offline; the next join must take 2 from the file.
        ServerEventHandler.saveMyLivesData(player("ben").m_20148_(), 2);
        assertTrue(run("join ben").contains("ben: LivesDataSyncPacket[lives=2]"));
        assertEquals(2, lives("ben"));
    }

    @Test
    void hitStartsCombatForBoth() {
        // One hit gives two lengths: the victim, at health 10, gets 120 seconds and the attacker
        // gets 30.
        String out = run("join al", "join bo", "hit al bo 10");
        assertTrue(out.contains("bo: §cYou were attacked by al and are in combat for 120 seconds."));
        assertTrue(out.contains("al: §cYou attacked bo and are in combat for 30 seconds."));
    }

    @Test
    void combatTimeFollowsHealthAndTheSameTimeOnlyRefreshes() {
        // c2 is hit at health 20 and gets 30 seconds. After 40 ticks, hitting c3 again at the same
        // health of 4 prints no chat line and puts its time back at 300.
        run("join c1", "join c2", "join c3", "hit c1 c2 20", "hit c1 c3 4", "tick 40");
        assertEquals(30, getTimers().get(player("c2")).getInitialTime());
        assertFalse(run("hit c1 c3 4").contains("[chat]"));
        assertEquals(300, getTimers().get(player("c3")).getCurrentTime());
    }

    @Test
    void selfHitAndOtherDamageStartNoCombat() {
        // Neither hitting oneself nor damage whose source holds null may start combat.
        run("join sh", "hit sh sh 10");
        MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(player("sh"), new DamageSource(null)));
        assertFalse(isPlayerInCombat(player("sh")));
    }

    @Test
    void countdownShowsThirtyDownToOneThenEnds() {
        run("join d1", "join d2", "hit d1 d2 20");
        // d1 attacked a player at health 20, so d1 gets 30 seconds.
        assertTrue(run("tick 20").contains("[actionbar] d1: §c<< §e00:30 §c>>"));
        assertEquals(29, getTimers().get(player("d1")).getCurrentTime()); // only the END phase counts
        // 20 ticks make one second: after 600 ticks in all, the bar has reached 00:01 and d1 is
        // still in combat; the next 20 ticks end it.
        assertTrue(run("tick 580").contains("d1: §c<< §e00:01 §c>>"));
        assertTrue(isPlayerInCombat(player("d1")));
        assertTrue(run("tick 20").contains("d1: §aYou are no longer in combat."));
        assertFalse(isPlayerInCombat(player("d1")));
    }

    @Test
    void deathByPlayerCostsALifeAndKeepsHalfTheItems() {
        // Five stacks are given before the death; the test expects 3 under SavedInventory and 2
        // still in the main inventory.
        run("join e1", "join e2", "give e2 dirt 1", "give e2 stone 2", "give e2 wood 3", "give e2 sand 4", "give e2 gold 5", "hit e1 e2 10");
        String out = run("die e2 e1");
        assertTrue(out.contains("e1: §f[§6MinecraftHelden§f]§r e2§r§f wurde von e1§r§f besiegt! §c(-1 Leben)"));
        assertTrue(out.contains("e2: §f[§6MinecraftHelden§f]§r§c Du hast ein Leben verloren!"));
        assertEquals(2, lives("e2"));
        assertEquals(3, data("e2").m_128469_("SavedInventory").m_128431_().size());
        assertEquals(2, player("e2").m_150109_().f_35974_.stream().filter(stack -> !stack.m_41619_()).count());
        assertFalse(isPlayerInCombat(player("e2")));
    }

    @Test
    void lastLifeEndsInAKickAndOtherDeathsCostNone() {
        // A death with no killer costs nothing and saves no items.
        run("join f1", "join f2", "die f2");
        assertEquals(3, lives("f2"));
        assertFalse(data("f2").m_128441_("SavedInventory"));
        // With one life left, a death by a player brings it to 0 and kicks f2, and every later
        // join kicks again.
        data("f2").m_128405_("MyLives", 1);
        String out = run("die f2 f1");
        assertTrue(out.contains("f1: §f[§6MinecraftHelden§f]§r f2§r§f wurde von §r§f besiegt! §c(keine Leben mehr)"));
        assertTrue(out.contains("[kick] f2: [MINECRAFTHELDEN]\n\nDu hast alle Herzen verloren"));
        assertEquals(0, lives("f2"));
        assertTrue(run("join f2").contains("[kick] f2"));
    }

    @Test
    void savedItemsComeBackToTheirOwnSlots() {
        run("join g1", "join g2", "join g3");
        // Items placed by index in two other inventory lists must return to the same index after
        // respawn; g1, with nothing to save, keeps an empty SavedInventory.
        player("g2").m_150109_().f_35975_.set(3, new ItemStack("helmet", 1));
        player("g3").m_150109_().f_35976_.set(0, new ItemStack("shield", 1));
        run("die g1 g2", "die g2 g1", "die g3 g1", "respawn g2", "respawn g3");
        assertTrue(data("g1").m_128469_("SavedInventory").m_128431_().isEmpty());
        assertEquals(new ItemStack("helmet", 1), player("g2").m_150109_().f_35975_.get(3));
        assertEquals(new ItemStack("shield", 1), player("g3").m_150109_().f_35976_.get(0));
    }

    @Test
    void deathKeepsTheExperienceShareAtThePosition() {
        // After xp h 2 0.5, the death position holds 11 and both values that the xp command set
        // are back to 0.
        run("join h", "tp h 70 64 0", "xp h 2 0.5", "die h");
        assertEquals(11, getExperience(new BlockPos(70, 64, 0)));
        assertEquals(0, player("h").f_36078_);
        assertEquals(0, player("h").f_36080_);
    }

    @Test
    void experienceShareFollowsDifficultyUnlessKeepInventory() {
        String[] difficulties = {"peaceful", "easy", "normal", "hard"};
        run("join i");
        for (int z = 0; z < 4; z++) {
            // The same xp at each difficulty, each at its own z so the positions don't mix: 100 at
            // peaceful, then 25 less for each step, down to 25 at hard.
            run("difficulty " + difficulties[z], "tp i 80 64 " + z, "xp i 7 0.4285714", "die i");
            assertEquals(100 - 25 * z, getExperience(new BlockPos(80, 64, z)));
        }
        run("difficulty easy", "tp i 80 64 4", "xp i 1 0", "die i");
        assertEquals(5, getExperience(new BlockPos(80, 64, 4)));
        // With keepInventory on, nothing is left at the position and the player keeps the 5; the
        // rule is reset within the same call.
        run("difficulty normal", "keepinventory true", "tp i 80 64 5", "xp i 5 0", "die i", "keepinventory false");
        assertEquals(0, getExperience(new BlockPos(80, 64, 5)));
        assertEquals(5, player("i").f_36078_);
    }

    @Test
    void respawnRestoresLivesItemsAndGrantsTheLifesaver() {
        run("join j1", "join j2", "give j2 apple 1");
        // The flag is set by hand before the death; respawn must grant lifesaver_used and remove
        // the flag.
        data("j2").m_128379_("SavedByLifesaver", true);
        String out = run("die j2 j1", "respawn j2");
        assertEquals(2, lives("j2"));
        assertEquals(new ItemStack("apple", 1), player("j2").m_150109_().f_35974_.get(0));
        assertTrue(out.contains("j2: LivesDataSyncPacket[lives=2]"));
        assertTrue(out.contains("[advancement] j2: minecrafthelden:lifesaver_used_advancement lifesaver_used"));
        assertFalse(data("j2").m_128441_("SavedByLifesaver"));
    }

    @Test
    void graveIsRemovedOnceItsTimeHasPassedSinceTheLastNotify() {
        BlockPos pos = new BlockPos(90, 64, 0);
        // 1180 ticks are 59 seconds, one short of the configured 60; the notify then restarts the
        // count, so another 59 seconds leave the grave in place.
        run("join k", "tp k 90 64 0", "die k", "tick 1180");
        MinecraftForge.EVENT_BUS.post(new BlockEvent.NeighborNotifyEvent(Example.level, pos, Example.level.blocks.get(pos)));
        assertFalse(run("tick 1180").contains("at (90, 64, 0)"));
        // An end tick from another level, whose time is the largest long, is posted in between;
        // the removal is looked for only in the 20 ticks after it, which reach 60 seconds since
        // the notify.
        ServerLevel other = new ServerLevel(Example.server);
        other.time = Long.MAX_VALUE;
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, other));
        assertTrue(run("tick 20").contains("[block] removed block.gravestone.gravestone at (90, 64, 0)"));
        assertNull(Example.level.m_7702_(pos));
    }

    @Test
    void brokenGravePaysTheExperienceOnce() {
        BlockPos pos = new BlockPos(100, 64, 0);
        run("join l", "tp l 100 64 0", "xp l 2 0.5", "die l");
        // Captured while the grave is still there, so it can be posted again once the grave has
        // paid out.
        BlockEvent.BreakEvent secondBreak = new BlockEvent.BreakEvent(Example.level, pos, Example.level.blocks.get(pos));
        // Clears earlier entities so the sum counts only orbs from this grave.
        Example.level.entities.clear();
        // The orb appears at the block's centre, half a block in on each axis.
        assertTrue(run("break l 100 64 0").contains("at (100.5, 64.5, 0.5)"));
        MinecraftForge.EVENT_BUS.post(secondBreak);
        // There are two break events, but the 11 points come out only once.
        assertEquals(11, Example.level.entities.stream().mapToInt(orb -> ((ExperienceOrb) orb).value).sum());
    }

    @Test
    void gravestoneDeathEventLogsTheDeathId() {
        // The death id is random for each death, so only the text before it is matched.
        assertTrue(run("join m", "die m").contains("Todes-ID von m = "));
    }

    @Test
    void leavingInCombatCostsALifeThatStaysLost() {
        // n2 leaves while in combat from n1's hit, so the next join warns, and both the player
        // data and the file show 2.
        run("join n1", "join n2", "hit n1 n2 10", "leave n2");
        assertTrue(run("join n2").contains("n2: §f[§6MinecraftHelden§f]§r §cWarnung"));
        assertEquals(2, lives("n2"));
        assertEquals(2, ServerEventHandler.getMyLives(player("n2").m_20148_()));
        // Without combat, leaving and joining costs nothing.
        assertFalse(run("leave n2", "join n2").contains("Warnung"));
        data("n2").m_128405_("MyLives", 1);
        // At one life, leaving in combat ends in a kick on the next join, and each join after that
        // kicks again.
        run("hit n1 n2 10", "leave n2", "join n2");
        assertTrue(run("join n2").contains("[kick] n2"));
        // n1 is still in combat from the hit, so leaving at 0 lives gives -1.
        data("n1").m_128405_("MyLives", 0);
        run("leave n1");
        assertEquals(-1, lives("n1"));
    }

    @Test
    void savingKeepsLivesAndStoppingEndsAllTimers() {
        // o2 respawns, rejoins and ends up at 2 lives; stop must drop every timer, including the
        // one from the last hit.
        run("join o1", "join o2", "hit o1 o2 10", "die o2 o1", "respawn o2", "leave o2", "join o2", "hit o1 o2 10", "stop");
        assertEquals(2, lives("o2"));
        assertTrue(getTimers().isEmpty());
    }

    @Test
    void publicCallsChangeTimersAndGrantAdvancementsOnce() {
        ServerPlayer p = new ServerPlayer(Example.level, "p");
        // These calls run on a player made here that never joined.
        setTimer(p, new CombatTimer(30, 5));
        // 5 seconds left plus 10 gives 15.
        addTime(p, 10);
        assertEquals(15, getTimers().get(p).getCurrentTime());
        removeTimer(p);
        assertFalse(isPlayerInCombat(p));
        OUT.reset();
        grantAdvancement(p, "lifesaver_used_advancement");
        grantAdvancement(p, "lifesaver_used_advancement");
        // Counts the [advancement] lines: granting twice prints one.
        assertEquals(1, OUT.toString(StandardCharsets.UTF_8).split("\\[advancement]", -1).length - 1);
    }

    @Test
    void gameProfileAndNullSurviveWriteAndRead() {
        var serializer = GameProfileSerializer.GAME_PROFILE_SERIALIZER;
        GameProfile profile = new GameProfile(UUID.randomUUID(), "Steve");
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // A null and a profile written in that order must read back in the same order, and the
        // copy must equal the original.
        serializer.m_6856_(buf, null);
        serializer.m_6856_(buf, profile);
        assertNull(serializer.m_6709_(buf));
        assertEquals(profile, serializer.m_6709_(buf));
        assertEquals(profile, serializer.m_7020_(profile));
    }

    @Test
    void configSetsGraveTimeAndShowMessages() throws IOException {
        assertEquals(60, Config.GRAVE_REMOVE_TIME.get());
        // showMessages false must keep a hit from starting combat; the finally block restores the
        // file so later tests see messages again.
        Files.writeString(CONFIG, "graveRemoveTime = 60\nshowMessages = false\n");
        Example.loadConfig();
        try {
            run("join q1", "join q2", "hit q1 q2 10");
            assertFalse(isPlayerInCombat(player("q2")));
        } finally {
            Files.writeString(CONFIG, "graveRemoveTime = 60\n");
            Example.loadConfig();
        }
    }
}
