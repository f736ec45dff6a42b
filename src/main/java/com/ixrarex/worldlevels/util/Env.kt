/*
 * Detects the runtime by probing for marker classes: JUnit Jupiter's Test annotation signals a
 * test run, Paper's regionized server class signals Folia.
 */
package com.ixrarex.worldlevels.util

object Env {
  private const val JUNIT_CLASS = "org.junit.jupiter.api.Test"
  private const val FOLIA_CLASS = "io.papermc.paper.threadedregions.RegionizedServer"

  fun isTest(): Boolean = try { Class.forName(JUNIT_CLASS); true } catch (_: ClassNotFoundException) { false }

  fun isFolia(): Boolean = try { Class.forName(FOLIA_CLASS); true } catch (_: ClassNotFoundException) { false }
}
