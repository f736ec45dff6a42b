package com.ixrarex.worldlevels.config

import org.bukkit.Material
import org.bukkit.entity.EntityType

/**
 * All possible custom XP sources
 */
data class CustomXPSources(
    val playerMine: MutableMap<Material, Double>,
    val playerKill: MutableMap<EntityType, Double>,
    val playerAdvancement: MutableMap<String, Double>,
    val playerDeath: Double,
    val mineIgnoresSilkTouch: Boolean,
)
