package com.ixrarex.worldlevels

import host.VaultStandIn
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import org.bukkit.Server
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

/** A stand-in server in [dir] that loads and enables WorldLevels as a server does, keeping what it shows. */
class TestServer(val dir: File, config: String? = null, vault: Boolean = true) {
    /**
     * Output may arrive from other threads, which shown() waits for, so the list must tolerate
     * concurrent adds.
     */
    val out: MutableList<String> = CopyOnWriteArrayList()
    val server = Server { out.add(it) }
    val plugins = File(dir, "plugins")
    val folder = File(plugins, "WorldLevels")
    lateinit var plugin: WorldLevels

    init {
        listOf("world", "world_nether", "world_the_end", "other").forEach { server.createWorld(it) }
        // The config is written before start, so the plugin reads it instead of writing its
        // defaults.
        if(config != null) write("config.yml", config)
        // Vault is registered before the plugin loads, so it is found at enable.
        if(vault) VaultStandIn.register(server, plugins)
        start()
    }

    fun write(name: String, text: String) = File(folder, name).apply { parentFile.mkdirs(); writeText(text.trimIndent()) }

    fun start() {
        // Each start loads a new instance, which rereads the files on disk.
        plugin = server.pluginManager.loadPlugin(WorldLevels::class.java.classLoader, plugins) as WorldLevels
        server.pluginManager.enablePlugin(plugin)
    }

    fun restart() {
        server.pluginManager.disablePlugin(plugin)
        start()
    }

    /** Runs a command line, returning what was shown meanwhile. */
    fun run(line: String, sender: CommandSender = server.consoleSender): List<String> {
        // Only output added after this index belongs to this command.
        val from = out.size
        server.dispatchCommand(sender, line)
        // The sublist is copied because out keeps growing.
        return out.subList(from, out.size).toList()
    }

    /** Waits up to ten seconds for [line] to be shown, as what runs off the server's thread shows it later. */
    fun shown(line: String): Boolean {
        // Ten seconds in nanoseconds.
        val until = System.nanoTime() + 10_000_000_000
        while(line !in out && System.nanoTime() < until) Thread.sleep(10)
        return line in out
    }

    fun join(name: String, world: String = "world"): Player = server.join(name, server.getWorld(world))

    fun xp(group: String = "MyGroup") = plugin.save.getXP(group)
    fun level(group: String = "MyGroup") = plugin.levelManager.getGroup(group)!!.currentLevel
}
