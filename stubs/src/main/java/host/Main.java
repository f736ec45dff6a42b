// Host start, a stand-in for a Paper server (not the real product): loads the plug-in jars in run/plugins, runs 20 ticks a second and reads console lines.
package host;

import com.destroystokyo.paper.event.player.PlayerPickupExperienceEvent;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import org.bukkit.*;
import org.bukkit.advancement.Advancement;
import org.bukkit.block.Block;
import org.bukkit.damage.DamageSource;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.*;
import org.bukkit.event.Event;
import org.bukkit.event.block.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.plugin.Plugin;

public final class Main {
    private static Server server;

    public static void main(String[] args) throws Exception {
        boolean vault = true;
        List<String> worlds = new ArrayList<>(List.of("world", "world_nether", "world_the_end"));
        String modrinth = "http://127.0.0.1:9"; // nothing listens there
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--no-vault" -> vault = false;
                case "--world" -> worlds.add(args[++i]);
                case "--modrinth" -> modrinth = ModrinthStandIn.start(Path.of(args[++i]));
                default -> throw new IllegalArgumentException("Unknown option: " + args[i]);
            }
        }
        System.setProperty("worldlevels.modrinthApi", modrinth);

        File plugins = new File("run/plugins");
        new File(plugins, "bStats").mkdirs();
        Files.writeString(Path.of("run/plugins/bStats/config.yml"), "enabled: false\n");
        server = new Server(System.out::println);
        worlds.forEach(server::createWorld);
        if (vault) VaultStandIn.register(server, plugins);
        // Jars are loaded and enabled in file-name order here. Paper orders plugins by the
        // dependencies declared in their plugin.yml.
        File[] jars = plugins.listFiles(f -> f.getName().endsWith(".jar"));
        Arrays.sort(jars);
        List<Plugin> loaded = new ArrayList<>();
        for (File jar : jars)
            loaded.add(server.getPluginManager().loadPlugin(new URLClassLoader(new URL[]{jar.toURI().toURL()}, Main.class.getClassLoader()), plugins));
        loaded.forEach(server.getPluginManager()::enablePlugin);
        server.getLogger().info("Done! Type a server command, a 'player <name> ...' line, or stop.");

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (IOException ignored) {
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();

        while (true) {
            long start = System.nanoTime();
            for (String line; (line = lines.poll()) != null; ) {
                if (line.isBlank()) continue;
                if (line.trim().equals("stop")) {
                    server.getLogger().info("Stopping the server");
                    List<Plugin> all = new ArrayList<>(List.of(server.getPluginManager().getPlugins()));
                    Collections.reverse(all);
                    all.forEach(server.getPluginManager()::disablePlugin);
                    System.exit(0);
                }
                try {
                    if (line.startsWith("player ")) player(line.split(" +", 4));
                    else server.dispatchCommand(server.getConsoleSender(), line.trim());
                } catch (RuntimeException e) {
                    server.show("Could not do '" + line + "': " + e);
                }
            }
            server.tick();
            Thread.sleep(Math.max(0, 50 - (System.nanoTime() - start) / 1_000_000));
        }
    }

    /** player name action [arguments]: what a player does. */
    private static void player(String[] words) {
        String name = words[1], action = words[2].strip(), typed = words.length > 3 ? words[3] : "", rest = typed.strip();
        String[] arg = rest.split(" ");
        if (action.equals("join")) {
            server.join(name, world(rest));
            return;
        }
        Player player = server.getPlayerExact(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        Location here = player.getLocation();
        switch (action) {
            case "quit" -> server.quit(player);
            case "goto" -> go(player, world(rest));
            case "op" -> player.setOp(true);
            case "perm" -> player.addPermission(rest);
            case "gamemode" -> player.setGameMode(GameMode.valueOf(rest));
            case "run" -> server.dispatchCommand(player, rest);
            case "complete" -> server.show("[completions] " + server.tabComplete(player, typed));
            case "pickup" -> call(new PlayerPickupExperienceEvent(player,
                    new ExperienceOrb(here, Integer.parseInt(arg[0]), ExperienceOrb.SpawnReason.valueOf(arg[1]))));
            case "mine" -> {
                ItemStack tool = ItemStack.of(Material.DIAMOND_PICKAXE, 1);
                if (arg.length > 1 && arg[1].equals("silk")) tool.addEnchantment(Enchantment.SILK_TOUCH, 1);
                player.getEquipment().setItemInMainHand(tool);
                call(new BlockBreakEvent(new Block(Material.valueOf(arg[0]), here), player));
            }
            case "place" -> call(new BlockPlaceEvent(new Block(Material.valueOf(rest), here), player));
            case "craft" -> call(new CraftItemEvent(new Recipe(ItemStack.of(Material.valueOf(rest), 1)), player));
            case "kill" -> call(new EntityDeathEvent(new Entity(EntityType.valueOf(rest), here), new DamageSource(player)));
            case "advancement" -> call(new PlayerAdvancementDoneEvent(player, new Advancement(NamespacedKey.fromString(rest))));
            case "die" -> call(new PlayerDeathEvent(player, new DamageSource(null)));
            case "portal" -> {
                boolean nether = rest.equals("NETHER");
                if (!call(new PlayerPortalEvent(player, nether ? PlayerTeleportEvent.TeleportCause.NETHER_PORTAL : PlayerTeleportEvent.TeleportCause.END_PORTAL)))
                    go(player, world(nether ? "world_nether" : "world_the_end"));
            }
            default -> throw new IllegalArgumentException("unknown action " + action);
        }
    }

    private static World world(String name) {
        World world = server.getWorld(name);
        if (world == null) throw new IllegalArgumentException("no world " + name);
        return world;
    }

    private static void go(Player player, World to) {
        World from = player.getWorld();
        player.teleport(new Location(to, 0, 64, 0));
        // This fires even when the target world is the one the player is already in. Paper fires
        // PlayerChangedWorldEvent only when the world actually changes.
        call(new PlayerChangedWorldEvent(player, from));
    }

    /** Fires the event; says and returns whether a listener cancelled it. */
    private static boolean call(Event event) {
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) server.show("[cancelled] " + event.getEventName());
        return event.isCancelled();
    }
}
