/*
 * Turns gameplay events into shared experience for the world group of the world where they happen,
 * and keeps each group's boss bar, world border and per-player reward marker in step with that
 * group's level. Handlers check the player with validatePlayer, work out an amount and pass it to
 * addExperience. addExperience updates the level manager, refreshes the boss bar and calls levelUp
 * when the level rises. levelUp then broadcasts chat and titles, runs console commands and hands
 * out rewards. processPlayerJoin needs reload, which runs from init, to have created a boss bar
 * for every group first.
 */
package com.ixrarex.worldlevels.listener

import com.ixrarex.worldlevels.WorldLevels
import com.ixrarex.worldlevels.config.ApplyResult
import com.ixrarex.worldlevels.config.TitleData
import com.ixrarex.worldlevels.config.applyTo
import com.ixrarex.worldlevels.util.Env
import com.destroystokyo.paper.event.player.PlayerPickupExperienceEvent
import io.papermc.paper.threadedregions.scheduler.ScheduledTask
import kotlin.math.abs
import net.kyori.adventure.text.Component
import net.kyori.adventure.title.Title
import org.bukkit.NamespacedKey
import org.bukkit.World
import org.bukkit.boss.BossBar
import org.bukkit.enchantments.Enchantment
import org.bukkit.entity.EntityType
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.Listener
import org.bukkit.event.block.BlockBreakEvent
import org.bukkit.event.entity.EntityDeathEvent
import org.bukkit.event.entity.PlayerDeathEvent
import org.bukkit.event.player.PlayerAdvancementDoneEvent
import org.bukkit.event.player.PlayerChangedWorldEvent
import org.bukkit.event.player.PlayerJoinEvent
import org.bukkit.inventory.ItemStack
import org.bukkit.persistence.PersistentDataType
import org.bukkit.util.Vector

class Experience(val plugin: WorldLevels): Listener {

    /**
     * One bar per group key, rebuilt from scratch by reload.
     */
    val bossBars = mutableMapOf<String, BossBar>()
    /**
     * Pending hide task per group; updateBossBar cancels and replaces it on every XP change, so a
     * bar hides only after inactiveHideDelay seconds with no change.
     */
    val bossBarHideTasks = mutableMapOf<String, ScheduledTask>()

    init {
        plugin.server.pluginManager.registerEvents(this, plugin)
        // Must follow registration so bars exist for players already online when the plugin
        // starts.
        reload()
    }

    @EventHandler
    fun onPlayerJoinEvent(event: PlayerJoinEvent) {
        processPlayerJoin(event.player)

        if(plugin.updateAvailable && event.player.hasPermission("worldlevels.update")) {
            event.player.sendMessage(plugin.messages.parse(
                plugin.messages.data.onUpdateAvailable,
                withPrefix = true,
                group = plugin.levelManager.worldGroup(event.player.world)?.key
            ))
        }
    }

    @EventHandler
    fun onPlayerChangedWorldEvent(event: PlayerChangedWorldEvent) {
        processPlayerJoin(event.player)
    }

    /**
     * Runs on join and on world change: detaches the player from every bar and attaches them to
     * the bar of their current group only. The `!!` depends on reload having created a bar for
     * that group key.
     */
    private fun processPlayerJoin(player: Player) {
        val group = plugin.levelManager.worldGroup(player.world) ?: return

        bossBars.values.forEach { bossBar ->
            bossBar.removePlayer(player)
        }
        bossBars[group.key]!!.addPlayer(player)

        // Covers the current group and the groups returned by groupsSharingTo. A missing stored
        // level marks a player who has never been processed for that group.
        for(g in plugin.levelManager.groupsSharingTo(group.key) + group) {
            val key = getProcessKey(g.key, player)
            val new = key == null

            if(new && g.rewardNewPlayers)
                givePreviousRewards(g.key, listOf(player))

            if(!new && g.rewardOfflinePlayers)
                givePreviousRewards(g.key, listOf(player))

            // Written even when no rewards were given. If a player is stored at 3 and the group is
            // now at 5, the next call starts from 5 and levels 4 and 5 are not offered again.
            setProcessKey(g.key, player, g.currentLevel)
        }
    }

    @EventHandler
    fun onPlayerDeathEvent(event: PlayerDeathEvent) {
        if(!validatePlayer(event.player)) return

        val group = plugin.levelManager.worldGroup(event.entity.world) ?: return

        val xp = group.state.customXPSources.playerDeath
        // Any non-zero amount counts here, including a negative one. A negative amount also makes
        // addExperience refresh the world border.
        if(xp != 0.0) addExperience(event.player.world, xp)
    }

    @EventHandler
    fun onEntityDeathEvent(event: EntityDeathEvent) {
        // The type check comes first, so the cast on the next line only runs when the causing
        // entity is a player.
        if(event.damageSource.causingEntity?.type != EntityType.PLAYER) return
        if(!validatePlayer(event.damageSource.causingEntity as Player)) return

        val group = plugin.levelManager.worldGroup(event.entity.world) ?: return

        val xp = group.state.customXPSources.playerKill[event.entity.type]
        if(xp != null && xp > 0) addExperience(event.entity.world, xp)
    }

    /**
     * Runs at HIGH priority and skips cancelled breaks, so a break that another handler cancelled
     * earns nothing.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    fun onBlockBreakEvent(event: BlockBreakEvent) {
        if(!validatePlayer(event.player)) return

        val group = plugin.levelManager.worldGroup(event.player.world) ?: return

        // When enabled, any Silk Touch level on the main-hand item blocks mining XP entirely.
        if(group.state.customXPSources.mineIgnoresSilkTouch) {
            if(event.player.equipment.itemInMainHand.enchantments.keys.any { it == Enchantment.SILK_TOUCH }) {
                return
            }
        }

        val xp = group.state.customXPSources.playerMine[event.block.type]
        if(xp != null && xp > 0) addExperience(event.block.world, xp)
    }

    @EventHandler
    fun onPlayerPickupExperienceEvent(event: PlayerPickupExperienceEvent) {
        if(!validatePlayer(event.player)) return

        val group = plugin.levelManager.worldGroup(event.player.world) ?: return

        var xp = event.experienceOrb.experience.toDouble()
        // The orb value is scaled by the weight for its spawn reason, with 1.0 when none is set.
        // For example, a 7-point orb with a 0.5 weight adds 3.5.
        xp *= group.state.xpWeights[event.experienceOrb.spawnReason] ?: 1.0

        addExperience(event.experienceOrb.world, xp)
    }

    @EventHandler
    fun onPlayerAdvancementDoneEvent(event: PlayerAdvancementDoneEvent) {
        if(!validatePlayer(event.player)) return

        val group = plugin.levelManager.worldGroup(event.player.world) ?: return

        val key = event.advancement.key().toString()
        // The namespaced key string is looked up first, then the "DEFAULT" entry. Only a missing
        // value is skipped, so zero or negative amounts still pass through.
        val xp = group.state.customXPSources.playerAdvancement[key] ?:
        group.state.customXPSources.playerAdvancement["DEFAULT"]

        if(xp != null) addExperience(event.player.world, xp)
    }

    private fun validatePlayer(player: Player): Boolean {
        // Players in worlds outside any group never earn XP.
        val group = plugin.levelManager.worldGroup(player.world) ?: return false
        return plugin.levelManager.worldEnabled(player.world)
                && !group.gamemodeDenylist.contains(player.gameMode)
                && !player.hasPermission("worldlevels.earn.exempt")
    }

    /**
     * Old bars are emptied before being dropped so they stop showing on clients. Each new bar
     * starts titled "Level 1" until updateBossBar below overwrites its title and progress.
     */
    fun reload() {
        bossBars.values.forEach { it.removeAll() }
        bossBars.clear()
        for((group, data) in plugin.levelManager.groups) {
            bossBars[group] = plugin.server.createBossBar("Level 1", data.bossBar.color, data.bossBar.style)
            // Collects online players from every world of the group. World names with no loaded
            // world contribute nothing, and duplicates collapse through the set.
            val players = plugin.levelManager.groupWorlds(group)?.map { plugin.server.getWorld(it) }?.flatMap { it?.players ?: emptyList() }?.toSet() ?: emptySet()
            for(player in players)
                bossBars[group]!!.addPlayer(player)
        }

        plugin.levelManager.groups.keys.forEach { group ->
            updateBossBar(group)
            updateWorldBorder(group)
        }
    }

    /**
     * The border is refreshed here only when the new total is below the stored one. Raised levels
     * refresh it through levelUp. `force` is handed unchanged to the level manager.
     */
    fun setExperience(group: String, xp: Double, force: Boolean = false) {
        val previousXP = plugin.save.getXP(group)
        val result = plugin.levelManager.setXP(group, xp, force)
        updateBossBar(group)
        if(result.levelUp)
            levelUp(group, result)
        if(xp < previousXP)
            updateWorldBorder(group)
    }

    fun setExperience(world: World, xp: Double, force: Boolean = false) {
        val group = plugin.levelManager.worldGroup(world) ?: return
        setExperience(group.key, xp, force)
    }

    fun addExperience(group: String, xp: Double) {
        val result = plugin.levelManager.addXP(group, xp)
        updateBossBar(group)
        if(result.levelUp)
            levelUp(group, result)
        // Only negative amounts refresh the border here, since gains that change the level are
        // handled by levelUp.
        if(xp < 0.0)
            updateWorldBorder(group)
    }

    fun addExperience(world: World, xp: Double) {
        val group = plugin.levelManager.worldGroup(world) ?: return
        addExperience(group.key, xp)
    }

    private fun updateBossBar(group: String) {
        val data = plugin.levelManager.getGroup(group) ?: return
        val bossBar = bossBars[group] ?: return

        val message = plugin.messages.parsePlain(plugin.messages.data.bossBar, group = group)
        bossBar.setTitle(message)
        bossBar.progress = plugin.levelManager.getProgress(group)
        // A bar is shown only when it is enabled and progress has reached showThreshold.
        bossBar.isVisible = bossBar.progress >= data.bossBar.showThreshold && data.bossBar.enabled

        if(data.bossBar.inactiveHideDelay > 0.0) {
            bossBarHideTasks[group]?.cancel()

            // The delay is given in seconds and scheduled in ticks at 20 per second, so 2.5
            // becomes 50 ticks.
            bossBarHideTasks[group] = plugin.server.globalRegionScheduler.runDelayed(plugin, {
                bossBar.isVisible = false
                bossBarHideTasks.remove(group)
            }, (20 * data.bossBar.inactiveHideDelay).toLong())
        }
    }

    fun getProcessKey(group: String, player: Player): Int? {
        // The level is stored per group in the player's persistent data under the plugin's
        // namespace. getProcessKey, setProcessKey and removeProcessKey all build the same key.
        val processKey = NamespacedKey(plugin, "group.$group.level")
        return player.persistentDataContainer[processKey, PersistentDataType.INTEGER]
    }

    private fun setProcessKey(group: String, player: Player, value: Int) {
        val processKey = NamespacedKey(plugin, "group.$group.level")
        player.persistentDataContainer.set(processKey, PersistentDataType.INTEGER, value)
    }

    fun removeProcessKey(group: String, player: Player) {
        val processKey = NamespacedKey(plugin, "group.$group.level")
        player.persistentDataContainer.remove(processKey)
    }

    private fun givePreviousRewards(group: String, players: Iterable<Player>) {
        val data = plugin.levelManager.getGroup(group) ?: return
        val rewards = plugin.levelManager.getPreviousRewards(group).entries.toList()
        for(player in players) {
            // only rewards for levels above the one last recorded for this player
            rewards
                .filter { it.key > (getProcessKey(group, player) ?: 0) }
                .forEach { entry ->
                    val reward = entry.value
                    for(item in reward.items) {
                        val stack = ItemStack.of(item.key, item.value)
                        // Items drop one block above the player with no pickup delay, so they can
                        // be collected at once.
                        val entity = player.world.dropItem(player.location.add(Vector(0, 1, 0)), stack)
                        entity.pickupDelay = 0
                    }
                    for(perm in reward.permissions) {
                        // Permissions and groups the player already holds are skipped. With no
                        // Vault permission provider, nothing is granted.
                        if(plugin.vaultPermissions?.has(player, perm) == true) continue
                        plugin.vaultPermissions?.playerAdd(null, player, perm)
                    }
                    for(g in reward.groups) {
                        if(plugin.vaultPermissions?.playerInGroup(player, g) == true) continue
                        plugin.vaultPermissions?.playerAddGroup(null, player, g)
                    }

                    val balance = plugin.vaultEconomy?.getBalance(player) ?: 0.0
                    // applyTo returns the new balance and only the difference is moved. From 100,
                    // a result of 150 deposits 50 and a result of 80 withdraws 20. With no economy
                    // provider the balance reads as 0 and both calls do nothing.
                    val newBalance = reward.currency.applyTo(balance)
                    val change = newBalance - balance

                    if(change >= 0) plugin.vaultEconomy?.depositPlayer(player, abs(change))
                    else plugin.vaultEconomy?.withdrawPlayer(player, abs(change))
                }

            setProcessKey(group, player, data.currentLevel)
        }
    }

    private fun runCommands(commands: List<String>) {
        for(command in commands)
            // Commands run as the console, one after another in list order.
            plugin.server.dispatchCommand(plugin.server.consoleSender, command)
    }

    private fun updateWorldBorder(group: String) {
        val data = plugin.levelManager.getGroup(group) ?: return
        val worlds = plugin.levelManager.groupWorlds(group) ?: emptySet()
        for(w in worlds) {
            val world = plugin.server.getWorld(w)

            if(data.state.worldBorder.radius != null)
                // The configured radius is doubled because the border size is a diameter, and the
                // size change is given 1 second. A null radius or center leaves that property
                // unchanged.
                world?.worldBorder?.setSize(data.state.worldBorder.radius!! * 2.0, 1)

            if(data.state.worldBorder.center != null)
                world?.worldBorder?.setCenter(data.state.worldBorder.center!!.x, data.state.worldBorder.center!!.z)
        }
    }

    private fun showTitles(group: String, titles: List<TitleData>, index: Int = 0) {
        val data = plugin.levelManager.getGroup(group) ?: return

        // A group whose worlds is null stands for every loaded world on the server.
        val sharedGroups = plugin.levelManager.sharingToGroups(group) + data
        val sharedWorlds = sharedGroups
            .flatMap { it.worlds ?: plugin.server.worlds.map { w -> w.name } }
            .toSet()

        val title = if(titles[index].title != null) plugin.messages.parse(titles[index].title!!, group = group) else Component.empty()
        val subtitle = if(titles[index].subtitle != null) plugin.messages.parse(titles[index].subtitle!!, group = group) else Component.empty()
        val adventureTitle = Title.title(title, subtitle)
        for(w in sharedWorlds)
            plugin.server.getWorld(w)?.showTitle(adventureTitle)

        // Titles play one after another. Each call shows titles[index] and schedules the next
        // index after the delay that ticks() gives for the title's times, or 0 when it has none.
        // Callers must pass a non-empty list.
        if(index < titles.size - 1) {
            plugin.server.globalRegionScheduler.runDelayed(plugin, {
                showTitles(group, titles, index + 1)
            }, (adventureTitle.times()?.let { ticks(it) } ?: 0L))
        }
    }

    private fun levelUp(group: String, result: ApplyResult) {
        val data = plugin.levelManager.getGroup(group) ?: return

        val sharedGroups = plugin.levelManager.sharingToGroups(group) + data
        val sharedWorlds = sharedGroups
            .flatMap { it.worlds ?: plugin.server.worlds.map { w -> w.name } }
            .toSet()
        // Only players standing in the shared worlds at level-up time receive rewards. Others are
        // handled through processPlayerJoin when they next enter.
        val onlinePlayers = plugin.server.worlds
            .filter { it.name in sharedWorlds }
            .flatMap { it.players }
            .toSet()

        if(data.doLevelUpChat) {
            val msg = plugin.messages.parse(plugin.messages.data.levelUpChat, true, group)
            for(w in sharedWorlds)
                plugin.server.getWorld(w)?.sendMessage(msg)
        }

        var initialDelay = 1L
        if(data.doLevelUpTitle) {
            val title = plugin.messages.parse(plugin.messages.data.levelUpTitle, group = group)
            val subtitle = plugin.messages.parse(plugin.messages.data.levelUpSubtitle, group = group)
            val adventureTitle = Title.title(title, subtitle)
            // The title is not shown under test, but initialDelay below is still derived from it,
            // so queued titles keep the same timing.
            if(!Env.isTest()) {
                for(w in sharedWorlds)
                    plugin.server.getWorld(w)?.showTitle(adventureTitle)
            }
            initialDelay = adventureTitle.times()?.let { ticks(it) } ?: 0L
        }

        updateWorldBorder(group)
        // Titles and commands are gathered from every intermediate state in result, so a jump over
        // several levels plays and runs all of them in order.
        val titles = result.intermediateStates.flatMap { it.titles }
        if(titles.isNotEmpty())
            plugin.server.globalRegionScheduler.runDelayed(plugin, { showTitles(group, titles) }, initialDelay)

        val commands = result.intermediateStates.flatMap { it.commands }
        runCommands(commands)

        // Runs last, after border, titles and commands, and uses the group's current level as the
        // new stored marker for each player.
        givePreviousRewards(group, onlinePlayers)
    }
}
