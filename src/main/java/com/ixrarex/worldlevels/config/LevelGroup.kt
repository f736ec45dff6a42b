/*
 * Pairs a level group's fixed settings, such as worlds, levels keyed by string and XP weights per
 * orb spawn reason, with var fields for its current level, thresholds and state that callers
 * change in place.
 */
package com.ixrarex.worldlevels.config

import org.bukkit.GameMode
import org.bukkit.entity.ExperienceOrb

/**
 * currentXP is a function, so each call yields a fresh value rather than a stored one.
 */
data class LevelGroup(
    val key: String,
    val name: String,
    val worlds: Set<String>? = null,
    val levels: Map<String, LevelData>,
    val rewardOtherGroups: List<String>? = null,
    val bossBar: BossBarConfig,
    val doLevelUpTitle: Boolean,
    val doLevelUpChat: Boolean,
    val doPortalDenyChat: Boolean,
    val gamemodeDenylist: List<GameMode>,
    val allowDeleveling: Boolean,
    val rewardOfflinePlayers: Boolean,
    val rewardNewPlayers: Boolean,
    val xpWeights: Map<ExperienceOrb.SpawnReason, Double>,
    val customXPSources: CustomXPSources,
    var currentXP: () -> Double,
    var currentLevel: Int,
    var relativeXP: Double,
    var xpThreshold: Double,
    var nextXPThreshold: Double? = null,
    var state: LevelState,
)
