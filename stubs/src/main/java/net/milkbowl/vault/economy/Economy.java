// Stand-in for the Vault API (not the real product): the members WorldLevels calls.
package net.milkbowl.vault.economy;

import org.bukkit.entity.Player;

public interface Economy {
    double getBalance(Player player);
    void depositPlayer(Player player, double amount);
    void withdrawPlayer(Player player, double amount);
}
