package com.ixrarex.worldlevels.config

import com.ixrarex.worldlevels.WorldLevels
import org.bukkit.GameMode
import org.bukkit.Material
import org.bukkit.World
import org.bukkit.boss.BarColor
import org.bukkit.boss.BarStyle
import org.bukkit.entity.EntityType
import org.bukkit.entity.ExperienceOrb

/**
 * Responsible to keep the data organized.
 */
class LevelManager(private val plugin: WorldLevels) {

    /**
     * A map of all level groups to be accessed directly by their name.
     */
    val groups = mutableMapOf<String, LevelGroup>()

    /**
     * The groups map is declared above this block so it already exists when reload() runs during
     * construction; moving it below would leave it uninitialized here.
     */
    init {
        reload()
    }

    /**
     * The level configuration data.
     */
    val configData: ConfigData
        get() = plugin.config.dataFile.data

    /**
     * (Re)initializes all level groups.
     *
     * You don't need to call this if worlds or the save file have been modified while the plugin
     * was running.
     */
    fun init() {
        groups.clear()
        // Insertion order of the config is kept, and worldGroup() returns the first matching
        // group, so that order decides which group owns a world listed more than once.
        for ((group, groupData) in configData.groups) {
            val name = groupData.name ?: group
            val worlds = groupData.worlds?.toSet()
            val levels = groupData.levels
            val state = defaultLevelState()
            // Each per-group option falls back to the global config value when the group leaves it
            // unset.
            val bossBar = groupData.bossBar?.toBukkitMaps() ?: configData.bossBar.toBukkitMaps()
            val doLevelUpTitle = groupData.doLevelUpTitle ?: configData.doLevelUpTitle
            val doLevelUpChat = groupData.doLevelUpChat ?: configData.doLevelUpChat
            val doPortalDenyChat = groupData.doPortalDenyChat ?: configData.doPortalDenyChat
            val gamemodeDenylist = groupData.gamemodeDenylist?.toGamemodeList()
                    ?: configData.gamemodeDenylist.toGamemodeList()
            val allowDeleveling = groupData.allowDeleveling ?: configData.allowDeleveling
            val rewardOfflinePlayers = groupData.rewardOfflinePlayers ?: configData.rewardOfflinePlayers
            val rewardNewPlayers = groupData.rewardNewPlayers ?: configData.rewardNewPlayers
            val rewardOtherGroups = groupData.rewardOtherGroups
            val xpWeights = groupData.xpWeights?.weightsToBukkitMap() ?: configData.xpWeights.weightsToBukkitMap()
            val customXPSources = groupData.customXPSources?.toBukkitMaps() ?: configData.customXPSources.toBukkitMaps()

            // Level 1 with zero relative XP and zero thresholds are placeholders until applyXP()
            // fills the real values.
            groups[group] = LevelGroup(
                group,
                name,
                worlds,
                levels,
                rewardOtherGroups,
                bossBar,
                doLevelUpTitle,
                doLevelUpChat,
                doPortalDenyChat,
                gamemodeDenylist,
                allowDeleveling,
                rewardOfflinePlayers,
                rewardNewPlayers,
                xpWeights,
                customXPSources,
                { plugin.save.getXP(group) },
                1,
                0.0,
                0.0,
                state = state
            )
        }
    }

    /**
     * Reloads all data (level and save data).
     *
     * Call this if you have modified the data file.
     */
    fun reload() {
        init()
        // Must run after init(), because applyAll() only iterates the groups init() has just
        // rebuilt.
        applyAll()
    }

    /**
     * Returns a default level state (level 1 with no XP) to be directly modified later.
     */
    private fun defaultLevelState(): LevelState {
        val allowNether = plugin.server.allowNether
        val allowEnd = plugin.server.allowEnd
        return LevelState(
            configData.allowDeleveling,
            configData.xpWeights.weightsToBukkitMap(),
            configData.customXPSources.toBukkitMaps(),
            allowNether,
            allowEnd,
            WorldBorder(),
            emptyMap(),
            emptyMap(),
            emptyMap(),
            emptySet(),
            emptySet(),
            ProceduralStep(),
            emptyMap(),
            emptyList(),
            emptyList()
        )
    }

    /**
     * Sets the XP of a given level group. Losing levels is prevented unless the group's
     * `allowDeleveling` option allows it or `force` is set.
     *
     * @param group the level group
     * @param xp the new XP (absolute value)
     * @param force whether the player is being forced to be demoted (and lose rewards)
     * @return whether the new XP causes a level up
     */
    fun setXP(group: String, xp: Double, force: Boolean = false): ApplyResult {
        // The group must exist; an unknown name throws a NullPointerException.
        val groupData = groups[group]!!
        var newXP = xp.coerceAtLeast(0.0)
        // offset the new XP if deleveling is prohibited
        if (xp < plugin.save.getXP(group) && !groupData.state.allowDeleveling && !force) {
            val info = levelIter(group).lastOrNull()
            val minXP = info?.totalXPThreshold ?: 0.0
            // Floors at the total XP of the level already reached, so progress inside that level
            // can be lost but the level cannot. With thresholds of 100 each and 250 XP saved
            // (level 2, total 200), setting 120 stores 200.
            newXP = newXP.coerceAtLeast(minXP)
        }

        // Saved before applying; applyXP gets newXP explicitly, so it does not depend on the save
        // being read back.
        plugin.save.setXP(group, newXP)
        return applyXP(group, newXP)
    }

    /**
     * Adds some XP to a given level group.
     *
     * @param group the level group
     * @param xp the relative XP amount to add (can be negative)
     * @return whether the new XP causes a level up
     */
    fun addXP(group: String, xp: Double): ApplyResult {
        val groupData = groups[group]!!
        val currentXP = groupData.currentXP()
        // A negative amount goes through the same deleveling floor as setXP().
        return setXP(group, currentXP + xp)
    }

    /**
     * @return the worlds that belong to a group, or `null` if it does not exist
     */
    fun groupWorlds(group: String): Set<String>? {
        val groupData = groups[group] ?: return null
        // A null world list means every loaded server world, minus the denylist.
        return (groupData.worlds ?: plugin.server.worlds.map(World::getName))
            .filter { it !in plugin.config.worldDenylist }
            .toSet()
    }

    /**
     * @param group the level group's name
     * @return the level group or `null` if it does not exist
     */
    fun getGroup(group: String): LevelGroup? {
        return groups[group]
    }

    /**
     * @param group the level group's name
     * @return the groups which got their `rewardOtherGroups` option referencing `group`
     */
    fun groupsSharingTo(group: String): Set<LevelGroup> {
        val groupsSharing = mutableSetOf<LevelGroup>()
        for ((groupName, groupData) in groups) {
            if (groupData.rewardOtherGroups?.contains(group) == true)
                groupsSharing.add(groupData)
        }
        return groupsSharing
    }

    /**
     * @param group the level group's name
     * @return the groups referenced in `group`'s `rewardOtherGroups` option
     */
    fun sharingToGroups(group: String): Set<LevelGroup> {
        val groupData = groups[group]
        // Every name in rewardOtherGroups must be a configured group key, or this throws a
        // NullPointerException.
        return groupData?.rewardOtherGroups?.map { groups[it]!! }?.toSet() ?: emptySet()
    }

    /**
     * @param world the world
     * @return whether the world's level group is enabled
     */
    fun worldEnabled(world: World): Boolean {
        if (world.name in configData.worldDenylist)
            return false
        return worldGroup(world) != null
    }

    /**
     * Gets the level group of a given world.
     *
     * @param world the world.
     * @return the level group the world is into
     */
    fun worldGroup(world: World): LevelGroup? {
        if (world.name in configData.worldDenylist)
            return null
        for (group in groups.values) {
            // A group with no world list matches every world.
            if (group.worlds == null || group.worlds!!.any { it == world.name }) {
                return group
            }
        }
        return null
    }

    /**
     * Fills each group's current level, level state, relative XP, XP threshold, and next XP threshold.
     *
     * @return the result of applying the XP of each group
     */
    fun applyAll(): List<ApplyResult> {
        val levelUps = mutableListOf<ApplyResult>()
        // recompute each group's level and state
        for ((group, groupData) in groups) {
            levelUps.add(applyXP(group))
        }
        return levelUps
    }

    /**
     * Fills a group's current level, level state, relative XP, XP threshold, and next XP threshold.
     *
     * @param xp the XP to apply to the player
     * @return whether a level up happened, along with the states of the newly reached levels
     */
    fun applyXP(group: String, xp: Double? = null): ApplyResult {
        val groupData = groups[group]!!
        val totalXP = xp ?: groupData.currentXP()
        // Read before any change so a level-up can be detected by comparison.
        val previousLevel = groupData.currentLevel

        // rebuild player data from scratch
        val newState = defaultLevelState()
        val intermediateStates = mutableListOf<LevelState>()

        // add each level's data to the player's state
        for (levelInfo in levelIter(group, totalXP)) {
            // Unset values keep what an earlier level set, so nether, end, border, weights and
            // deleveling carry forward.
            newState.allowNether = levelInfo.data.allowNether ?: newState.allowNether
            newState.allowEnd = levelInfo.data.allowEnd ?: newState.allowEnd

            // apply level's world border
            levelInfo.data.worldBorder?.let { dataBorder ->
                val worldBorder = newState.worldBorder
                worldBorder.center = dataBorder.center ?: worldBorder.center

                // apply radiusStep differently on first level
                if (levelInfo.level == levelInfo.range.first) {
                    if (dataBorder.radius != null)
                        worldBorder.radius = dataBorder.radius
                    else if (worldBorder.radius != null && dataBorder.radiusStep != null)
                        worldBorder.radius = dataBorder.radiusStep.applyTo(worldBorder.radius!!)
                }
                // apply from level range otherwise
                else {
                    if (dataBorder.radius != null && dataBorder.radiusStep == null)
                        worldBorder.radius = dataBorder.radius
                    else if (worldBorder.radius != null && dataBorder.radiusStep != null)
                        worldBorder.radius = dataBorder.radiusStep.applyTo(worldBorder.radius!!)
                }
            }

            newState.customXPSources = levelInfo.data.customXPSources?.toBukkitMaps() ?: groupData.customXPSources
            newState.xpWeights = levelInfo.data.xpWeights?.weightsToBukkitMap() ?: groupData.xpWeights
            newState.allowDeleveling = levelInfo.data.allowDeleveling ?: groupData.allowDeleveling

            // Reward fields hold only the last reached level's values; unset ones are emptied
            // rather than inherited.
            newState.items = levelInfo.data.items?.itemToBukkitMap() ?: emptyMap()
            newState.commands = levelInfo.data.commands ?: emptyList()
            newState.permissions = levelInfo.data.permissions ?: emptySet()
            newState.groups = levelInfo.data.groups ?: emptySet()
            newState.currency = levelInfo.data.currency ?: ProceduralStep()
            newState.titles = levelInfo.data.titles ?: emptyList()

            newState.crafting = levelInfo.data.crafting?.materialToBool() ?: emptyMap()
            newState.mining = levelInfo.data.mining?.materialToBool() ?: emptyMap()
            newState.placing = levelInfo.data.placing?.materialToBool() ?: emptyMap()

            // add level to the intermediate levels in case a level-up is detected
            if (levelInfo.level > previousLevel)
                // copy() is shallow, so the border is copied too; otherwise later levels would
                // change the stored intermediate states.
                intermediateStates.add(newState.copy(worldBorder = newState.worldBorder.copy()))
        }

        // the last level reached with this XP
        val newLevel = levelIter(group, totalXP).lastOrNull()

        // stop now if the XP is too low
        if (newLevel == null) {
            return ApplyResult(false, intermediateStates)
        }

        groupData.state = newState
        groupData.currentLevel = newLevel.level
        groupData.relativeXP = newLevel.relativeXP
        groupData.xpThreshold = newLevel.xpThreshold
        groupData.nextXPThreshold = newLevel.nextXPThreshold
        // Counts as a level-up only if strictly above the level before this call.
        return ApplyResult(newLevel.level > previousLevel, intermediateStates)
    }

    /**
     * Returns a map of all rewards of previous levels from a first level (included).
     *
     * Used to avoid persistent data in tracking given rewards.
     *
     * @param group the level group
     * @param since the first level to return (default is the first one)
     * @return a map of rewards for each previous level (including `since`)
     */
    fun getPreviousRewards(group: String, since: Int? = null): Map<Int, Rewards> {
        val items = mutableMapOf<Int, Rewards>()
        for (info in levelIter(group)) {
            // since is inclusive; only levels reached with the current XP are returned.
            if (since != null && info.level < since)
                continue
            val itemMap = info.data.items?.itemToBukkitMap() ?: emptyMap()
            val sharedGroups = info.data.groups ?: emptySet()
            val permissions = info.data.permissions ?: emptySet()
            val step = info.data.currency ?: ProceduralStep()
            items[info.level] = Rewards(sharedGroups, permissions, itemMap, step)
        }
        return items
    }

    /**
     * @return the progress of the player group to the next level
     */
    fun getProgress(group: String): Double {
        val info = levelIter(group).lastOrNull() ?: return 0.0
        // The last level has no next threshold, so it counts as full progress. With 50 relative XP
        // and a next threshold of 100, progress is 0.5.
        val nextXPThreshold = info.nextXPThreshold ?: return 1.0
        return Math.clamp(info.relativeXP / nextXPThreshold, 0.0, 1.0)
    }

    /**
     * Creates a sequence of each level, until the given XP (or the group's current XP if nothing
     * is specified) is reached.
     *
     * The `nextXPThreshold` variable (in [LevelInfo]) stays unset on the last level of the group.
     *
     * @param group the group to iterate through
     * @param xp the XP of the player
     * @return a sequence containing every level until the last reached
     */
    private fun levelIter(group: String, xp: Double? = null) = sequence {
        val groupData = groups[group]!!
        var xpToApply = xp ?: groupData.currentXP()
        var xpThreshold = 0.0
        var totalXPThreshold = 0.0
        var lastLevelInfo: LevelInfo? = null

        // add each level's XP until the XP of the player is reached
        for ((levelRange, levelData) in groupData.levels) {
            val (rangeStart, rangeEnd) = parseLevelRange(levelRange)
            // The first level of a range uses its fixed xp, or else steps from the previous
            // range's threshold. If both xp and xpStep are unset, this throws.
            xpThreshold = levelData.xp ?: levelData.xpStep!!.applyTo(xpThreshold)
            totalXPThreshold += xpThreshold

            for (level in rangeStart..rangeEnd) {
                if (level > rangeStart) {
                    // Later levels repeat xp only when there is no step; with a step they compound
                    // from the previous threshold.
                    xpThreshold = levelData.xp?.takeIf { levelData.xpStep == null } ?: levelData.xpStep!!.applyTo(xpThreshold)
                    totalXPThreshold += xpThreshold
                }

                // update the next XP required, then hand out the previous level
                lastLevelInfo?.nextXPThreshold = xpThreshold
                if (lastLevelInfo != null)
                    yield(lastLevelInfo)

                // if the next level is unreachable, stop the iteration right here
                if (xpThreshold > xpToApply)
                    return@sequence
                // Every level, including the first, costs its threshold. With three levels of 100
                // and 250 XP, levels 1 and 2 are reached with 50 left over, and level 3 is not
                // reached.
                xpToApply -= xpThreshold

                // relativeXP is what remains after paying this level's threshold.
                lastLevelInfo = LevelInfo(level, xpThreshold, totalXPThreshold, xpToApply, data = levelData, range = rangeStart to rangeEnd)
            }
        }

        // the last level of the group has been reached
        if (lastLevelInfo != null)
            // Only reached when every level was paid for, so this info keeps nextXPThreshold null.
            yield(lastLevelInfo)
    }
}

/**
 * Multiplies first, then adds. With base 100, mult 1.5 and add 10, the result is 160; with neither
 * set, the base is returned unchanged.
 */
fun ProceduralStep.applyTo(baseValue: Double): Double {
    var newValue = baseValue
    if (this.mult != null) { newValue *= this.mult }
    if (this.add != null) { newValue += this.add }
    return newValue
}
fun Map<String, Int>.itemToBukkitMap(): Map<Material, Int> {
    val output: MutableMap<Material, Int> = mutableMapOf()
    this.forEach { (item, value) ->
        output[Material.valueOf(item)] = value
    }
    return output.toMap()
}
// The "DEFAULT" key sets the value for every entry not listed explicitly
fun Map<String, Double>.weightsToBukkitMap(): Map<ExperienceOrb.SpawnReason, Double> {
    val output: MutableMap<ExperienceOrb.SpawnReason, Double> = mutableMapOf()
    val default = this["DEFAULT"] ?: 1.0
    // Every reason gets a weight, 1.0 unless DEFAULT says otherwise, so lookups never miss.
    ExperienceOrb.SpawnReason.entries.forEach { reason -> output[reason] = default }
    this.filterNot { it.key == "DEFAULT" }.forEach { (reason, value) ->
        output[ExperienceOrb.SpawnReason.valueOf(reason)] = value
    }

    return output.toMap()
}
fun Map<String, Boolean>.materialToBool(): Map<Material, Boolean> {
    val output: MutableMap<Material, Boolean> = mutableMapOf()
    val default = this["DEFAULT"] ?: true
    // Every material is allowed unless DEFAULT or an explicit entry says false.
    Material.entries.forEach { material -> output[material] = default }
    this.filterNot { it.key == "DEFAULT" }.forEach { (material, bool) ->
        output[Material.valueOf(material)] = bool
    }

    return output.toMap()
}

fun CustomXPSourceData.toBukkitMaps(): CustomXPSources {
    val finalMine: MutableMap<Material, Double> = mutableMapOf()
    // Unlisted blocks and entities give 0.0 XP unless DEFAULT is set.
    val defaultMine = this.playerMine?.get("DEFAULT") ?: 0.0
    Material.entries.forEach { material -> finalMine[material] = defaultMine }
    (this.playerMine ?: mapOf()).filterNot { it.key == "DEFAULT" }.forEach { (key, value) ->
        finalMine[Material.valueOf(key)] = value
    }

    val finalKill: MutableMap<EntityType, Double> = mutableMapOf()
    val defaultKill = this.playerKill?.get("DEFAULT") ?: 0.0
    EntityType.entries.forEach { type -> finalKill[type] = defaultKill }
    (this.playerKill ?: mapOf()).filterNot { it.key == "DEFAULT" }.forEach { (key, value) ->
        finalKill[EntityType.valueOf(key)] = value
    }

    return CustomXPSources(
        playerMine = finalMine,
        playerKill = finalKill,
        playerAdvancement = (this.playerAdvancement ?: mapOf()).toMutableMap(),
        playerDeath = this.playerDeath ?: 0.0,
        mineIgnoresSilkTouch = this.mineIgnoresSilkTouch ?: true
    )
}
fun BossBarData.toBukkitMaps(): BossBarConfig {
    return BossBarConfig(
        enabled = this.enabled,
        showThreshold = this.showThreshold,
        inactiveHideDelay = this.inactiveHideDelay,
        color = BarColor.valueOf(this.color),
        style = BarStyle.valueOf(this.style)
    )
}

fun List<String>.toGamemodeList(): List<GameMode> {
    // Names are matched case-sensitively against GameMode constants; an unknown one throws.
    return this.map { GameMode.valueOf(it) }
}
