/*
 * Bundles reward groups, permissions, item amounts per Material and a currency step.
 */
package com.ixrarex.worldlevels.config

import org.bukkit.Material

data class Rewards(
    val groups: Set<String>,
    val permissions: Set<String>,
    val items: Map<Material, Int>,
    val currency: ProceduralStep
)
