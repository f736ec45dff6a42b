/*
 * Bootstraps the plugin: onEnable builds the config, save, level and message components, stops if
 * the config disables the plugin, hooks Vault services when that plugin is present, then wires the
 * experience and event listeners, permissions and ACF commands. Other code reaches every component
 * through the read-only properties here, so each is usable only once onEnable has passed the step
 * that sets it. checkForUpdate runs daily on the async scheduler and on demand from the update
 * command, and records its outcome in updateAvailable.
 */
package com.ixrarex.worldlevels

import com.ixrarex.worldlevels.command.WLBaseCommand
import com.ixrarex.worldlevels.config.Configuration
import com.ixrarex.worldlevels.config.LevelManager
import com.ixrarex.worldlevels.config.Messages
import com.ixrarex.worldlevels.config.Save
import com.ixrarex.worldlevels.listener.EventDenial
import com.ixrarex.worldlevels.listener.Experience
import com.ixrarex.worldlevels.permission.WLPermissions
import com.ixrarex.worldlevels.util.Env
import com.google.gson.GsonBuilder
import co.aikar.commands.PaperCommandManager
import java.net.URI
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit
import net.milkbowl.vault.economy.Economy
import net.milkbowl.vault.permission.Permission
import org.bstats.bukkit.Metrics
import org.bukkit.plugin.java.JavaPlugin

class WorldLevels: JavaPlugin() {
    val modrinthSlug = "world-levels"
    val bstatsID = 15702

    /**
     * Overwritten only when a check gets as far as comparing versions; a failed request or an
     * empty result leaves the previous value.
     */
    var updateAvailable = false
        private set

    lateinit var config: Configuration
        private set
    lateinit var levelManager: LevelManager
        private set
    lateinit var save: Save
        private set
    lateinit var event: EventDenial
        private set
    lateinit var experience: Experience
        private set
    lateinit var messages: Messages
        private set
    lateinit var commandManager: PaperCommandManager
        private set

    /**
     * Both stay null when Vault is absent or registers no provider for that service, so callers
     * must handle null.
     */
    var vaultEconomy: Economy? = null
        private set
    var vaultPermissions: Permission? = null
        private set
    var metrics: Metrics? = null

    override fun onEnable() {
        config = Configuration(this)
        save = Save(this)
        levelManager = LevelManager(this)
        messages = Messages(this)

        // The four components above are built before this check, so save exists for onDisable even
        // when the plugin disables itself here; the listeners and commands below are never created
        // in that case.
        if(!config.enabled) {
            logger.severe("Plugin disabled in config.yml, disabling.")
            server.pluginManager.disablePlugin(this)
            return
        }

        if(hasVault()) {
            setupEconomy()
            setupPermissions()

            logger.info("Successfully initialized Vault")
        } else {
            logger.warning("Vault not found, some functionality disabled")
        }

        experience = Experience(this)
        event = EventDenial(this)

        // Register permissions to Bukkit
        WLPermissions.allPermissions().forEach { server.pluginManager.addPermission(it) }

        // Initialize ACF commands
        commandManager = PaperCommandManager(this)

        // Register commands
        commandManager.enableUnstableAPI("help")
        // Fills the %base placeholder in WLBaseCommand's alias, so the root command is
        // worldlevels.
        commandManager.commandReplacements.addReplacement("base", "worldlevels")
        // Backs @groups completions with the group names currently in the data file, read each
        // time a completion is requested.
        commandManager.commandCompletions.registerCompletion("groups") { config.dataFile.data.groups.keys }

        commandManager.registerCommand(WLBaseCommand(this))

        // Init bStats Metrics (not in tests)
        if(!Env.isTest()) {
            metrics = Metrics(this, bstatsID)
            logger.info("Successfully initialized bStats")
        }

        // Check for updates daily
        val scheduler = server.asyncScheduler
        // A zero initial delay runs a check straight away on enable, then once per day.
        scheduler.runAtFixedRate(this, { checkForUpdate() }, 0, 1, TimeUnit.DAYS)

        logger.info("Enabled")
    }

    override fun onDisable() {
        save.save()
        logger.info("Disabled")
    }

    /**
     * Writes current state out first so the re-reads that follow start from it rather than from an
     * older file.
     */
    fun reload() {
        save.save()
        messages.reload()
        config.reload()
        save.reload()
        levelManager.reload()
        experience.reload()
    }

    /**
     * Checks only that a plugin named Vault is loaded; whether it offers economy or permission
     * providers is settled by the setup methods.
     */
    fun hasVault() : Boolean {
        return server.pluginManager.getPlugin("Vault") != null
    }

    private fun setupEconomy(): Boolean {
        val rsp = server.servicesManager.getRegistration(Economy::class.java) ?: return false
        vaultEconomy = rsp.provider
        return true
    }

    private fun setupPermissions(): Boolean {
        val rsp = server.servicesManager.getRegistration(Permission::class.java) ?: return false
        vaultPermissions = rsp.provider
        return true
    }

    fun checkForUpdate(): Boolean {
        val loader = if(Env.isFolia()) "folia" else "paper"
        val mcVersion = server.minecraftVersion

        // Each filter is a JSON array encoded for the query string, e.g. loader paper is sent as
        // the encoded form of ["paper"].
        val loaderParams = URLEncoder.encode("[\"$loader\"]", StandardCharsets.UTF_8)
        val versionParams = URLEncoder.encode("[\"$mcVersion\"]", StandardCharsets.UTF_8)

        // The worldlevels.modrinthApi system property replaces the default API base, so the
        // request can go to another host.
        val modrinthURL = URI.create(
            "${System.getProperty("worldlevels.modrinthApi", "https://api.modrinth.com")}/v2/project/$modrinthSlug/version?loaders=$loaderParams&game_versions=$versionParams"
        ).toURL()

        var response = ""
        try {
            // Any failure here, network or HTTP, logs a warning and reports no update without
            // touching updateAvailable.
            response = modrinthURL.readText()
        } catch (ex: Exception) {
            logger.warning("Unable to check for updates")
            return false
        }

        val gson = GsonBuilder().create()
        // Parses the body as a generic array and turns it into a tree to read fields; an empty
        // list means no release matches this loader and Minecraft version.
        val json = gson.toJsonTree(gson.fromJson(response, Array<Any>::class.java))
        val rootArray = json.asJsonArray
        if(rootArray.size() == 0) return false

        // Takes the first element as the newest release.
        val recentVersion = rootArray.get(0).asJsonObject.get("version_number").asString
        // Splits on dots and dashes and drops non-numeric pieces, so 1.4.0-beta.2 yields [1, 4, 0,
        // 2].
        val recentVersionParts = recentVersion.split('.', '-').mapNotNull { it.toIntOrNull() }

        val version = this.pluginMeta.version
        val thisVersionParts = version.split('.', '-').mapNotNull { it.toIntOrNull() }

        // compare part by part, a missing part counting as 0
        updateAvailable = (0 until maxOf(recentVersionParts.size, thisVersionParts.size))
            .map { recentVersionParts.getOrElse(it) { 0 }.compareTo(thisVersionParts.getOrElse(it) { 0 }) }
            .firstOrNull { it != 0 } == 1

        // E.g. remote [1, 4, 0, 2] against local [1, 3, 9] first differs at index 1 with 4 > 3, so
        // an update is reported; 1.2 against 1.2.0 never differs, firstOrNull gives null and the
        // result is false.
        if(updateAvailable) {
            logger.info("New update available! https://modrinth.com/project/$modrinthSlug")
            return true
        }

        return false
    }
}
