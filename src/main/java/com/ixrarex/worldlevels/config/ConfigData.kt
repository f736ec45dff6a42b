/*
 * Defines the plugin's configuration model as one data class whose property defaults form the full
 * default configuration. Annotations on each property carry a schema description and comment text.
 * Two top-level helpers turn a level-range string into inclusive first and last levels and test a
 * level against it. withinLevelRange calls parseLevelRange on every call, so no parsed range is
 * cached or shared between calls. The default group's level keys are written in that same range
 * format.
 */
package com.ixrarex.worldlevels.config

import io.github.smiley4.schemakenerator.core.annotations.Description
import io.github.smiley4.schemakenerator.core.annotations.Min
import io.github.smiley4.schemakenerator.core.annotations.Required
import io.github.smiley4.schemakenerator.core.annotations.Title

const val CONFIG_SCHEMA_URL = "https://schemas.example/worldlevels/config-schema.json"
const val SCHEMA_VERSION = "latest"

/**
 * Parses a level range such as "3", "2-5" or "5-" into its first and last level.
 * An open or unparsable upper bound means no upper limit.
 */
fun parseLevelRange(range: String): Pair<Int, Int> {
    // Splitting on '-' gives "2-5" -> ["2", "5"], "3" -> ["3"] and "5-" -> ["5", ""]. Any parts
    // after the second are ignored, so "2-5-9" reads as levels 2 to 5.
    val parts = range.split('-')
    // The first part must be an integer, or toInt throws NumberFormatException. That includes an
    // empty string and a leading minus such as "-3", because the split leaves an empty first part.
    val levelStart = parts[0].toInt()
    // With no '-' the range holds one level, so "3" yields (3, 3).
    var levelEnd = levelStart
    if (parts.size > 1) {
        // An empty or non-numeric upper part becomes Int.MAX_VALUE, so "5-" yields (5, 2147483647)
        // and covers every higher level. Nothing checks that the end is at least the start.
        levelEnd = parts[1].toIntOrNull() ?: Int.MAX_VALUE
    }
    // Both ends of the pair are inclusive, matching the closed range built in withinLevelRange.
    return levelStart to levelEnd
}

/**
 * Reports whether level num lies inside the range string. Because it parses the string again on
 * each call, it throws in the same cases as parseLevelRange.
 */
fun withinLevelRange(range: String, num: Int): Boolean {
    val (min, max) = parseLevelRange(range)
    // The closed range includes both bounds, so "2-5" matches 2 and 5 and "5-" matches 12. A
    // reversed string such as "5-3" builds an empty IntRange and matches no level.
    return num in min..max
}

/**
 * Every property has a default, so ConfigData() yields a complete configuration: version 3,
 * enabled, CREATIVE and SPECTATOR denied, a boss bar set to "BLUE" and "SOLID", and XP weights of
 * DEFAULT 1.0 and ENTITY_DEATH 0.1. Title, Description, Min and Required come from the schema
 * library and describe each property for schema generation, while each property's Comment
 * annotation holds its own text. The default groups map holds one group, "MyGroup", whose level
 * keys "1" to "4" and "5-" are strings in the format parseLevelRange reads. Among them, "5-" spans
 * level 5 and every level above it.
 */
@Title("World Levels configuration")
@Description("https://modrinth.com/plugin/world-levels")
data class ConfigData(
    @Min(value = 1)
    @Description(description = "Config version. DO NOT MODIFY")
    @Required
    @Comment(
        comment = "Config version. DO NOT MODIFY."
    )
    val version: Int = 3,

    @Description(description = "Whether this plugin is enabled or not")
    @Required
    @Comment(
        comment = "Whether this plugin is enabled or not."
    )
    val enabled: Boolean = true,

    @Description(description = "List of world names to exclude from this plugin.")
    @Required
    @Comment(
        comment = "List of world names to exclude from this plugin."
    )
    val worldDenylist: List<String> = listOf("example1"),

    @Description("Global default list of game modes exempt from earning XP.")
    @Required
    @ArrayItemsRef("https://schemas.example/craft-schemas/latest/GameMode.json")
    @Comment(
        comment = """Global default list of game modes exempt from earning XP.
            
        This property can also be specified per-group.
            
        Possible values:
        https://jd.papermc.io/paper/org/bukkit/GameMode.html#enum-constant-summary"""
    )
    val gamemodeDenylist: List<String> = listOf("CREATIVE", "SPECTATOR"),

    @Description("Boss bar config.")
    @Required
    @Comment(
        comment = """Boss bar configuration. This is the "experience bar" you
        see at the top of your screen.
        
        This property can also be specified per-group.
        
        `color` must be one of:
        https://jd.papermc.io/paper/org/bukkit/boss/BarColor.html#enum-constant-summary
        
        `style` must be one of:
        https://jd.papermc.io/paper/org/bukkit/boss/BarStyle.html#enum-constant-summary""",
    )
    val bossBar: BossBarData = BossBarData(true, 0.0, 0.0, "BLUE", "SOLID"),

    @Description("Whether to show the level-up title on level-up")
    @Required
    @Comment(
        comment = """Whether to show the level-up title on level-up
        
        This property can also be specified per-group."""
    )
    val doLevelUpTitle: Boolean = true,

    @Description("Whether to send the level-up chat message on level-up")
    @Required
    @Comment(
        comment = """Whether to send the level-up chat message on level-up
        
        This property can also be specified per-group."""
    )
    val doLevelUpChat: Boolean = false,

    @Description("Whether to send denial messages to players attempting to go through portals at too low a world level")
    @Required
    @Comment(
        comment = """Whether to send denial messages to players attempting to 
        create portals at too low a world level.
        
        This property can also be specified per-group."""
    )
    val doPortalDenyChat: Boolean = true,

    @Description("Global default to allow level to go down if a group loses enough XP.")
    @Required
    @Comment(
        comment = """Global default to allow level to go down if a group loses 
        enough XP.
        
        This property can also be specified per-group and per-level."""
    )
    val allowDeleveling: Boolean = false,

    @Description("Global default for whether to give past level-up rewards (items) to offline players when they next join a group.")
    @Comment(
        comment = """Global default for whether to give past level-up 
        rewards (items) to offline players when they next join a group.
        
        This property can also be specified per-group."""
    )
    val rewardOfflinePlayers: Boolean = true,

    @Description("Global default for whether to give past level-up rewards (items) to players who join a group for the first time.")
    @Comment(
        comment = """Global default for whether to give past level-up 
        rewards (items) to players who join a group for the first time.
        
        This property can also be specified per-group."""
    )
    val rewardNewPlayers: Boolean = false,

    @Description("Global custom XP sources")
    @Required
    @Comment(
        comment = """Global custom XP sources. These can be overridden at a
        per-level basis. Values can be negative.
        
        This property can also be specified per-group and per-level.
        
        `playerMine`
        Will award world XP any time a player mines the defined blocks.
        
        Keys can be 'DEFAULT' or any of:
        https://jd.papermc.io/paper/org/bukkit/Material.html#enum-constant-summary
        
        `playerKill`
        Will award world XP any time a player kills an entity of the defined 
        type.
        
        Keys can be 'DEFAULT' or any of:
        https://jd.papermc.io/paper/org/bukkit/entity/EntityType.html#enum-constant-summary
        
        `playerAdvancement`
        Will award world XP any time a player completes an advancement of the 
        defined key.
        
        Keys can be 'DEFAULT' (not recommended), or any advancement key.
        
        'DEFAULT' isn't recommended due to recipes technically being considered
        as advancements, and advancement datapacks may use advancements to
        handle data.
        
        `playerDeath`
        Will award world XP any time a player dies.""",
    )
    val customXPSources: CustomXPSourceData = CustomXPSourceData(
        true,
        playerMine = mapOf("DIAMOND_ORE" to 10.0),
        playerKill = mapOf("ENDER_DRAGON" to 100.0, "WITHER" to 100.0),
        playerAdvancement = mapOf("minecraft:story/mine_diamond" to 50.0),
        playerDeath = -100.0,
    ),

    @Description("Global XP weights for each source of vanilla XP. If not defined here, a weight of 1 will be used by default.")
    @Required
    @PropertyNamesRef("https://schemas.example/craft-schemas/latest/ExperienceOrb.SpawnReason.json")
    @PropertyNamesOf("DEFAULT")
    @Comment(
        comment = """Global XP weights for each source of vanilla XP. These can
        be overridden at a per-level basis. Values can be negative.
        
        These values will multiply the XP that the user gets from any experience
        orb of the given source and give that amount to the world level. E.g.
        if a player kills a mob and gets 5 XP, with "ENTITY_DEATH: 2.0", the
        world gains 10 XP.
        
        This does not change how much normal Minecraft XP players get.
        
        This property can also be specified per-group and per-level.
        
        Keys should be "DEFAULT" or one of
        https://jd.papermc.io/paper/org/bukkit/entity/ExperienceOrb.SpawnReason.html#enum-constant-summary""",
    )
    val xpWeights: Map<String, Double> = mapOf("DEFAULT" to 1.0, "ENTITY_DEATH" to 0.1),

    @Description(description = "List of groups to apply levels to")
    @Comment(
        comment = """Map of level groups. Each group can
       specify which worlds to apply the given levels to. Worlds in the same
       group share the same World Levels and experience. If worlds are not
       specified, then the levels will apply to all worlds. Do NOT specify the
       same world in more than 1 group!""",
    )
    val groups: Map<String, Group> = mapOf(
        "MyGroup" to Group(
            "Server",
            levels = mutableMapOf(
                "1" to LevelData(xp = 0.0),
                "2" to LevelData(xp = 200.0),
                "3" to LevelData(xp = 300.0),
                "4" to LevelData(xp = 400.0),
                "5-" to LevelData(
                    xp = 500.0,
                    xpStep = ProceduralStep(
                        mult = 1.05,
                    )
                ),
            ),
            worlds = listOf("world", "world_nether", "world_the_end"),
        )
    ),
)
