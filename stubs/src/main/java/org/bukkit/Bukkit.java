// Stand-in for the Paper API (not the real product): only what WorldLevels and bStats call.
package org.bukkit;

import java.util.Collection;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static Server server;

    public static Server getServer() { return server; }
    static void setServer(Server s) { server = s; }
    public static BukkitScheduler getScheduler() { return server.getScheduler(); }
    public static boolean getOnlineMode() { return false; }
    public static String getVersion() { return server.getVersion(); }
    public static String getName() { return "Paper"; }
    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
}
