/*
 * Holds one level's optional world-border settings: a fixed radius, a step from the previous
 * level's radius, and a centre, each of which may be null.
 */
package com.ixrarex.worldlevels.config

import io.github.smiley4.schemakenerator.core.annotations.Description

data class WorldBorderData(
    @Description("World border radius from this level on (the border's size is twice the radius).")
    val radius: Double? = null,
    @Description("Step applied to the previous radius on each level when `radius` isn't defined for it. Specify 'add', 'mult', or both.")
    val radiusStep: ProceduralStep? = null,
    @Description("Center of the world border.")
    val center: Pos2? = null,
)
