/*
 * Holds mutable border settings, an optional radius and an optional center position.
 */
package com.ixrarex.worldlevels.config

data class WorldBorder(var radius: Double? = null, var center: Pos2? = null)
