/*
 * Reads the plugin's YAML config into a typed data object, upgrades older files on disk, checks
 * the group and level definitions, and copies a few values into public properties. Construction
 * runs reload, which calls load, validate and init in that order. Validate and init read
 * dataFile.data, so they rely on load having run first. Validation only logs warnings and severe
 * messages; it never stops loading or changes the data.
 */
package com.ixrarex.worldlevels.config

import com.ixrarex.worldlevels.WorldLevels
import org.bukkit.configuration.file.YamlConfiguration
import java.io.File
import java.util.logging.Level

/**
 * Plugin configuration data handler
 */
class Configuration(private val plugin: WorldLevels) {
    val dataFile: DataFile<ConfigData> = DataFile(ConfigData::class.java, plugin.dataFolder.resolve(FILE_NAME))
    /**
     * A getter rather than a stored value, so every read sees whatever dataFile currently holds
     * after the latest load.
     */
    private val data get() = dataFile.data
    /**
     * Holds the default until init copies the loaded value.
     */
    var enabled: Boolean = DEFAULT_DATA.enabled
        private set
    /**
     * Assigned only in init; the constructor calls reload, so it is set once construction
     * finishes.
     */
    lateinit var worldDenylist: List<String>
        private set

    init {
        dataFile.setSchema(CONFIG_SCHEMA_URL)
        reload()
    }

    fun reload() {
        load()
        validate()
        init()
    }

    fun load() {
        if (dataFile.exists()) {
            // Migrate rewrites the file on disk before load parses it, so the parser sees the
            // renamed keys.
            migrate()
            dataFile.load(ConfigData())
        }
        else {
            // Saving default configuration data
            dataFile.save(ConfigData())
        }
    }

    /**
     * Works on the raw YAML instead of the typed data, because old layouts may not fit ConfigData.
     * A missing version key reads as 0.
     */
    fun migrate() {
        val yamlConfig = YamlConfiguration.loadConfiguration(dataFile.file)
        val oldVersion = yamlConfig.getInt("version")
        val thisVersion = ConfigData().version

        if (oldVersion > thisVersion) {
            plugin.logger.log(Level.WARNING, "Config version newer than plugin version, skipping config migration")
            return
        }
        else if (oldVersion == thisVersion) {
            return // Nothing needs to be done
        }
        plugin.logger.log(Level.WARNING, "Config outdated, migrating from v${oldVersion} to v${thisVersion}")

        // Backup old config file
        val configBackup = dataFile.file.copyTo(File(dataFile.file.parentFile, "config.yml.old"), overwrite = true)
        // The copy above overwrites any earlier config.yml.old, so only the most recent
        // pre-migration file is kept.
        plugin.logger.log(Level.WARNING, "Backed up existing config to ${configBackup.name}")

        // Actual Migration
        for (v in oldVersion until thisVersion) {
            when (v) {
                1 -> {
                    val oldXPWeights = yamlConfig.get("weights")
                    yamlConfig.set("xpWeights", oldXPWeights)
                    // Setting a key to null removes it from the YAML.
                    yamlConfig.set("weights", null)
                }
                2 -> {
                    val oldLevels = yamlConfig.get("levels")
                    // The old top-level levels become a single group with no worlds list.
                    // Validation accepts that only while there is one group.
                    yamlConfig.set("groups.MigratedGroup.levels", oldLevels)
                    yamlConfig.set("groups.MigratedGroup.name", "World")
                    yamlConfig.set("levels", null)
                }
            }
        }

        // The version is written last, together with the migrated keys, so the next load skips
        // these steps.
        yamlConfig.set("version", thisVersion)
        yamlConfig.save(dataFile.file)
        plugin.logger.log(Level.WARNING, "Migration complete!")
    }

    fun validate() {
        // Collects worlds across all groups, so any world named in a second group is reported.
        val worldsInGroup = mutableSetOf<String>()

        for ((group, groupData) in data.groups) {
            // Check that a world is not defined in multiple groups
            val worlds = groupData.worlds ?: emptyList()
            for (world in worlds) {
                if (worldsInGroup.contains(world)) {
                    plugin.logger.severe("World '${world}' shouldn't be defined in multiple groups!")
                }
                worldsInGroup.add(world)
            }

            if (data.groups.size > 1 && groupData.worlds == null) {
                plugin.logger.severe("Specific worlds should be specified for each group if using more than 1 group!")
            }

            if (groupData.worlds?.isEmpty() == true) {
                plugin.logger.warning("No worlds specified for group '${group}!'")
            }

            // Check levels
            val levels = groupData.levels
            if (levels.isEmpty()) {
                plugin.logger.warning("No levels defined for group '${group}'!")
            }

            for (l in 0 until levels.size) {
                // Entries are taken in the map's iteration order, so the first entry is treated as
                // level 1.
                val (levelRange, levelData) = levels.toList()[l]

                if (l == 0) {
                    // Matches "1" or a range starting at 1, such as "1-10".
                    val firstLevelRegex = Regex("1(-\\d+)?")
                    if (!firstLevelRegex.matches(levelRange)) {
                        plugin.logger.severe("Level pattern like '${levelRange}' is invalid for the first level")
                    }

                    if (levelData.xp != 0.0) {
                        plugin.logger.severe("First level should define 'xp: 0'")
                    }

                    val xpStep = levelData.xpStep
                    if (xpStep?.mult != null) {
                        plugin.logger.severe("First level should not use 'mult' in 'xpStep'")
                    }
                }
                else {
                    // Accepts "5", "5-10" or the open-ended "105-".
                    val levelRegex = Regex("\\d+(-\\d*)?")
                    if (!levelRegex.matches(levelRange)) {
                        plugin.logger.severe("Level pattern '${levelRange}' is invalid")
                    }
                }

                // Ensure that only the last level can use a pattern like "105-"
                if (l < levels.size - 1) {
                    val lastLevelRegex = Regex("\\d+-")
                    if (lastLevelRegex.matches(levelRange)) {
                        plugin.logger.severe("Only the last level can use a level pattern like '${levelRange}'")
                    }
                }

                // A level needs either a fixed xp or an xpStep to compute its requirement.
                if (levelData.xp == null && levelData.xpStep == null) {
                    plugin.logger.severe("Unable to determine XP requirements for level '${levelRange}'")
                }
            }
        }
    }

    fun init() {
        enabled = data.enabled
        worldDenylist = data.worldDenylist
    }

    companion object {
        const val FILE_NAME: String = "config.yml"
        /**
         * Supplies the initial value of enabled before any file is read.
         */
        val DEFAULT_DATA: ConfigData = ConfigData()
    }
}
