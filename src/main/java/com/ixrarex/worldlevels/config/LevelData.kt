/*
 * Holds the settings for a single level as a Kotlin data class whose only behaviour is the
 * generated equals, hashCode, copy and component methods. The Description texts come from the
 * schemakenerator annotations and, together with the property-name annotations, describe each
 * key's meaning and allowed names to the schema generator.
 */
package com.ixrarex.worldlevels.config

import io.github.smiley4.schemakenerator.core.annotations.Description

/**
 * Every property is nullable and defaults to null, so a level entry may leave out any key and that
 * key stays null. This class does not merge, fill in or check values. The map fields are keyed by
 * plain name strings rather than enums, holding Int item counts, Double XP weights and Boolean
 * allow flags. For xpWeights, crafting, placing and mining, the extra DEFAULT name is listed as an
 * accepted key next to the referenced name lists.
 */
data class LevelData(
    @Description("XP required for to gain this level.") val xp: Double? = null,
    @Description("XP step method when `xp` isn't manually defined. " +
            "Specify 'add', 'mult', or both.") val xpStep: ProceduralStep? = null,
    @Description("Whether to enable nether access or not.") val allowNether: Boolean? = null,
    @Description("Whether to enable end access or not.") val allowEnd: Boolean? = null,
    @Description("World border for this level.") val worldBorder: WorldBorderData? = null,
    @Description("Items to reward for this level.") @PropertyNamesRef(ref = "https://schemas.example/craft-schemas/latest/Material.json") val items: Map<String, Int>? = null,
    @Description("Commands to run on level up. " +
            "USE CAREFULLY, THESE ARE RAN BY THE SERVER.") val commands: List<String>? = null,
    @Description("Permissions to award to all players for this level. This is one-way only, permissions will not be taken away upon deleveling.") val permissions: Set<String>? = null,
    @Description("Groups to award to all players for this level. This is one-way only, groups will not be taken away upon deleveling.") val groups: Set<String>? = null,
    @Description("Currency to award to all players for this level. Specify 'add', 'mult', or both.") val currency: ProceduralStep? = null,
    @Description("Titles to display in sequence when this level is achieved.") val titles: List<TitleData>? = null,
    @Description("Allow level to go down if the world loses enough XP.") val allowDeleveling: Boolean? = null,

    @Description("Level-specific override for custom XP sources.") val customXPSources: CustomXPSourceData? = null,
    @Description("Level-specific override for XP weights for each source of vanilla XP.") @PropertyNamesRef(ref = "https://schemas.example/craft-schemas/latest/ExperienceOrb.SpawnReason.json") @PropertyNamesOf(items = ["DEFAULT"])
    val xpWeights: Map<String, Double>? = null,

    @Description("Map of items to prevent/allow crafting of. Crafting for all items is enabled by default.") @PropertyNamesRef(ref = "https://schemas.example/craft-schemas/latest/Material.json") @PropertyNamesOf(items = ["DEFAULT"])
    val crafting: Map<String, Boolean>? = null,
    @Description("Map of blocks to prevent/allow placing of. Placing for all blocks is enabled by default.") @PropertyNamesRef(ref = "https://schemas.example/craft-schemas/latest/Material.json") @PropertyNamesOf(items = ["DEFAULT"])
    val placing: Map<String, Boolean>? = null,
    @Description("Map of blocks to prevent/allow mining of. Mining for all blocks is enabled by default.") @PropertyNamesRef(ref = "https://schemas.example/craft-schemas/latest/Material.json") @PropertyNamesOf(items = ["DEFAULT"])
    val mining: Map<String, Boolean>? = null,
)
