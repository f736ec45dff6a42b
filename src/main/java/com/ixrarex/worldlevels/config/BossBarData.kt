/*
 * Holds boss bar settings as plain values, each annotated for schema generation. Color and style
 * stay strings here, unlike the typed BarColor and BarStyle in BossBarConfig.
 */
package com.ixrarex.worldlevels.config

import io.github.smiley4.schemakenerator.core.annotations.Description
import io.github.smiley4.schemakenerator.core.annotations.Min

/**
 * Both Double settings have a minimum of zero; Ref is used without an import, so it resolves
 * within this package.
 */
data class BossBarData(
    @Description("Whether to enable the boss bar or not.")
    val enabled: Boolean,

    @Description("Percentage threshold before the boss bar should be shown. 0.0 = always shown")
    @Min(0)
    val showThreshold: Double,

    @Description("Delay in seconds to hide the boss bar after it becomes inactive. 0.0 = never hide")
    @Min(0)
    val inactiveHideDelay: Double,

    @Description("Boss bar color")
    @Ref("https://schemas.example/craft-schemas/latest/BarColor.json")
    val color: String,

    @Description("Boss bar style")
    @Ref("https://schemas.example/craft-schemas/latest/BarStyle.json")
    val style: String,
)
