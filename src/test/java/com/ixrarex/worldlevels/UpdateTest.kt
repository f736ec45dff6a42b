package com.ixrarex.worldlevels

import host.ModrinthStandIn
import java.io.File
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class UpdateTest {
    @TempDir
    lateinit var dir: File

    private val noModrinth = System.getProperty("worldlevels.modrinthApi")

    @AfterEach
    fun restore() {
        System.setProperty("worldlevels.modrinthApi", noModrinth)
    }

    private fun serving(versions: String): TestServer {
        val file = File(dir, "versions.json").apply { writeText(versions) }
        System.setProperty("worldlevels.modrinthApi", ModrinthStandIn.start(file.toPath()))
        return TestServer(dir)
    }

    @Test
    fun `update tells of a higher version for paper and the server's Minecraft version, and so does a join`() {
        val t = serving("""[{"version_number": "1.1.0", "loaders": ["paper"], "game_versions": ["1.21.4"]}]""")
        val answer = t.run("worldlevels update")
        assertTrue(answer.contains("[to CONSOLE] [WL] Update available! Click here or go to https://modrinth.com/plugin/world-levels to download."))
        assertTrue(answer.contains("[INFO] [WorldLevels] New update available! https://modrinth.com/project/world-levels"))
        t.join("Steve").isOp = true
        t.join("Steve")
        t.join("Alex")
        assertEquals(1, t.out.count { it.startsWith("[to Steve] [WL] Update available!") })
        assertTrue(t.out.none { it.startsWith("[to Alex]") })
    }

    @Test
    fun `update is up to date when no higher version matches`() {
        val t = serving("""[{"version_number": "2.0.0", "loaders": ["fabric"], "game_versions": ["1.21.4"]},
            {"version_number": "1.0.0", "loaders": ["paper"], "game_versions": ["1.21.4"]}]""")
        assertTrue(t.run("worldlevels update").contains("[to CONSOLE] [WL] Plugin up to date!"))
    }

    @Test
    fun `update is up to date when Modrinth can't be reached`() {
        val answer = TestServer(dir).run("worldlevels update")
        assertTrue(answer.containsAll(listOf("[WARNING] [WorldLevels] Unable to check for updates", "[to CONSOLE] [WL] Plugin up to date!")))
    }
}
