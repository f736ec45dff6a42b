/*
 * Persists per-group XP to save.yml in the plugin data folder through a DataFile of SaveData.
 * Loading happens during construction. An existing file is migrated in raw YAML and then read,
 * while a missing one is written with defaults. Every configured group then gets a zero-XP entry.
 * setXP queues a debounced write, so a burst of changes produces one save 20 ticks later.
 */
package com.ixrarex.worldlevels.config

import com.ixrarex.worldlevels.WorldLevels
import com.ixrarex.worldlevels.util.Env
import io.papermc.paper.threadedregions.scheduler.ScheduledTask
import java.io.File
import org.bukkit.configuration.file.YamlConfiguration

class Save(private val plugin: WorldLevels) {
    companion object {
        const val FILE_NAME = "save.yml"
        const val SAVE_DELAY = 20L
    }

    val dataFile: DataFile<SaveData>

    private var saveTask: ScheduledTask? = null

    init {
        val file = File(plugin.dataFolder, FILE_NAME)
        dataFile = DataFile(SaveData::class.java, file)
        dataFile.leadingText = "You probably shouldn't modify this directly."

        load()
    }

    fun load() {
        if (dataFile.exists()) {
            // Migration rewrites the YAML file on disk, so it must run before load reads the file
            // into SaveData.
            migrate()
            dataFile.load(SaveData())
        } else dataFile.save(SaveData())

        // Initialize data
        val groupsData = plugin.config.dataFile.data.groups
        for (group in groupsData.keys) {
            // putIfAbsent keeps existing XP, so only groups new to the config start at 0.0.
            dataFile.data.groups.putIfAbsent(group, GroupSave(0.0))
        }
        save()
    }

    fun reload() {
        save()
        load()
    }

    fun save() {
        dataFile.save()
    }

    /** Queue save with debouncing. */
    fun queueSave() {
        if (Env.isTest()) {
            save()
            saveTask = null
            return
        }

        // A write is already pending and will include this change, so no second task is scheduled.
        if (saveTask != null) return
        saveTask = plugin.server.globalRegionScheduler.runDelayed(plugin, {
            save()
            saveTask = null
        }, SAVE_DELAY) // 1 second (20 ticks)
    }

    /** Migrates an older file to the latest format. */
    fun migrate() {
        val yamlConfig = YamlConfiguration.loadConfiguration(dataFile.file)
        val oldVersion = yamlConfig.getInt("version", 1)
        val thisVersion = SaveData().version

        // A newer file is left untouched and is then loaded as it is.
        if (oldVersion > thisVersion) {
            plugin.logger.warning("Save version is newer than plugin version, skipping migration")
            return
        }
        if (oldVersion == thisVersion) return

        plugin.logger.warning("Save outdated, migrating from v$oldVersion to v$thisVersion")

        // Back up the old file
        val saveBackup = dataFile.file.copyTo(File(dataFile.file.parentFile, "${FILE_NAME}.old"), true)
        plugin.logger.warning("Backed up existing save to ${saveBackup.name}")

        // Perform migrations...
        for (v in oldVersion..<thisVersion) {
            if (v == 1) { // xp -> groups.MigratedGroup.xp
                val oldXP = yamlConfig["xp"]
                yamlConfig["groups.MigratedGroup.xp"] = oldXP
                yamlConfig["xp"] = null
            }
        }

        yamlConfig["version"] = thisVersion

        yamlConfig.save(dataFile.file)
        plugin.logger.warning("Migration complete!")
    }

    /**
     * Both accessors need the group to exist in the save, because !! throws otherwise; load adds
     * an entry for each configured group.
     */
    fun getXP(group: String) = dataFile.data.groups[group]!!.xp
    fun setXP(group: String, xp: Double) {
        dataFile.setData(dataFile.data.copy(groups = dataFile.data.groups.apply {
            this[group] = this[group]!!.copy(xp = xp)
        }))
        queueSave()
    }
}
