/*
 * Describes one adjustment to a base value as an optional addition and an optional multiplier,
 * either of which may be null.
 */
package com.ixrarex.worldlevels.config

import io.github.smiley4.schemakenerator.core.annotations.Description

data class ProceduralStep(
    @Description("Amount of to add to the base value. This can be negative.")
    val add: Double? = null,
    @Description("Amount to multiply the base value. This can be a decimal to simulate division.")
    val mult: Double? = null
)
