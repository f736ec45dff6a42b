package com.ixrarex.worldlevels.config

import org.bukkit.boss.BarColor
import org.bukkit.boss.BarStyle

/**
 * Typed boss bar configuration.
 */
data class BossBarConfig(
    val enabled: Boolean,
    val showThreshold: Double,
    val inactiveHideDelay: Double,
    val color: BarColor,
    val style: BarStyle,
)
