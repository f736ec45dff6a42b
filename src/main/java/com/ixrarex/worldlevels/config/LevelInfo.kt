/*
 * Describes one level by its thresholds, relative XP, LevelData and an integer range pair.
 */
package com.ixrarex.worldlevels.config

data class LevelInfo(
    val level: Int,
    val xpThreshold: Double,
    val totalXPThreshold: Double,
    val relativeXP: Double,
    var nextXPThreshold: Double? = null,
    val data: LevelData,
    val range: Pair<Int, Int>,
)
