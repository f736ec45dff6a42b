// Stand-in for Vault with an economy and a permissions plug-in behind it (not the real products): balances, permissions and groups in memory.
package host;

import java.io.File;
import java.util.*;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class VaultStandIn extends JavaPlugin implements Economy, Permission {
    private final Map<String, Double> balances = new HashMap<>();
    private final Map<String, Set<String>> groups = new HashMap<>();

    /** Adds the plug-in "Vault" and its two providers to the server. */
    public static void register(Server server, File pluginsDir) {
        VaultStandIn vault = new VaultStandIn();
        vault.init(server, new PluginDescriptionFile("Vault", "1.7.3", VaultStandIn.class.getName()), new File(pluginsDir, "Vault"));
        server.getPluginManager().addPlugin(vault);
        server.getPluginManager().enablePlugin(vault);
        server.getServicesManager().register(Economy.class, vault);
        server.getServicesManager().register(Permission.class, vault);
    }

    public double getBalance(Player player) { return balances.getOrDefault(player.getName(), 0.0); }
    public void depositPlayer(Player player, double amount) { setBalance(player, getBalance(player) + amount); }
    public void withdrawPlayer(Player player, double amount) { setBalance(player, getBalance(player) - amount); }

    private void setBalance(Player player, double balance) {
        balances.put(player.getName(), balance);
        getServer().show("[vault] " + player.getName() + " balance: " + balance);
    }

    public boolean has(Player player, String permission) { return player.hasPermission(permission); }

    /**
     * The world argument is ignored and the grant goes straight to the player, whereas Vault
     * passes the world on to the permissions plug-in.
     */
    public boolean playerAdd(String world, Player player, String permission) {
        player.addPermission(permission);
        getServer().show("[vault] " + player.getName() + " permission added: " + permission);
        return true;
    }

    public boolean playerInGroup(Player player, String group) { return groups.getOrDefault(player.getName(), Set.of()).contains(group); }

    public boolean playerAddGroup(String world, Player player, String group) {
        groups.computeIfAbsent(player.getName(), n -> new HashSet<>()).add(group);
        getServer().show("[vault] " + player.getName() + " group added: " + group);
        return true;
    }
}
