/*
 * Describes the plugin's permissions as Bukkit Permission objects, built from a fixed map of names
 * and descriptions plus one exemption permission that sits outside the map.
 */
package com.ixrarex.worldlevels.permission

import org.bukkit.permissions.Permission
import org.bukkit.permissions.PermissionDefault

object WLPermissions {
    private val commandPermissions = mapOf(
        "worldlevels.help" to "Show help",
        "worldlevels.reload" to "Reload plugin configuration",
        "worldlevels.xp" to "Get, add and set XP",
        "worldlevels.xp.get" to "Get XP",
        "worldlevels.xp.add" to "Add XP",
        "worldlevels.xp.set" to "Set XP",
        "worldlevels.update" to "Check for plugin updates and be told of them on join",
        "worldlevels.version" to "Print the plugin version",
        "worldlevels.reset.all" to "Set XP back to 0 and reset all level-up rewards",
        "worldlevels.reset.rewards" to "Reset level-up rewards",
    )

    /**
     * @return each permission the plugin checks; the command ones default to operators
     */
    fun allPermissions(): List<Permission> {
        // The ten map entries and the appended exempt permission give eleven in all. With FALSE,
        // nobody holds the exempt one by default, operators included, until it is granted.
        return commandPermissions.map { (name, description) -> Permission(name, description, PermissionDefault.OP) } +
            Permission("worldlevels.earn.exempt", "Earn no world XP", PermissionDefault.FALSE)
    }
}
