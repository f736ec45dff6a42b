/*
 * Wraps a single XP value, as a Double, in an immutable data class.
 */
package com.ixrarex.worldlevels.config

data class GroupSave(
        val xp: Double
)
