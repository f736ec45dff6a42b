/*
 * Describes the optional custom XP source settings as written in the config file. Its annotations
 * document each key and limit the mine and kill map keys to material or entity type names, plus
 * DEFAULT. Every property is nullable and defaults to null, so a key left out of the file stays
 * distinct from one given an explicit value.
 */
package com.ixrarex.worldlevels.config

import io.github.smiley4.schemakenerator.core.annotations.Description

data class CustomXPSourceData(
    @Description("Whether to ignore when a block is mined with silk touch.")
    val mineIgnoresSilkTouch: Boolean? = null,
    @Description("XP to reward for mining a block. Defaults to 0 for every block type. Find a list of possible keys here: https://jd.papermc.io/paper/org/bukkit/Material.html#enum-constant-summary")
    @PropertyNamesRef("https://schemas.example/craft-schemas/latest/Material.json")
    @PropertyNamesOf("DEFAULT")
    val playerMine: Map<String, Double>? = null,
    @Description("XP to reward when a player kills an entity. Defaults to 0 for every entity type. Find a list of possible keys here: https://jd.papermc.io/paper/org/bukkit/entity/EntityType.html#enum-constant-summary")
    @PropertyNamesRef("https://schemas.example/craft-schemas/latest/EntityType.json")
    @PropertyNamesOf("DEFAULT")
    val playerKill: Map<String, Double>? = null,
    @Description("XP to reward for achieving an advancement. You may use DEFAULT here, but it is not recommended.")
    val playerAdvancement: Map<String, Double>? = null,
    @Description("XP to give/take when a player dies")
    val playerDeath: Double? = null,
)
