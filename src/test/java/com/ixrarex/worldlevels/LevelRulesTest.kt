/*
 * Checks how level range keys parse and match, and how the level manager turns total XP into a
 * level, the XP within it, the next threshold and the progress. The worked thresholds come from
 * the default config and from a small config with a fixed-cost range.
 */
package com.ixrarex.worldlevels

import com.ixrarex.worldlevels.config.parseLevelRange
import com.ixrarex.worldlevels.config.withinLevelRange
import java.io.File
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class LevelRulesTest {
    @TempDir
    lateinit var dir: File

    @Test
    fun `level ranges parse into their first and last level`() {
        // A single number is a one-level range, and a trailing dash leaves the range open up to
        // Int.MAX_VALUE.
        assertEquals(3 to 3, parseLevelRange("3"))
        assertEquals(2 to 5, parseLevelRange("2-5"))
        assertEquals(5 to Int.MAX_VALUE, parseLevelRange("5-"))
        assertTrue(withinLevelRange("2-5", 5))
        assertFalse(withinLevelRange("2-5", 6))
        assertTrue(withinLevelRange("5-", 1000))
    }

    @Test
    fun `default levels take 200, 300, 400, then 500 growing by 5 percent`() {
        val t = TestServer(dir)
        val levels = t.plugin.levelManager
        // Level 2 costs 200, level 3 costs 300 (reached at 500) and level 4 costs 400 (at 900).
        // Level 5 costs 500 (at 1400), level 6 costs 525 (at 1925) and level 7 costs 551.25 (at
        // 2476.25).
        for((xp, level) in listOf(199.0 to 1, 200.0 to 2, 899.0 to 3, 900.0 to 4, 1400.0 to 5, 1925.0 to 6, 2476.25 to 7)) {
            t.plugin.experience.setExperience("MyGroup", xp, true)
            assertEquals(level, t.level(), "at $xp XP")
        }
        t.plugin.experience.setExperience("MyGroup", 1500.0, true)
        val group = levels.getGroup("MyGroup")!!
        // 1500 is level 5, 100 past 1400; level 6 needs 525 more, so the progress is 100/525.
        assertEquals(100.0, group.relativeXP, 1e-9)
        assertEquals(525.0, group.nextXPThreshold!!, 1e-9)
        assertEquals(100.0 / 525.0, levels.getProgress("MyGroup"), 1e-9)
    }

    @Test
    fun `a range with a fixed xp costs that much a level, and the last level has no next threshold`() {
        // Levels 2 and 3 each cost 100, and level 4 costs 50, which gives thresholds of 100, 200
        // and 250.
        val t = TestServer(dir, """
            version: 3
            groups:
              G:
                worlds: [world]
                levels:
                  '1': {xp: 0}
                  2-3: {xp: 100}
                  '4': {xp: 50}
        """)
        t.plugin.experience.setExperience("G", 240.0, true)
        // 240 is past 200 but below 250.
        assertEquals(3, t.level("G"))
        t.plugin.experience.setExperience("G", 1000.0, true)
        val group = t.plugin.levelManager.getGroup("G")!!
        assertEquals(4, group.currentLevel)
        // 1000 is on the last level, 750 past 250, with no next threshold and full progress.
        assertEquals(750.0, group.relativeXP, 1e-9)
        assertNull(group.nextXPThreshold)
        assertEquals(1.0, t.plugin.levelManager.getProgress("G"))
    }
}
