/*
 * Holds a horizontal x/z coordinate pair with no y component.
 */
package com.ixrarex.worldlevels.config

data class Pos2(val x: Double, val z: Double)
