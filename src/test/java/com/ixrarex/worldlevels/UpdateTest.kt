package com.ixrarex.worldlevels

import host.ModrinthStandIn
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class UpdateTest {
    @TempDir
    lateinit var dir: File

    /**
     * JUnit makes one instance per test, so this holds the value each test started with, which
     * restore puts back.
     */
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
        t.run("worldlevels update")
        assertTrue(t.shown("[to CONSOLE] [WL] Update available! Click here or go to https://modrinth.com/plugin/world-levels to download."))
        assertTrue(t.out.contains("[INFO] [WorldLevels] New update available! https://modrinth.com/project/world-levels"))
        // Steve isn't an operator at his first join; after he is made one, his second join brings
        // the single notice, and Alex, never an operator, gets none.
        t.join("Steve").isOp = true
        t.join("Steve")
        t.join("Alex")
        assertEquals(1, t.out.count { it.startsWith("[to Steve] [WL] Update available!") })
        assertTrue(t.out.none { it.startsWith("[to Alex]") })
    }

    @Test
    fun `update is up to date when no higher version matches`() {
        // 2.0.0 is higher but only for fabric, and 1.0.0 is for paper but not higher, so neither
        // counts.
        val t = serving("""[{"version_number": "2.0.0", "loaders": ["fabric"], "game_versions": ["1.21.4"]},
            {"version_number": "1.0.0", "loaders": ["paper"], "game_versions": ["1.21.4"]}]""")
        t.run("worldlevels update")
        assertTrue(t.shown("[to CONSOLE] [WL] Plugin up to date!"))
    }

    @Test
    fun `update is up to date when Modrinth can't be reached`() {
        val t = TestServer(dir)
        t.run("worldlevels update")
        assertTrue(t.shown("[to CONSOLE] [WL] Plugin up to date!"))
        assertTrue(t.out.contains("[WARNING] [WorldLevels] Unable to check for updates"))
    }

    @Test
    fun `update answers later, without holding up the server, while Modrinth is slow`() {
        // Port 0 lets the system pick one; the socket never accepts, so connections wait in its
        // backlog unanswered.
        val slow = ServerSocket(0, 8, InetAddress.getLoopbackAddress())
        System.setProperty("worldlevels.modrinthApi", "http://127.0.0.1:${slow.localPort}")
        val t = TestServer(dir)
        assertTimeoutPreemptively(Duration.ofSeconds(5)) { t.run("worldlevels update") }
        assertFalse(t.out.contains("[to CONSOLE] [WL] Plugin up to date!"))
        // Closing the socket ends the waiting connection, after which the check reports up to
        // date.
        slow.close()
        assertTrue(t.shown("[to CONSOLE] [WL] Plugin up to date!"))
    }
}
