// Stand-in for the Vault API (not the real product): the members WorldLevels calls.
package net.milkbowl.vault.permission;

import org.bukkit.entity.Player;

/**
 * This is an interface here; in Vault it is an abstract class.
 */
public interface Permission {
    boolean has(Player player, String permission);
    boolean playerAdd(String world, Player player, String permission);
    boolean playerInGroup(Player player, String group);
    boolean playerAddGroup(String world, Player player, String group);
}
