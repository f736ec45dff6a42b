/*
 * Checks plugin startup: the files it writes, the permission and command it registers, how it
 * handles Vault being present or absent, and how it disables itself when config.yml turns it off.
 */
package com.ixrarex.worldlevels

import java.io.File
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class StartTest {
    @TempDir
    lateinit var dir: File

    @Test
    fun `enables, writes its files and registers its permissions and command`() {
        val t = TestServer(dir)
        assertTrue(t.plugin.isEnabled)
        val config = File(t.folder, "config.yml").readText()
        // config.yml opens with a schema line for editors, followed by a version key that the
        // owner must not change.
        assertTrue(config.startsWith("# yaml-language-server: \$schema=https://schemas.example/worldlevels/config-schema.json"))
        assertTrue(config.contains("# Config version. DO NOT MODIFY.\nversion: 3"))
        assertTrue(File(t.folder, "messages.yml").readText().contains("# These messages utilize MiniMessage formatting"))
        // A save entry for the default group is written with 0 XP.
        assertTrue(File(t.folder, "save.yml").readText().contains("MyGroup:\n    xp: 0.0"))
        assertNotNull(t.server.pluginManager.getPermission("worldlevels.reset.rewards"))
        assertTrue(t.out.containsAll(listOf("[INFO] [WorldLevels] Successfully initialized Vault", "[INFO] [WorldLevels] Enabled")))
        assertTrue(t.run("worldlevels version").contains("[to CONSOLE] [WL] World Levels is version 1.0.0"))
    }

    @Test
    fun `disables itself when config yml says enabled false`() {
        val t = TestServer(dir, "version: 3\nenabled: false")
        // With enabled: false the plugin disables itself, logs the reason, and the version command
        // then prints no version line.
        assertFalse(t.plugin.isEnabled)
        assertTrue(t.out.contains("[SEVERE] [WorldLevels] Plugin disabled in config.yml, disabling."))
        assertTrue(t.run("worldlevels version").none { it.contains("is version") })
    }

    @Test
    fun `starts without Vault`() {
        val t = TestServer(dir, vault = false)
        // Without Vault the plugin logs a warning and still enables.
        assertTrue(t.out.contains("[WARNING] [WorldLevels] Vault not found, some functionality disabled"))
        assertTrue(t.plugin.isEnabled)
    }
}
