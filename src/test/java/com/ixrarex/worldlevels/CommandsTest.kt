/*
 * Drives the worldlevels command on a server started per test in a temporary folder. It checks
 * what each subcommand prints and how it changes a group's XP, its level and the players' recorded
 * levels. Tests run command lines as the console or as a joined player, then inspect the returned
 * output lines or the saved state. Unless a config is given, the default MyGroup thresholds apply:
 * level 2 at 200 XP, level 3 at 500 and level 4 at 900.
 */
package com.ixrarex.worldlevels

import java.io.File
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class CommandsTest {
    @TempDir
    lateinit var dir: File

    @Test
    fun `help lists the subcommands the sender may run`() {
        val t = TestServer(dir)
        // The console's help includes the xp add line.
        assertTrue(t.run("worldlevels").contains("[to CONSOLE] /worldlevels xp add <group> <xp> - Add XP"))
        val steve = t.join("Steve")
        steve.addPermission("worldlevels.help")
        steve.addPermission("worldlevels.version")
        val help = t.run("worldlevels help", steve)
        assertTrue(help.contains("[to Steve] /worldlevels version - Print the plugin version"))
        // Steve holds only the help and version permissions, so no xp add line is listed for him.
        assertTrue(help.none { it.contains("xp add") })
    }

    @Test
    fun `xp shows the group's level and XP`() {
        val t = TestServer(dir)
        t.plugin.experience.addExperience("MyGroup", 250.0)
        // 250 XP is level 2, 50 past its 200 threshold, with 300 needed for level 3.
        assertTrue(t.run("worldlevels xp MyGroup").contains("[to CONSOLE] [WL] Level 2 (50.00/300.00)"))
    }

    @Test
    fun `xp add levels up, and takes XP away no further than the level's threshold`() {
        val t = TestServer(dir)
        assertTrue(t.run("worldlevels xp add MyGroup 250").contains("[bossbar] title: Level 2"))
        assertEquals(2, t.level())
        // Taking 100 from 250 would give 150, below level 2's threshold of 200, so XP stops at 200
        // and the level stays.
        t.run("worldlevels xp add MyGroup -100")
        assertEquals(200.0, t.xp())
        // A non-number and a missing amount both fail with a message and leave XP at 200.
        assertTrue(t.run("worldlevels xp add MyGroup ten").contains("[to CONSOLE] Error: Must be a number, not 'ten'."))
        assertTrue(t.run("worldlevels xp add MyGroup").contains("[to CONSOLE] Usage: /worldlevels xp add <group> <xp>"))
        assertEquals(200.0, t.xp())
    }

    @Test
    fun `xp set sets the XP with the same deleveling rule`() {
        val t = TestServer(dir)
        // 1000 lies between 900 (level 4) and 1400 (level 5).
        t.run("worldlevels xp set MyGroup 1000")
        assertEquals(4, t.level())
        // Setting 10 is held at level 4's threshold, giving 900.
        t.run("worldlevels xp set MyGroup 10")
        assertEquals(900.0, t.xp())
    }

    @Test
    fun `deleveling is allowed by the level that allows it`() {
        val t = TestServer(dir, """
            version: 3
            groups:
              MyGroup:
                levels:
                  '1': {xp: 0}
                  '2': {xp: 100, allowDeleveling: true}
                  '3': {xp: 100}
        """)
        // Thresholds here are 100 for level 2 and 200 for level 3. At 150 the group is on level 2,
        // which allows deleveling, so taking 100 leaves 50 and level 1.
        t.run("worldlevels xp set MyGroup 150")
        t.run("worldlevels xp add MyGroup -100")
        assertEquals(1, t.level())
        t.run("worldlevels xp set MyGroup 250")
        // At 250 the level is 3, which does not allow deleveling, so setting 0 stops at its
        // threshold of 200.
        t.run("worldlevels xp set MyGroup 0")
        assertEquals(200.0, t.xp())
    }

    @Test
    fun `reset all sets XP to 0 and forgets the players' recorded levels`() {
        val t = TestServer(dir)
        val steve = t.join("Steve")
        t.run("worldlevels xp add MyGroup 500")
        // 500 reaches level 3 exactly, and Steve, being online, is recorded at 3.
        assertEquals(3, t.plugin.experience.getProcessKey("MyGroup", steve))
        assertTrue(t.run("worldlevels reset all MyGroup").contains("[to CONSOLE] [WL] Success!"))
        assertEquals(0.0, t.xp())
        assertEquals(1, t.level())
        assertNull(t.plugin.experience.getProcessKey("MyGroup", steve))
    }

    @Test
    fun `reset rewards forgets one player's recorded level`() {
        val t = TestServer(dir)
        val steve = t.join("Steve")
        val alex = t.join("Alex")
        t.run("worldlevels xp add MyGroup 250")
        assertTrue(t.run("worldlevels reset rewards MyGroup Steve").contains("[to CONSOLE] [WL] Success!"))
        assertNull(t.plugin.experience.getProcessKey("MyGroup", steve))
        assertEquals(2, t.plugin.experience.getProcessKey("MyGroup", alex))
        // An unknown player name gives an error rather than a success line.
        assertTrue(t.run("worldlevels reset rewards MyGroup Nobody").contains("[to CONSOLE] Error: Could not find a player by the name: Nobody"))
    }

    @Test
    fun `reload rereads messages yml and config yml`() {
        val t = TestServer(dir)
        t.write("messages.yml", File(t.folder, "messages.yml").readText().replace("onXPGet: Level", "onXPGet: World level"))
        // Lowers level 2's threshold from 200 to 50 on disk; the change takes effect only after
        // the reload.
        t.write("config.yml", File(t.folder, "config.yml").readText().replace("xp: 200.0", "xp: 50.0"))
        t.plugin.experience.addExperience("MyGroup", 60.0)
        assertTrue(t.run("worldlevels reload").contains("[to CONSOLE] [WL] Reloaded!"))
        // The 60 XP added earlier is read against the reloaded threshold: level 2, 10 past 50,
        // shown with the edited message text.
        assertTrue(t.run("worldlevels xp MyGroup").contains("[to CONSOLE] [WL] World level 2 (10.00/300.00)"))
    }

    @Test
    fun `each subcommand checks its permission`() {
        val t = TestServer(dir)
        val steve = t.join("Steve")
        assertTrue(t.run("worldlevels xp MyGroup", steve).contains("[to Steve] I'm sorry, but you do not have permission to perform this command."))
        steve.addPermission("worldlevels.xp.get")
        assertTrue(t.run("worldlevels xp MyGroup", steve).contains("[to Steve] [WL] Level 1 (0.00/200.00)"))
        // Without the xp add permission the command changes nothing; as an operator the same line
        // adds 10.
        t.run("worldlevels xp add MyGroup 10", steve)
        assertEquals(0.0, t.xp())
        steve.isOp = true
        t.run("worldlevels xp add MyGroup 10", steve)
        assertEquals(10.0, t.xp())
    }

    @Test
    fun `tab completion offers groups and online players`() {
        val t = TestServer(dir)
        val steve = t.join("Steve")
        steve.isOp = true
        // After xp, the group names and the add and set subcommands are offered; reset rewards
        // takes an online player's name after the group.
        assertEquals(listOf("MyGroup", "add", "set"), t.server.tabComplete(steve, "worldlevels xp "))
        assertEquals(listOf("MyGroup"), t.server.tabComplete(steve, "worldlevels reset all "))
        assertEquals(listOf("Steve"), t.server.tabComplete(steve, "worldlevels reset rewards MyGroup "))
    }
}
