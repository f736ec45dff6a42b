/*
 * Holds one mutable bundle of settings: flags, XP weights keyed by experience-orb spawn reason,
 * boolean maps keyed by material, and string sets, lists and nested config values.
 */
package com.ixrarex.worldlevels.config

import org.bukkit.Material
import org.bukkit.entity.ExperienceOrb

/**
 * As a data class, equality and copy cover every field, but copy is shallow, so the copies share
 * the same maps, sets and lists.
 */
data class LevelState (
    var allowDeleveling: Boolean,
    var xpWeights: Map<ExperienceOrb.SpawnReason, Double>,
    var customXPSources: CustomXPSources,
    var allowNether: Boolean,
    var allowEnd: Boolean,
    var worldBorder: WorldBorder,
    var crafting: Map<Material, Boolean>,
    var mining: Map<Material, Boolean>,
    var placing: Map<Material, Boolean>,
    var permissions: Set<String>,
    var groups: Set<String>,
    var currency: ProceduralStep,
    var items: Map<Material, Int>,
    var commands: List<String>,
    var titles: List<TitleData>
)
