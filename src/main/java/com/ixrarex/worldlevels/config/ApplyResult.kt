package com.ixrarex.worldlevels.config

/**
 * @property levelUp        true when the player's level increased
 * @property intermediateStates  The [LevelState]s the player passed through.
 */
data class ApplyResult(
    val levelUp: Boolean,
    val intermediateStates: List<LevelState>,
)
