/*
 * Defines the plugin's ACF command tree under the alias that WorldLevels maps %base to, with each
 * handler guarded by its own permission node. Handlers delegate to the plugin's experience and
 * level manager components and answer the sender with a template from Messages, parsed with the
 * group name where one applies. The reset commands clear per-player reward records for the chosen
 * groups, and only reset all also zeroes XP and reloads level and experience state.
 */
package com.ixrarex.worldlevels.command

import co.aikar.commands.BaseCommand
import co.aikar.commands.CommandHelp
import co.aikar.commands.annotation.CommandAlias
import co.aikar.commands.annotation.CommandCompletion
import co.aikar.commands.annotation.CommandPermission
import co.aikar.commands.annotation.Default
import co.aikar.commands.annotation.Description
import co.aikar.commands.annotation.HelpCommand
import co.aikar.commands.annotation.Optional
import co.aikar.commands.annotation.Subcommand
import com.ixrarex.worldlevels.WorldLevels
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

@CommandAlias("%base")
class WLBaseCommand(val plugin: WorldLevels): BaseCommand() {
    /**
     * Runs both for the bare command and for help, printing ACF's generated help.
     */
    @Default
    @HelpCommand
    @Description("Show help")
    @CommandPermission("worldlevels.help")
    fun doHelp(sender: CommandSender, help: CommandHelp) {
        help.showHelp()
    }

    @Subcommand("reload")
    @Description("Reload plugin configuration")
    @CommandPermission("worldlevels.reload")
    fun doReload(sender: CommandSender) {
        plugin.reload()
        sender.sendMessage(plugin.messages.parse(plugin.messages.data.onReload, true))
    }

    @Subcommand("xp")
    @Description("Get XP")
    @CommandCompletion("@groups")
    @CommandPermission("worldlevels.xp|worldlevels.xp.get")
    fun onXPGet(sender: CommandSender, group: String) {
        // Changes nothing; the reply comes solely from the onXPGet template parsed with the group
        // name.
        sender.sendMessage(plugin.messages.parse(plugin.messages.data.onXPGet, true, group))
    }

    @Subcommand("xp add")
    @Description("Add XP")
    @CommandCompletion("@groups")
    @CommandPermission("worldlevels.xp|worldlevels.xp.add")
    fun onXPAdd(sender: CommandSender, group: String, xp: Double) {
        // ACF converts the xp argument to Double before this runs, rejecting input that is not a
        // number.
        plugin.experience.addExperience(group, xp)
        sender.sendMessage(plugin.messages.parse(plugin.messages.data.onSuccess, true, group))
    }

    @Subcommand("xp set")
    @Description("Set XP")
    @CommandCompletion("@groups")
    @CommandPermission("worldlevels.xp|worldlevels.xp.set")
    fun onXPSet(sender: CommandSender, group: String, xp: Double) {
        plugin.experience.setExperience(group, xp)
        sender.sendMessage(plugin.messages.parse(plugin.messages.data.onSuccess, true, group))
    }

    @Subcommand("update")
    @Description("Check for plugin updates")
    @CommandPermission("worldlevels.update")
    fun onUpdate(sender: CommandSender) {
        // the check waits on Modrinth, so it runs off the server's thread
        plugin.server.asyncScheduler.runNow(plugin) {
            // runNow starts the task at once on another thread, so the reply is sent from that
            // thread after the request finishes; update is true only when a newer version was
            // found.
            val update = plugin.checkForUpdate()

            if(update) {
                sender.sendMessage(plugin.messages.parse(plugin.messages.data.onUpdateAvailable, true))
            } else {
                sender.sendMessage(plugin.messages.parse(plugin.messages.data.onNoUpdateAvailable, true))
            }
        }
    }

    @Subcommand("version")
    @Description("Print the plugin version")
    @CommandPermission("worldlevels.version")
    fun onVersion(sender: CommandSender) {
        sender.sendMessage(plugin.messages.parse(plugin.messages.data.onVersion, true))
    }

    @Subcommand("reset all")
    @Description("Sets XP back to 0 and resets all level-up rewards")
    @CommandCompletion("@groups")
    @CommandPermission("worldlevels.reset.all")
    fun onResetAll(sender: CommandSender, @Optional group: String? = null) {
        // A named group is used as given without checking that it exists; with none, every group
        // key in levelManager is reset.
        val groups = if(group != null) {
            setOf(group)
        } else {
            plugin.levelManager.groups.keys
        }

        // Reward records are cleared only for players online at this moment.
        plugin.server.onlinePlayers.forEach { player ->
            groups.forEach {
                plugin.experience.removeProcessKey(it, player)
            }
        }

        // Zeroes XP with the third argument set, then reloads level and experience state so both
        // reflect the reset.
        groups.forEach { plugin.experience.setExperience(it, 0.0, true) }
        plugin.levelManager.reload()
        plugin.experience.reload()
        sender.sendMessage(plugin.messages.parse(plugin.messages.data.onSuccess, true))
    }

    @Subcommand("reset rewards")
    @Description("Resets level-up rewards, allowing players to get them again")
    @CommandCompletion("@groups @players")
    @CommandPermission("worldlevels.reset.rewards")
    fun onResetRewards(sender: CommandSender, @Optional group: String? = null, @Optional player: Player? = null) {
        // Chooses groups the same way as reset all, but XP is left untouched here.
        val groups = if(group != null) {
            setOf(group)
        } else {
            plugin.levelManager.groups.keys
        }

        // ACF fills arguments in order, so a player can be named only after a group; with none,
        // every online player is affected.
        val players = if(player != null) {
            arrayOf<Player>(player)
        } else {
            plugin.server.onlinePlayers.toTypedArray()
        }

        players.forEach { p ->
            groups.forEach {
                plugin.experience.removeProcessKey(it, p)
            }
        }
        sender.sendMessage(plugin.messages.parse(plugin.messages.data.onSuccess, true))
    }
}
