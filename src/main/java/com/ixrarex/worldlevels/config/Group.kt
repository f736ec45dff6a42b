/*
 * Holds one group's level configuration as a data class whose fields carry schemakenerator
 * annotations, so a schema generator can read a description for each option and learn which ones
 * are required. Every option except levels is nullable and defaults to null, so it can be left out
 * when the class is built. Levels has no default and is the only field marked Required, so it must
 * always be supplied.
 */
package com.ixrarex.worldlevels.config

import io.github.smiley4.schemakenerator.core.annotations.Description
import io.github.smiley4.schemakenerator.core.annotations.Required

/**
 * xpWeights and levels are mutable maps, so their entries can change after construction; the
 * generated copy() reuses the same map instances, so an edit made through one copy also shows in
 * the other.
 */
data class Group(
        // CONFIG OPTIONS
        @property:Description("Human friendly name for the group.")
        val name: String? = null,
        @property:Description("Boss bar config.")
        val bossBar: BossBarData? = null,
        @property:Description("Whether to show the level-up title on level-up")
        val doLevelUpTitle: Boolean? = null,
        @property:Description("Whether to send the level-up chat message on level-up")
        val doLevelUpChat: Boolean? = null,
        @property:Description("Whether to send denial messages to players attempting to go through portals at too low a world level")
        val doPortalDenyChat: Boolean? = null,
        @property:Description("List of game modes exempt from earning XP.")
        @field:ArrayItemsRef("https://ixrarex.gitlab.io/craft-schemas/latest/GameMode.json")
        val gamemodeDenylist: List<String>? = null,
        @property:Description("Whether to allow level to go down if a group loses enough XP.")
        val allowDeleveling: Boolean? = null,
        @property:Description("Whether to give past level-up rewards (items) to offline players when they next join the group.")
        val rewardOfflinePlayers: Boolean? = null,
        @property:Description("Whether to give past level-up rewards (items) to players who join the group for the first time.")
        val rewardNewPlayers: Boolean? = null,
        @property:Description("List of groups to share level-up rewards (items) from this group with.")
        val rewardOtherGroups: List<String>? = null,
        @property:Description("XP weights for each source of vanilla XP. If not defined here, a weight of 1 will be used by default.")
        @field:PropertyNamesOf(items = [ "DEFAULT" ])
        @field:PropertyNamesRef(ref = "https://ixrarex.gitlab.io/craft-schemas/latest/ExperienceOrb.SpawnReason.json")
        val xpWeights: MutableMap<String, Double>? = null,
        @property:Description("Custom XP sources")
        val customXPSources: CustomXPSourceData? = null,
        @property:Description("List of world names to apply these levels to.")
        val worlds: List<String>? = null,
        @property:Description("Level definitions.")
        @property:Required
        val levels: MutableMap<String, LevelData>
)
