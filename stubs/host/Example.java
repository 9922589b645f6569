// Stand-in for the host (Forge and the game): starts the mod as Forge would, then turns commands,
// one a line, into the events the game would post. The stand-ins print what the players receive.
package host;

import com.google.gson.JsonParser;
import de.maxhenkel.gravestone.blocks.GraveStoneBlock;
import de.maxhenkel.gravestone.corelib.death.Death;
import de.maxhenkel.gravestone.corelib.death.PlayerDeathEvent;
import de.maxhenkel.gravestone.tileentity.GraveStoneTileEntity;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.belvivan.mylivesmod.MyLivesMod;
import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public class Example {
    private static final String MOD_ID = MyLivesMod.class.getAnnotation(Mod.class).value();
    public static final MinecraftServer server = new MinecraftServer();
    public static final ServerLevel level = server.level;
    /** Every player who ever joined, with the data the game saved */
    public static final Map<String, ServerPlayer> players = new HashMap<>();

    public static void main(String[] args) throws IOException {
        start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                if (!line.isBlank() && !run(line)) return;
            } catch (RuntimeException e) {
                System.out.println("error: " + e.getMessage());
            }
        }
    }

    // Constructs the mod, reads its lang file and loads its config
    public static void start() throws IOException {
        new MyLivesMod();
        try (Reader lang = new InputStreamReader(Example.class.getResourceAsStream("/assets/" + MOD_ID + "/lang/en_us.json"), StandardCharsets.UTF_8)) {
            JsonParser.parseReader(lang).getAsJsonObject().entrySet().forEach(e -> MutableComponent.LANG.put(e.getKey(), e.getValue().getAsString()));
        }
        loadConfig();
    }

    public static void loadConfig() {
        ModLoadingContext.get().configs.forEach((type, spec) -> spec.load(Path.of("config", MOD_ID + "-" + type.name().toLowerCase() + ".toml")));
        // Posts Loading on every call, whereas Forge posts Loading once and Reloading when the
        // file changes later.
        FMLJavaModLoadingContext.get().getModEventBus().post(new ModConfigEvent.Loading());
    }

    // Runs one command; false after stop
    public static boolean run(String command) {
        System.out.println("> " + command);
        String[] a = command.trim().split("\\s+");
        switch (a[0]) {
            // A name that joined before gets back the same ServerPlayer object, so its persistent
            // data simply stays in memory; the game instead builds a new ServerPlayer at each
            // login and reads the saved data.
            case "join" -> join(players.computeIfAbsent(a[1], name -> new ServerPlayer(level, name)));
            case "leave" -> leave(online(a[1]));
            case "give" -> {
                List<ItemStack> main = online(a[1]).m_150109_().f_35974_;
                main.set(main.indexOf(ItemStack.f_41583_), new ItemStack(a[2], Integer.parseInt(a[3])));
            }
            case "xp" -> {
                ServerPlayer player = online(a[1]);
                player.f_36078_ = Integer.parseInt(a[2]);
                player.f_36080_ = Float.parseFloat(a[3]);
            }
            case "tp" -> online(a[1]).pos = pos(a);
            case "hit" -> {
                ServerPlayer victim = online(a[2]);
                victim.health = Float.parseFloat(a[3]);
                post(new LivingHurtEvent(victim, new DamageSource(online(a[1]))));
            }
            case "die" -> die(online(a[1]), a.length > 2 ? online(a[2]) : null);
            case "respawn" -> respawn(online(a[1]));
            case "break" -> {
                online(a[1]);
                breakBlock(pos(a));
            }
            case "tick" -> {
                // Runs the ticks back to back with no wait, unlike a running server, which spaces
                // them to reach 20 a second.
                for (int i = Integer.parseInt(a[1]); i > 0; i--) tick();
            }
            case "difficulty" -> level.difficulty = Difficulty.valueOf(a[1].toUpperCase());
            case "keepinventory" -> level.rules.values.put(GameRules.f_46133_, Boolean.parseBoolean(a[1]));
            case "stop" -> {
                post(new ServerStoppingEvent());
                return false;
            }
            default -> throw new IllegalArgumentException("unknown command " + a[0]);
        }
        // A kicked player leaves once the command is done
        for (ServerPlayer player : List.copyOf(server.m_6846_().players)) {
            if (!player.f_8906_.f_9742_.open) leave(player);
        }
        return true;
    }

    private static void join(ServerPlayer player) {
        if (server.m_6846_().players.contains(player)) throw new IllegalArgumentException(player.name + " is online already");
        player.f_8906_ = new ServerGamePacketListenerImpl(new Connection(player.name));
        server.m_6846_().players.add(player);
        post(new PlayerEvent.LoadFromFile(player));
        post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    private static void leave(ServerPlayer player) {
        post(new PlayerEvent.PlayerLoggedOutEvent(player));
        post(new PlayerEvent.SaveToFile(player));
        server.m_6846_().players.remove(player);
    }

    // The death, then the Gravestone mod's part: its event, and a gravestone at the death position
    private static void die(ServerPlayer player, ServerPlayer killer) {
        post(new LivingDeathEvent(player, new DamageSource(killer)));
        post(new PlayerDeathEvent(player, new Death(UUID.randomUUID())));
        BlockPos pos = player.m_20183_();
        BlockState grave = new BlockState(new GraveStoneBlock());
        level.blocks.put(pos, grave);
        level.blockEntities.put(pos, new GraveStoneTileEntity());
        post(new BlockEvent.NeighborNotifyEvent(level, pos, grave));
    }

    // The game makes a new player for the respawn
    private static void respawn(ServerPlayer original) {
        ServerPlayer player = new ServerPlayer(level, original.name);
        player.f_8906_ = original.f_8906_;
        players.put(player.name, player);
        List<ServerPlayer> online = server.m_6846_().players;
        online.set(online.indexOf(original), player);
        post(new PlayerEvent.Clone(player, original, true));
        post(new PlayerEvent.PlayerRespawnEvent(player));
        System.out.println("[inventory] " + player.name + ": " + player.m_150109_());
    }

    private static void breakBlock(BlockPos pos) {
        BlockState state = level.blocks.get(pos);
        if (state == null) throw new IllegalArgumentException("no block at " + pos);
        post(new BlockEvent.BreakEvent(level, pos, state));
        level.m_7471_(pos, false);
        level.m_46747_(pos);
    }

    // One server tick, with the level's tick inside it
    private static void tick() {
        post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
        level.time++;
        post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
        post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    private static ServerPlayer online(String name) {
        ServerPlayer player = server.m_6846_().m_11255_(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    private static BlockPos pos(String[] a) {
        return new BlockPos(Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4]));
    }

    private static void post(Event event) {
        MinecraftForge.EVENT_BUS.post(event);
    }
}
