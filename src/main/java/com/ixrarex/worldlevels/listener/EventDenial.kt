/*
 * Cancels portal use, crafting, block breaking and block placing when the current state of the
 * level group for the player's world forbids them. Each handler looks up the group for the
 * player's world and stops if there is none. It then reduces the case to one allowed flag and
 * passes it to a shared deny step. That step cancels the event and, if told to, sends the player a
 * parsed message.
 */
package com.ixrarex.worldlevels.listener

import com.ixrarex.worldlevels.WorldLevels
import com.ixrarex.worldlevels.config.LevelGroup
import org.bukkit.Material
import org.bukkit.entity.HumanEntity
import org.bukkit.event.Cancellable
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.block.BlockBreakEvent
import org.bukkit.event.block.BlockPlaceEvent
import org.bukkit.event.inventory.CraftItemEvent
import org.bukkit.event.player.PlayerPortalEvent
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause

/**
 * Denies what the world level of the player's group does not allow yet.
 */
class EventDenial(val plugin: WorldLevels): Listener {

    /**
     * Registering during construction means that creating the listener is all it takes to start
     * receiving events.
     */
    init {
        plugin.server.pluginManager.registerEvents(this, plugin)
    }

    @EventHandler
    fun onPlayerPortalEvent(event: PlayerPortalEvent) {
        val group = plugin.levelManager.worldGroup(event.player.world) ?: return
        // Only nether and end portal causes are checked; any other teleport cause is let through.
        val allowed = when(event.cause) {
            TeleportCause.NETHER_PORTAL -> group.state.allowNether
            TeleportCause.END_PORTAL -> group.state.allowEnd
            else -> true
        }
        // Only here does the chat message depend on a flag, the group's doPortalDenyChat; the
        // event is cancelled either way.
        deny(event, event.player, group, allowed, plugin.messages.data.portalDeny, group.doPortalDenyChat)
    }

    @EventHandler
    fun onCraftItemEvent(event: CraftItemEvent) {
        val player = event.whoClicked
        val group = plugin.levelManager.worldGroup(player.world) ?: return
        // The recipe's result material is looked up, so a recipe is judged by what it makes, not
        // by its ingredients.
        deny(event, player, group, allowed(group.state.crafting, event.recipe.result.type), plugin.messages.data.craftingDeny)
    }

    // runs before Experience's HIGH priority handler, so that a denied block gives no XP
    @EventHandler
    fun onBlockBreakEvent(event: BlockBreakEvent) {
        val group = plugin.levelManager.worldGroup(event.player.world) ?: return
        deny(event, event.player, group, allowed(group.state.mining, event.block.type), plugin.messages.data.miningDeny)
    }

    @EventHandler
    fun onBlockPlaceEvent(event: BlockPlaceEvent) {
        val group = plugin.levelManager.worldGroup(event.player.world) ?: return
        deny(event, event.player, group, allowed(group.state.placing, event.block.type), plugin.messages.data.placingDeny)
    }

    /**
     * A material with no entry in the map counts as allowed; looking up TNT in {TNT: false} gives
     * false, so TNT is denied.
     */
    private fun allowed(materials: Map<Material, Boolean>, material: Material) = materials[material] ?: true

    /**
     * Returns at once when allowed; otherwise cancels the event and, unless tell is false, sends
     * the message parsed with the group's key, so all four handlers share one denial path.
     */
    private fun deny(event: Cancellable, player: HumanEntity, group: LevelGroup, allowed: Boolean, message: String, tell: Boolean = true) {
        if(allowed) return
        event.isCancelled = true
        if(tell) player.sendMessage(plugin.messages.parse(message, true, group.key))
    }
}
