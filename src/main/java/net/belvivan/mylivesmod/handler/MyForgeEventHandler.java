/*
 * Tracks a per-player life count stored under "MyLives" in persistent data, mirrored to a file
 * through ServerEventHandler and sent to the client with LivesDataSyncPacket on login and respawn.
 * onLivingHurt starts combat timers in the shared timers map, and countdown ticks them down once
 * per second until they expire. A death caused by a player, or a death while a timer runs, costs a
 * life, and so does logging out during combat. Such a death also moves half of the occupied slots
 * into persistent data for onPlayerCloneEvent to restore, and reaching zero lives disconnects the
 * player. Gravestone blocks get a removal deadline, and experience kept at the death position is
 * released as orbs when the grave is broken.
 */
package net.belvivan.mylivesmod.handler;

import de.maxhenkel.gravestone.blocks.GraveStoneBlock;
import de.maxhenkel.gravestone.corelib.death.PlayerDeathEvent;
import de.maxhenkel.gravestone.tileentity.GraveStoneTileEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;

import net.belvivan.mylivesmod.Config;
import net.belvivan.mylivesmod.MyLivesMod;
import net.belvivan.mylivesmod.combat.CombatTimer;
import net.belvivan.mylivesmod.combat.PlayerCombatData;
import net.belvivan.mylivesmod.helper.Helper;
import net.belvivan.mylivesmod.network.LivesDataSyncPacket;
import net.belvivan.mylivesmod.network.ModNetwork;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.NetworkDirection;

public class MyForgeEventHandler {

    /**
     * Combat timers keyed by entity. Entries are added by putTimer or setTimer and removed on
     * death, logout, expiry in countdown, removeTimer or server stop, so holding a key is what
     * every "in combat" check in this class tests.
     */
    private static final Map<LivingEntity, CombatTimer> timers = new HashMap<>();
    /**
     * Counts server ticks down from 20 so that countdown advances the combat timers once every 20
     * ticks, one second at the normal tick rate.
     */
    private static short remainingTicks = 20;
    private static final Random RANDOM = new Random();

    /**
     * Maps each level's grave positions to the game time, in ticks, at which onWorldTick removes
     * them.
     */
    private static final Map<Level, Map<BlockPos, Long>> graves = new HashMap<>();
    /**
     * Experience withheld at death, keyed by the position recorded in onLivingDeath; onBlockBreak
     * only finds it when the gravestone is broken at that exact position.
     */
    private static final Map<BlockPos, Integer> experienceMap = new HashMap<>();
    /**
     * Death positions per player UUID, newest first, filled by onPlayerDeath.
     */
    private static final Map<UUID, LinkedList<BlockPos>> deathPositions = new HashMap<>();
    /**
     * Read once when the class initializes, so a later change to the config value does not affect
     * this field; onNeighborNotify treats it as seconds.
     */
    private static final int graveRemoveTime = Config.GRAVE_REMOVE_TIME.get();

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Casts without a check, so the logged-in entity is expected to be a ServerPlayer.
        ServerPlayer player = (ServerPlayer) event.getEntity();
        CompoundTag playerData = player.getPersistentData();

        UUID playerUUID = player.m_20148_();

        // Überprüfe die Anzahl der Herzen
        if (!playerData.m_128441_("MyLives")) {
            // Setze Standardanzahl der Herzen, wenn der Spieler neu ist
            playerData.m_128405_("MyLives", MyLivesMod.getAnzahlLeben());
            player.m_213846_(Component.m_237113_(Helper.getPrefix() + " Willkommen in " + Helper.getProjectName() + "!\n" +
                    "§7 Du besitzt §b§n3 Leben§r§7. Diese Leben kannst du nur §cdurch andere Spieler§7 verlieren. Pass also gut auf dich auf, jeder könnte dein Feind sein."));
            // Writes the starting count to the lives file right away, so a later login takes the
            // else branch and finds a stored value.
            ServerEventHandler.saveMyLivesData(player.m_20148_(), playerData.m_128451_("MyLives"));

            // Sends the starting count so the client display matches the server from the first
            // login.
            ModNetwork.INSTANCE.sendTo(new LivesDataSyncPacket(MyLivesMod.getAnzahlLeben()), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        } else {
            // Lade die aktuelle Anzahl der Herzen aus der Datei
            int myLives = ServerEventHandler.getMyLives(playerUUID);
            // The file value overwrites the persistent-data copy, so the file is the source of
            // truth for returning players.
            playerData.m_128405_("MyLives", myLives);

            // Uses less than or equal to zero because a combat logout at 0 lives leaves -1, and
            // that player must be turned away too.
            if (myLives <= 0) {
                Component title = Component.m_237113_("[").m_130938_(style -> style.m_131148_(TextColor.m_131266_(0xFFFFFF)).m_131136_(true))
                        .m_7220_(Component.m_237113_(Helper.getProjectName().toUpperCase()).m_130938_(style -> style.m_131148_(TextColor.m_131266_(0xFFD700)).m_131136_(true)))
                        .m_7220_(Component.m_237113_("]").m_130938_(style -> style.m_131148_(TextColor.m_131266_(0xFFFFFF)).m_131136_(true)));
                Component message = Component.m_237113_("\n\nDu hast alle Herzen verloren und bist damit aus dem Projekt ")
                        .m_130938_(style -> style.m_131148_(TextColor.m_131266_(0xFFFFFF)))
                        .m_7220_(Component.m_237113_("ausgeschieden!").m_130938_(style -> style.m_131148_(TextColor.m_131266_(0xFF474C)).m_131136_(true)));
                MutableComponent kickMessage = Component.m_237113_("").m_7220_(title).m_7220_(message);
                // Disconnects the player with the composed gold-titled message; the same text is
                // built in onLivingDeath for the final death.
                player.f_8906_.m_9942_(kickMessage);
            }

            // Warn about leaving during combat on the next login
            if (playerData.m_128471_("CombatLoggedOut")) {
                player.m_213846_(Component.m_237113_(Helper.getPrefix() + " §cWarnung: Du hast das Spiel während eines Kampfes verlassen! Ein Leben wurde abgezogen."));
                // Clearing the flag after the warning means it is shown only on the first login
                // after the combat logout.
                playerData.m_128473_("CombatLoggedOut");
            }

            // Syncs the count loaded from the file to the client.
            ModNetwork.INSTANCE.sendTo(new LivesDataSyncPacket(myLives), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        }
    }

    @SubscribeEvent
    public static void onPlayerDeath(PlayerDeathEvent event) {
        // Extrahiere Spielerinformationen und Todes-ID
        Player player = event.getPlayer();
        // The death id comes from the gravestone library's event and is printed only for the
        // console.
        String deathID = event.getDeath().getId().toString();
        String playerName = player.m_7755_().m_6879_().getString();
        System.out.println("Todes-ID von " + playerName + " = " + deathID);

        // Fügen Sie die Todesposition zur Map hinzu
        BlockPos deathPos = player.m_20183_();
        // addFirst keeps the newest death at the head of the player's list, so repeated deaths
        // stack with the latest position first.
        deathPositions.computeIfAbsent(player.m_20148_(), k -> new LinkedList<>()).addFirst(deathPos);
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer) {
            ServerPlayer player = (ServerPlayer) event.getEntity();
            DamageSource source = event.getSource();

            CompoundTag data = player.getPersistentData();
            // A death costs a life only when the killer is a player or the victim still has a
            // combat timer, so a mob kill during combat also counts. With more than one life the
            // count drops by one (for example 3 becomes 2); at 1 or below it is set to 0 and the
            // player is disconnected.
            int lives = player.getPersistentData().m_128451_("MyLives");
            // Holds the name written by onLivingHurt on the last player hit; it names the killer
            // in the broadcast even when the fatal blow came from a non-player during combat.
            String lastAttackerName = data.m_128461_("LastAttackerName");

            // Abfrage, ob der Spieler von einem anderen Spieler getötet wurde oder sich im Kampf befindet
            if (source.m_7639_() instanceof Player || timers.containsKey(player)) {
                // Nachricht weitergeben
                if (lives > 1) {
                    // Benutzerdefinierte Todesnachricht erstellen
                    Component customDeathMessage = Component.m_237113_(Helper.getPrefix() + " ")
                            .m_7220_(player.m_5446_().m_6881_().m_130938_(style -> style.m_178520_(0xFF5555).m_131136_(true)))
                            .m_7220_(Component.m_237113_("§r§f wurde von "))
                            .m_7220_(Component.m_237113_(lastAttackerName).m_130938_(style -> style.m_178520_(0x55FF55).m_131136_(true)))
                            .m_7220_(Component.m_237113_("§r§f besiegt! §c(-1 Leben)"));

                    // Senden Sie die benutzerdefinierte Todesnachricht an alle Spieler
                    Objects.requireNonNull(player.m_20194_()).m_6846_().m_240416_(customDeathMessage, false);

                    // The decremented count goes to persistent data and to the lives file, so the
                    // clone event and the next login both see it.
                    lives--;
                    player.getPersistentData().m_128405_("MyLives", lives);
                    ServerEventHandler.saveMyLivesData(player.m_20148_(), lives);
                    player.m_213846_(Component.m_237113_(Helper.getPrefix() + "§c Du hast ein Leben verloren!"));
                } else {
                    // Benutzerdefinierte Todesnachricht erstellen
                    Component customDeathMessage = Component.m_237113_(Helper.getPrefix() + " ")
                            .m_7220_(player.m_5446_().m_6881_().m_130938_(style -> style.m_178520_(0xFF5555).m_131136_(true)))
                            .m_7220_(Component.m_237113_("§r§f wurde von "))
                            .m_7220_(Component.m_237113_(lastAttackerName).m_130938_(style -> style.m_178520_(0x55FF55).m_131136_(true)))
                            .m_7220_(Component.m_237113_("§r§f besiegt! §c(keine Leben mehr)"));

                    // Senden Sie die benutzerdefinierte Todesnachricht an alle Spieler
                    Objects.requireNonNull(player.m_20194_()).m_6846_().m_240416_(customDeathMessage, false);

                    // Checks for null here, although the broadcast above already required a
                    // non-null server.
                    MinecraftServer server = player.m_20194_();
                    if (server != null) {
                        // Kick user from server
                        ServerPlayer playerToKick = server.m_6846_().m_11255_(player.m_7755_().getString());
                        // The player lookup is not used further; the disconnect below acts on the
                        // dying player directly.
                        assert playerToKick != null;

                        // Entferne alle Leben des Spielers
                        player.getPersistentData().m_128405_("MyLives", 0);
                        // Zero is stored in the file, so onPlayerLogin rejects this player on
                        // every later login.
                        ServerEventHandler.saveMyLivesData(player.m_20148_(), 0);

                        Component title = Component.m_237113_("[").m_130938_(style -> style.m_131148_(TextColor.m_131266_(0xFFFFFF)).m_131136_(true))
                                .m_7220_(Component.m_237113_(Helper.getProjectName().toUpperCase()).m_130938_(style -> style.m_131148_(TextColor.m_131266_(0xFFD700)).m_131136_(true)))
                                .m_7220_(Component.m_237113_("]").m_130938_(style -> style.m_131148_(TextColor.m_131266_(0xFFFFFF)).m_131136_(true)));
                        Component message = Component.m_237113_("\n\nDu hast alle Herzen verloren und bist damit aus dem Projekt ")
                                .m_130938_(style -> style.m_131148_(TextColor.m_131266_(0xFFFFFF)))
                                .m_7220_(Component.m_237113_("ausgeschieden!").m_130938_(style -> style.m_131148_(TextColor.m_131266_(0xFF474C)).m_131136_(true)));
                        MutableComponent kickMessage = Component.m_237113_("").m_7220_(title).m_7220_(message);
                        // Disconnects the player with the same elimination message that
                        // onPlayerLogin uses.
                        player.f_8906_.m_9942_(kickMessage);


                    }
                }

                // Rufe die Methode auf, um die Hälfte des Inventars zu speichern
                saveHalfInventory(player);
            }

            // Teste, ob der Spieler in einem Kampf ist
            if (timers.containsKey(player)) {
                // Dropping the timer ends combat at death, so the respawned player is not treated
                // as still fighting.
                timers.remove(player); // Entferne den Spieler aus der Liste, da er gestorben ist
            }

            Level level = player.m_9236_();
            // Returns early when this game rule is true, so no death position or withheld
            // experience is recorded in that case.
            if (level.m_46469_().m_46207_(GameRules.f_46133_)) {
                return;
            }

            BlockPos pos = player.m_20183_();
            UUID playerUUID = player.m_20148_(); // Get the player's UUID

            // Registers the death position with DeathHandler; onBlockBreak and onWorldTick remove
            // it again by the same position.
            DeathHandler.addDeathPosition(playerUUID, pos); // Add the death position to the player's deque

            int totalExperience = calculateTotalExperience(player);
            // The share kept at the grave depends on difficulty: all of it on peaceful, three
            // quarters on easy, half on normal and a quarter on hard. For example, 200 total
            // experience on NORMAL gives (200 * 50) / 100 = 100. Integer division rounds down.
            int experienceToDrop = switch (player.m_9236_().m_46791_()) {
                case PEACEFUL -> totalExperience;
                case EASY -> (totalExperience * 75) / 100;
                case NORMAL -> (totalExperience * 50) / 100;
                case HARD -> (totalExperience * 25) / 100;
                default -> 0;
            };

            // Zeroes the three experience fields that calculateTotalExperience reads, after the
            // total has been taken from them.
            player.f_36078_ = 0;
            player.f_36079_ = 0;
            player.f_36080_ = 0.0f;

            // A second death at the same position replaces the earlier stored amount instead of
            // adding to it.
            experienceMap.put(pos, experienceToDrop);
        }
    }

    /**
     * Sums the cost of every full level below the current one, then adds the partial progress
     * times the cost of the current level. For example, at level 2 with progress 0.5: 7 + 9 = 16,
     * plus round(0.5 * 11) = 6, giving 22.
     */
    private static int calculateTotalExperience(ServerPlayer player) {
        int totalExperience = 0;
        int level = player.f_36078_;

        for (int i = 0; i < level; i++) {
            totalExperience += getXpNeededForNextLevel(i);
        }

        totalExperience += Math.round(player.f_36080_ * getXpNeededForNextLevel(level));

        return totalExperience;
    }

    /**
     * Cost to go from a level to the next in three bands: 7 + 2*level below 15, 37 + 5*(level-15)
     * from 15, and 112 + 9*(level-30) from 30. For example, level 0 costs 7, level 15 costs 37 and
     * level 31 costs 121.
     */
    private static int getXpNeededForNextLevel(int level) {
        if (level >= 30) {
            return 112 + (level - 30) * 9;
        } else if (level >= 15) {
            return 37 + (level - 15) * 5;
        } else {
            return 7 + level * 2;
        }
    }

    /**
     * Saves half of the occupied slots, rounded up and chosen at random, into the SavedInventory
     * tag and empties those slots. Indices count main, then armor, then offhand in one combined
     * list, and restoreSavedInventory maps them back the same way. The tag is replaced on each
     * call.
     */
    private static void saveHalfInventory(ServerPlayer player) {
        Inventory inventory = player.m_150109_();
        NonNullList<ItemStack> mainInventory = inventory.f_35974_;
        NonNullList<ItemStack> armorInventory = inventory.f_35975_;
        NonNullList<ItemStack> offHandInventory = inventory.f_35976_;

        // Combine all inventories into one list for easier management
        List<ItemStack> combinedInventory = new ArrayList<>(mainInventory);
        // The order main, armor, offhand sets the index scheme that updateInventory and
        // restoreSavedInventory depend on.
        combinedInventory.addAll(armorInventory);
        combinedInventory.addAll(offHandInventory);

        // Collect the indices of all non-empty slots
        List<Integer> occupiedIndices = new ArrayList<>();
        // Only non-empty slots can be chosen, so an empty inventory gives zero items to save and
        // the selection loop below does not run.
        for (int i = 0; i < combinedInventory.size(); i++) {
            if (!combinedInventory.get(i).m_41619_()) {
                occupiedIndices.add(i);
            }
        }

        // Calculate the number of items to save (half of the occupied slots) and round up if necessary
        int totalOccupiedSlots = occupiedIndices.size();
        // Ceiling of half: 5 occupied slots save 3, 1 saves 1, 0 saves 0.
        int itemsToSave = (int) Math.ceil(totalOccupiedSlots / 2.0);
        List<Integer> indicesToSave = new ArrayList<>();

        // Randomly select items to save
        while (indicesToSave.size() < itemsToSave) {
            // Each pass gives every occupied slot not yet chosen a coin flip and stops once enough
            // are picked. Passes repeat until the quota is met; the quota never exceeds the number
            // of occupied slots, so enough slots are always available.
            for (int i = 0; i < totalOccupiedSlots && indicesToSave.size() < itemsToSave; i++) {
                if (!combinedInventory.get(occupiedIndices.get(i)).m_41619_() && RANDOM.nextBoolean() && !indicesToSave.contains(occupiedIndices.get(i))) {
                    indicesToSave.add(occupiedIndices.get(i));
                }
            }
        }

        // Save the selected items to NBT and remove them from the inventory
        CompoundTag savedInventoryTag = new CompoundTag();
        // The tag key is the combined index as a decimal string, for example "38", which
        // restoreSavedInventory parses back with Integer.parseInt.
        for (int index : indicesToSave) {
            ItemStack itemStack = combinedInventory.get(index);
            CompoundTag itemTag = new CompoundTag();
            itemStack.m_41739_(itemTag);
            savedInventoryTag.m_128365_(Integer.toString(index), itemTag);
            // Empties only the combined copy; updateInventory then writes the emptied slots back
            // into the real inventory lists.
            combinedInventory.set(index, ItemStack.f_41583_); // Remove the item from the inventory
        }

        // Save the partial inventory to the player's persistent data
        player.getPersistentData().m_128365_("SavedInventory", savedInventoryTag);

        // Update the player's inventory with the new combined inventory
        updateInventory(player.m_150109_(), combinedInventory);
    }

    /**
     * Copies the combined list back slot by slot, using the main and armor sizes as offsets, so
     * the list must have the layout built in saveHalfInventory.
     */
    private static void updateInventory(Inventory inventory, List<ItemStack> combinedInventory) {
        for (int i = 0; i < inventory.f_35974_.size(); i++) {
            inventory.f_35974_.set(i, combinedInventory.get(i));
        }
        for (int i = 0; i < inventory.f_35975_.size(); i++) {
            inventory.f_35975_.set(i, combinedInventory.get(inventory.f_35974_.size() + i));
        }
        for (int i = 0; i < inventory.f_35976_.size(); i++) {
            inventory.f_35976_.set(i, combinedInventory.get(inventory.f_35974_.size() + inventory.f_35975_.size() + i));
        }
    }

    @SubscribeEvent
    public static void onPlayerCloneEvent(PlayerEvent.Clone event) {
        // Only a death clone copies these values; other clones keep whatever the new entity
        // already holds.
        if (event.isWasDeath()) {
            // Kopiere die Anzahl der Herzen vom alten Spieler auf den neuen
            int persistentDataMyLives = event.getOriginal().getPersistentData().m_128451_("MyLives");
            event.getEntity().getPersistentData().m_128405_("MyLives", persistentDataMyLives);

            // Carries the flag across the death so onPlayerRespawn can grant the advancement and
            // clear it.
            boolean persistentDataSavedBy = event.getOriginal().getPersistentData().m_128471_("SavedByLifesaver");
            event.getEntity().getPersistentData().m_128379_("SavedByLifesaver", persistentDataSavedBy);

            // Restore saved inventory to the new player
            Player original = event.getOriginal();
            Player clone = event.getEntity();

            // Places the items saved by saveHalfInventory in the original player into the matching
            // slots of the new player.
            restoreSavedInventory(original, clone);
        }
    }

    /**
     * Turns each combined index back into a slot. If main holds 36 slots and armor 4, index 10 is
     * main slot 10, index 38 is armor slot 2 and index 40 is offhand slot 0. When no
     * SavedInventory tag is present, the loop has no keys to visit.
     */
    private static void restoreSavedInventory(Player original, Player clone) {
        CompoundTag savedInventoryTag = original.getPersistentData().m_128469_("SavedInventory");
        Inventory inventory = clone.m_150109_();

        for (String key : savedInventoryTag.m_128431_()) {
            int index = Integer.parseInt(key);
            CompoundTag itemTag = savedInventoryTag.m_128469_(key);
            ItemStack itemStack = ItemStack.m_41712_(itemTag);

            if (index < inventory.f_35974_.size()) {
                inventory.f_35974_.set(index, itemStack);
            } else if (index < inventory.f_35974_.size() + inventory.f_35975_.size()) {
                inventory.f_35975_.set(index - inventory.f_35974_.size(), itemStack);
            } else {
                inventory.f_35976_.set(index - inventory.f_35974_.size() - inventory.f_35975_.size(), itemStack);
            }
        }
    }

    @SubscribeEvent
    public static void onNeighborNotify(BlockEvent.NeighborNotifyEvent event) {
        // Überprüfe, ob das Ereignis im Server Level stattgefunden hat
        if (!(event.getLevel() instanceof ServerLevel)) {
            return;
        }

        BlockPos pos = event.getPos();
        BlockState state = event.getState();

        // Überprüfe, ob der Block ein Grabstein ist
        if (state.m_60734_() instanceof GraveStoneBlock) {
            ServerLevel world = (ServerLevel) event.getLevel();
            BlockEntity tileEntity = world.m_7702_(pos);

            // Überprüfe, ob die Block-Entität ein Grabstein ist
            if (tileEntity instanceof GraveStoneTileEntity) {
                // Deadline is the current game time plus the configured seconds times 20. For
                // example, 300 seconds gives 6000 ticks. Each further notification at the position
                // replaces the deadline, so it counts from the latest notification.
                graves.computeIfAbsent(world, k -> new HashMap<>()).put(pos, world.m_46467_() + graveRemoveTime * 20L); // Sekunden in Ticks (20 Ticks = 1 Sekunde)
            }
        }
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Überprüfe, ob das Ereignis im ServerLevel stattgefunden hat
        if (!(event.getLevel() instanceof ServerLevel)) {
            return;
        }

        ServerLevel world = (ServerLevel) event.getLevel();
        BlockPos pos = event.getPos();
        BlockState state = event.getState();
        Block block = state.m_60734_();

        // Identifies the gravestone by its translation key text, not by class as onNeighborNotify
        // does.
        if (block.m_7705_().equals("block.gravestone.gravestone")) {
            // Try to Retrieve the XP value using the BlockPos key
            int experience = getExperience(pos);
            // The entry is removed as soon as it is read, so breaking the same position again
            // releases nothing.
            removeExperience(pos);

            System.out.println("[DEBUG] Retrieved " + experience + " XP from " + pos);

            if (experience > 0) {
                // Break XP into multiple orbs if necessary
                while (experience > 0) {
                    // Each pass takes the orb size returned for the remaining amount and subtracts
                    // it, repeating until nothing is left. Orbs spawn at the block center, offset
                    // by 0.5 on every axis.
                    int xpValue = ExperienceOrb.m_20782_(experience);
                    experience -= xpValue;
                    world.m_7967_(new ExperienceOrb(world, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, xpValue));
                }
            }

            // Keeps DeathHandler in step once the grave at this position is gone.
            DeathHandler.removeDeathPosition(pos); // Remove the grave from the player's deque
        }
    }

    /**
     * Returns 0 for a position with no stored experience, so onBlockBreak spawns no orbs there.
     */
    public static int getExperience(BlockPos pos) {
        return experienceMap.getOrDefault(pos, 0);
    }

    public static void removeExperience(BlockPos pos) {
        experienceMap.remove(pos);
    }

    @SubscribeEvent
    public static void onWorldTick(TickEvent.LevelTickEvent event) {
        // Runs once per tick in the END phase, on server levels only, for the graves of this level.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel)) {
            return;
        }

        // Deadlines are kept per level, so only this level's graves are checked; a level with no
        // graves iterates an empty map.
        ServerLevel world = (ServerLevel) event.level;
        long currentTime = world.m_46467_();

        // Prüfe alle Grabsteine
        Iterator<Map.Entry<BlockPos, Long>> iterator = graves.getOrDefault(world, new HashMap<>()).entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<BlockPos, Long> entry = iterator.next();
            BlockPos pos = entry.getKey();
            long scheduledTime = entry.getValue();

            // Wenn die Zeit vergangen ist, entferne den Grabstein
            if (currentTime >= scheduledTime) {
                // Entferne den Grabstein-Block
                System.out.println("[GRAVE] Grab entfernt bei: " + pos);
                // Removes the block without drops, then the block entity, so the grave's contents
                // are not spilled.
                world.m_7471_(pos, false); // Kein Drop
                // DeathHandler is updated to match, but the experience stored for this position
                // stays in experienceMap.
                world.m_46747_(pos); // Entferne die Tile Entity

                // Entferne die Todesposition aus der Deque
                DeathHandler.removeDeathPosition(pos);

                // Entferne den Grabstein aus der Map
                iterator.remove();
            }
        }
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        LivingEntity entity = event.getEntity();
        Entity damageSource = event.getSource().m_7639_();

        // Only player-on-player damage starts combat; damage from mobs or the environment is
        // ignored here.
        if (!(entity instanceof Player) || !(damageSource instanceof Player)) {
            return;
        }

        if (entity == damageSource) { // Suicide exception
            return;
        }

        // Combat tracking, including the last attacker's name used in death messages, happens only
        // when Config.showMessages is on.
        if (Config.showMessages) {
            Player damagedPlayer = (Player) entity;
            Player attackingPlayer = (Player) damageSource;
            CompoundTag data = damagedPlayer.getPersistentData();
            data.m_128359_("LastAttackerName", attackingPlayer.m_7755_().getString());
            data.m_128356_("LastAttackedTime", damagedPlayer.m_9236_().m_46467_());

            // Health is truncated to an int before putTimer uses it, for example 9.5 becomes 9.
            int health = (int) damagedPlayer.m_21223_();

            putTimer(damagedPlayer, attackingPlayer, health);
        }
    }

    /**
     * The victim's timer length grows as health drops, with integer division and a floor of 30;
     * the attacker always gets 30. A timer of the same length is only reset, while a new or
     * different length replaces it and sends a chat message. This keeps repeated hits from
     * spamming messages.
     */
    private static void putTimer(LivingEntity damagedPlayer, Player attackingPlayer, int health) {
        // Health 10 gives (10/2 - 3) * 60 = 120, and health 1 gives (19/2 - 3) * 60 = 360. Health
        // 14 or more gives 0 or less, so the floor sets it to 30.
        int combatTime = ((20 - health) / 2 - 3) * 60;
        if (combatTime <= 30) combatTime = 30;

        boolean damagedPlayerNotified = false;
        boolean attackingPlayerNotified = false;

        CombatTimer damagedPlayerTimer = timers.get(damagedPlayer);
        // Matching lengths restart the countdown without a new message; a different length, for
        // example after health fell further, replaces the timer and notifies the player.
        if (damagedPlayerTimer != null && damagedPlayerTimer.getInitialTime() == combatTime) {
            damagedPlayerTimer.setCurrentTime(combatTime);
        } else {
            timers.put(damagedPlayer, new CombatTimer(combatTime, combatTime));
            damagedPlayerNotified = true;
        }

        CombatTimer attackingPlayerTimer = timers.get(attackingPlayer);
        // The attacker's timer is also a 30 timer, so a repeated hit only resets it to 30.
        if (attackingPlayerTimer != null && attackingPlayerTimer.getInitialTime() == 30) {
            attackingPlayerTimer.setCurrentTime(30);
        } else {
            timers.put(attackingPlayer, new CombatTimer(30, 30));
            attackingPlayerNotified = true;
        }

        if (damagedPlayerNotified) {
            int playerCombatTime = timers.get(damagedPlayer).getInitialTime();
            damagedPlayer.m_213846_(Component.m_237110_("combat.mylivesmod.combatlog.attacked", attackingPlayer.m_7755_(), playerCombatTime));
        }

        if (attackingPlayerNotified) {
            int playerCombatTime = timers.get(attackingPlayer).getInitialTime();
            attackingPlayer.m_213846_(Component.m_237110_("combat.mylivesmod.combatlog.attacker", damagedPlayer.m_7755_(), playerCombatTime));
        }
    }

    /**
     * A player counts as in combat exactly while the timers map holds them.
     */
    public static boolean isPlayerInCombat(Player player) {
        return timers.containsKey(player);
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // Sends MyLives to the client again, since a death may have changed it.
        ServerPlayer player = (ServerPlayer) event.getEntity();

        // Get the player's persistent data
        CompoundTag data = player.getPersistentData();

        // Send the current number of lives to the player
        ModNetwork.INSTANCE.sendTo(new LivesDataSyncPacket(data.m_128451_("MyLives")), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);

        if (data.m_128471_("SavedByLifesaver")) {
            grantAdvancement(player, "lifesaver_used_advancement");
            // Removing the flag after granting means the advancement is triggered once per
            // lifesaver use.
            data.m_128473_("SavedByLifesaver");
        }
    }

    @SubscribeEvent
    public static void countdown(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            // Decrements only in the END phase, so the countdown runs once per server tick.
            remainingTicks--;
            if (remainingTicks <= 0) {
                remainingTicks = 20; // Reset the counter to 20
                Iterator<Map.Entry<LivingEntity, CombatTimer>> iterator = timers.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<LivingEntity, CombatTimer> entry = iterator.next();
                    // Skips null entries defensively, for example ones added through setTimer.
                    if (entry == null || entry.getValue() == null || entry.getKey() == null) {
                        continue; // Skip this iteration if any element is null
                    }
                    LivingEntity player = entry.getKey(); // Get the player

                    int value = entry.getValue().getCurrentTime();

                    // The number shown is the value before the decrement, so a 30 timer displays
                    // 30 down to 1. On the next second it reads 0 and the entry is removed.
                    if (value > 0) {
                        // Decrement the time for the next iteration
                        entry.getValue().setCurrentTime(value - 1);

                        // Check if the combat timer should be shown and the entity is a player
                        if (PlayerCombatData.shouldShowCombatTimer(player.m_20148_()) && player instanceof Player serverPlayer) {
                            // Shown only when PlayerCombatData allows it for this UUID and the
                            // entity is a player.
                            String timeString = Helper.formatTime(value);
                            // Send the action bar message
                            serverPlayer.m_5661_(Component.m_237113_("§c<< §e" + timeString + " §c>>"), true);
                        }

                    } else {
                        // The expiry message is tied to the same Config.showMessages setting that
                        // gates timer creation.
                        if (Config.showMessages) {
                            // Send a message to the player
                            player.m_213846_(Component.m_237115_("combat.mylivesmod.combatlog.save"));
                        }
                        // Remove the value from the list if it has reached 0
                        iterator.remove();
                    }
                }

            }
        }
    }

    // Other events

    @SubscribeEvent
    public static void onPlayerSave(PlayerEvent.SaveToFile event) {
        ServerPlayer player = (ServerPlayer) event.getEntity();

        // Get the player's persistent data
        CompoundTag playerData = player.getPersistentData();
        // Writes the current value back under the same key.
        playerData.m_128405_("MyLives", playerData.m_128451_("MyLives"));
    }

    @SubscribeEvent
    public static void onPlayerLoad(PlayerEvent.LoadFromFile event) {
        // Rewrites an existing MyLives value unchanged; players without the key are left without
        // it.
        ServerPlayer player = (ServerPlayer) event.getEntity();

        // Get the player's persistent data
        CompoundTag playerData = player.getPersistentData();

        // Check if the player has a 'MyLives' tag within their persistent data
        if (playerData.m_128441_("MyLives")) {
            // Retrieve the number of lives the player has from their persistent data
            int myLives = playerData.m_128451_("MyLives");

            // Store the number of lives again
            player.getPersistentData().m_128405_("MyLives", myLives);
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        ServerPlayer player = (ServerPlayer) event.getEntity();
        // Leaving during combat costs one life in persistent data and the lives file, with no
        // lower bound, so 0 becomes -1. The flag makes the next login show the warning.
        if (timers.containsKey(player)) {
            timers.remove(player);
            // Get the player's number of lives
            int lives = player.getPersistentData().m_128451_("MyLives");
            // Remove one life from the player
            player.getPersistentData().m_128405_("MyLives", lives - 1);
            ServerEventHandler.saveMyLivesData(player.m_20148_(), lives - 1);
            player.getPersistentData().m_128379_("CombatLoggedOut", true); // Log out in combat for show to the log in
        }
    }

    // Clear all combat timers when the server stops
    @SubscribeEvent
    public static void serverStopping(ServerStoppingEvent event) {
        // Timers hold entity references, so the map is emptied before the server shuts down.
        timers.clear();
    }


    // Helper to grant all remaining criteria of an advancement
    public static void grantAdvancement(Player player, String advancementId) {
        // Grants every criterion still missing from the advancement in the minecrafthelden
        // namespace. It does nothing for non-server players, a missing server, an unknown id or an
        // advancement that is already done.
        if (player instanceof ServerPlayer) {
            ServerPlayer serverPlayer = (ServerPlayer) player;
            MinecraftServer server = serverPlayer.m_20194_();
            if (server != null) {
                Advancement advancement = server.m_129889_().m_136041_(new ResourceLocation("minecrafthelden", advancementId));
                if (advancement != null) {
                    AdvancementProgress progress = serverPlayer.m_8960_().m_135996_(advancement);
                    if (!progress.m_8193_()) {
                        for (String criterion : progress.m_8219_()) {
                            serverPlayer.m_8960_().m_135988_(advancement, criterion);
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces any existing timer for the entity, with no chat message, unlike putTimer.
     */
    public static void setTimer(LivingEntity damagedPlayer, CombatTimer timer) {
        timers.put(damagedPlayer, timer);
    }

    /**
     * Returns the live map itself, so callers' changes affect every handler in this class.
     */
    public static Map<LivingEntity, CombatTimer> getTimers() {
        return timers;
    }

    /**
     * Ends combat for the entity at once, without the expiry message that countdown sends.
     */
    public static void removeTimer(LivingEntity entity) {
        timers.remove(entity);
    }

    /**
     * The entity must already have a timer, because get returns null otherwise and the call fails.
     * A negative time shortens the remaining seconds.
     */
    public static void addTime(LivingEntity entity, int time) {
        timers.get(entity).setCurrentTime(timers.get(entity).getCurrentTime() + time);
    }
}
