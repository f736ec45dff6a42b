// Stand-in for the Paper API (not the real product): only what WorldLevels and bStats call.
package org.bukkit;

import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;
import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;
import java.util.*;
import java.util.function.Consumer;
import java.util.logging.*;
import org.bukkit.boss.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.*;
import org.bukkit.scheduler.BukkitScheduler;

/** The server: worlds, players, plug-ins, commands and schedulers, ticked by whoever runs it. */
public class Server {
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final GlobalRegionScheduler globalRegionScheduler = new GlobalRegionScheduler();
    private final AsyncScheduler asyncScheduler = new AsyncScheduler();
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);
    private final Logger logger = Logger.getLogger("Server");
    private final Consumer<String> out;
    public boolean allowNether = true, allowEnd = true;

    /** Makes this the server and sends what it shows, log lines included, to out. */
    public Server(Consumer<String> out) {
        this.out = out;
        Bukkit.setServer(this);
        Logger root = Logger.getLogger("");
        for (Handler h : root.getHandlers()) root.removeHandler(h);
        root.addHandler(new Handler() {
            public void publish(LogRecord r) {
                String name = r.getLoggerName() == null || r.getLoggerName().isEmpty() ? "Server" : r.getLoggerName();
                show("[" + r.getLevel() + "] [" + name + "] " + r.getMessage() + (r.getThrown() == null ? "" : " " + r.getThrown()));
            }
            public void flush() {}
            public void close() {}
        });
    }

    public void show(String line) { out.accept(line); }
    public Logger getLogger() { return logger; }
    public String getVersion() { return "stand-in (MC: " + getMinecraftVersion() + ")"; }
    /**
     * Fixed here. On Paper this is the Minecraft version the server is running.
     */
    public String getMinecraftVersion() { return "1.21.4"; }
    public boolean getAllowNether() { return allowNether; }
    public boolean getAllowEnd() { return allowEnd; }
    public PluginManager getPluginManager() { return pluginManager; }
    public ServicesManager getServicesManager() { return servicesManager; }
    public GlobalRegionScheduler getGlobalRegionScheduler() { return globalRegionScheduler; }
    public AsyncScheduler getAsyncScheduler() { return asyncScheduler; }
    public BukkitScheduler getScheduler() { return (plugin, task) -> globalRegionScheduler.runDelayed(plugin, t -> task.run(), 1)::cancel; }
    public ConsoleCommandSender getConsoleSender() { return console; }

    public World createWorld(String name) { return worlds.computeIfAbsent(name, n -> new World(this, n)); }
    public List<World> getWorlds() { return new ArrayList<>(worlds.values()); }
    public World getWorld(String name) { return worlds.get(name); }
    public List<Player> getOnlinePlayers() { return players.values().stream().filter(Player::isOnline).toList(); }
    /**
     * Looks the name up case-sensitively. Bukkit's getPlayerExact ignores case.
     */
    public Player getPlayerExact(String name) { Player p = players.get(name); return p != null && p.isOnline() ? p : null; }
    public BossBar createBossBar(String title, BarColor color, BarStyle style) { return new BossBar(this, title); }

    /** A player (the same one as before if they played here already) comes online in a world. */
    public Player join(String name, World world) {
        Player player = players.computeIfAbsent(name, n -> new Player(this, n));
        // Every join puts the player at 0, 64, 0 in the given world. Paper brings a returning
        // player back to the position saved when they left.
        player.teleport(new Location(world, 0, 64, 0));
        player.setOnline(true);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /**
     * Only marks the player offline. Paper fires a PlayerQuitEvent when a player leaves, so no
     * listener hears of it here.
     */
    public void quit(Player player) { player.setOnline(false); }

    public void tick() { globalRegionScheduler.tick(); }

    public void registerCommand(Command command) { commands.put(command.getName(), command); }

    public boolean dispatchCommand(CommandSender sender, String line) {
        show(sender.getName() + " issued server command: /" + line);
        String[] words = line.trim().split(" ", -1);
        Command command = commands.get(words[0].toLowerCase());
        if (command == null) {
            logger.info("Unknown command: " + words[0]);
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        Command command = commands.get(words[0].toLowerCase());
        return command == null || words.length < 2 ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
