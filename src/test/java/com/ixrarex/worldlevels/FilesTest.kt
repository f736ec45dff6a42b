/*
 * Checks how the plugin reads, completes, migrates and writes config.yml, save.yml and
 * messages.yml in a temporary plugin folder. Each test writes a file before the server starts. It
 * then inspects the loaded data, the files left on disk, any .old backups and the logged lines.
 */
package com.ixrarex.worldlevels

import java.io.File
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class FilesTest {
    @TempDir
    lateinit var dir: File

    @Test
    fun `config yml keeps what the owner wrote and gets the missing keys from the defaults`() {
        // doLevelUpTitle is present but empty, so it takes the default, true; the groups, which
        // are absent, come from the defaults.
        val t = TestServer(dir, "version: 3\ndoLevelUpChat: true\ndoLevelUpTitle:\nworldDenylist: [other]")
        val data = t.plugin.config.dataFile.data
        assertTrue(data.doLevelUpChat && data.doLevelUpTitle)
        assertEquals(listOf("other"), data.worldDenylist)
        assertEquals(setOf("MyGroup"), data.groups.keys)
        val written = File(t.folder, "config.yml").readText()
        // The rewritten file keeps the owner's value and adds the keys that were missing.
        assertTrue(written.contains("doLevelUpChat: true") && written.contains("rewardNewPlayers: false"))
    }

    @Test
    fun `a version 1 config is backed up and migrated to version 3`() {
        // A version 1 file keeps weights and levels at the top level; migration moves them to
        // xpWeights and a group named MigratedGroup.
        val t = TestServer(dir, """
            version: 1
            weights: {DEFAULT: 2.0}
            levels:
              '1': {xp: 0}
              2-: {xp: 100}
        """)
        // The file as it was before migration is kept as config.yml.old.
        assertTrue(File(t.folder, "config.yml.old").readText().contains("weights:"))
        assertTrue(t.out.contains("[WARNING] [WorldLevels] Config outdated, migrating from v1 to v3"))
        val data = t.plugin.config.dataFile.data
        assertEquals(3, data.version)
        assertEquals(mapOf("DEFAULT" to 2.0), data.xpWeights)
        assertEquals("World", data.groups["MigratedGroup"]!!.name)
        // Level keys keep their order, including the pattern key.
        assertEquals(listOf("1", "2-"), data.groups["MigratedGroup"]!!.levels.keys.toList())
    }

    @Test
    fun `a version 2 config moves its levels, and a newer one is left alone`() {
        val t = TestServer(dir, "version: 2\nlevels: {'1': {xp: 0}}")
        assertEquals(setOf("MigratedGroup"), t.plugin.config.dataFile.data.groups.keys)
        // A second server in a subfolder, with a version above the plugin's, is neither migrated
        // nor backed up.
        val newer = TestServer(File(dir, "newer"), "version: 9\nlevels: {'1': {xp: 0}}")
        assertTrue(newer.out.contains("[WARNING] [WorldLevels] Config version newer than plugin version, skipping config migration"))
        assertEquals(9, newer.plugin.config.dataFile.data.version)
        assertFalse(File(newer.folder, "config.yml.old").exists())
    }

    @Test
    fun `a version 1 save moves its XP to the migrated group`() {
        File(dir, "plugins/WorldLevels").mkdirs()
        File(dir, "plugins/WorldLevels/save.yml").writeText("version: 1\nxp: 150.0")
        val t = TestServer(dir, "version: 1\nlevels: {'1': {xp: 0}, '2': {xp: 100}}")
        assertTrue(File(t.folder, "save.yml.old").exists())
        assertEquals(150.0, t.xp("MigratedGroup"))
        // The save is rewritten at version 2, with the old top-level XP under the migrated group.
        assertTrue(File(t.folder, "save.yml").readText().contains("version: 2\ngroups:\n  MigratedGroup:\n    xp: 150.0"))
    }

    @Test
    fun `an invalid config logs each fault and still enables`() {
        // Each group breaks different rules. A's first level is '2' with xp 5 and a mult step, its
        // 5- pattern is not last, and '6' has no xp or step. A and B share world, B has no levels,
        // C lists no worlds although there are several groups, and D's world list is empty.
        val t = TestServer(dir, """
            version: 3
            groups:
              A:
                worlds: [world]
                levels: {'2': {xp: 5, xpStep: {mult: 2}}, 5-: {xp: 10}, '6': {}}
              B: {worlds: [world], levels: {}}
              C: {levels: {'1': {xp: 0}}}
              D: {worlds: [], levels: {'1': {xp: 0}}}
        """)
        // The faults are logged, and the plugin still enables.
        assertTrue(t.plugin.isEnabled)
        val expected = listOf("Level pattern like '2' is invalid for the first level", "First level should define 'xp: 0'",
            "First level should not use 'mult' in 'xpStep'", "Only the last level can use a level pattern like '5-'",
            "Unable to determine XP requirements for level '6'", "World 'world' shouldn't be defined in multiple groups!",
            "No levels defined for group 'B'!", "Specific worlds should be specified for each group if using more than 1 group!",
            "No worlds specified for group 'D!'")
        expected.forEach { line -> assertTrue(t.out.any { it.endsWith("[WorldLevels] $line") }, line) }
    }

    @Test
    fun `XP is saved and the levels are where they were after a restart`() {
        val t = TestServer(dir)
        t.plugin.experience.addExperience("MyGroup", 250.0)
        // Adding XP writes save.yml right away, before any restart.
        assertTrue(File(t.folder, "save.yml").readText().contains("xp: 250.0"))
        t.restart()
        assertEquals(2, t.level())
        assertEquals(250.0, t.xp())
    }

    @Test
    fun `edited messages are what players see, with their placeholders filled in`() {
        val t = TestServer(dir)
        t.write("messages.yml", """
            prefix: '<gray>[<group_name>]</gray> '
            onXPGet: <level> <relative_xp> <level_xp> <total_xp> <version> <modrinth>
            bossBar: World level <level>
        """)
        // The restart makes the plugin load the edited messages.
        t.restart()
        t.plugin.experience.addExperience("MyGroup", 250.0)
        assertTrue(t.run("worldlevels xp MyGroup")
            .contains("[to CONSOLE] [Server] 2 50.00 300.00 250.00 1.0.0 https://modrinth.com/plugin/world-levels"))
        assertEquals("World level 2", t.plugin.experience.bossBars["MyGroup"]!!.title)
    }
}
