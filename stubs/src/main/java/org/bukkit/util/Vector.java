// Stand-in for the Paper API (not the real product): only what WorldLevels and bStats call.
package org.bukkit.util;

public class Vector {
    public final double x, y, z;

    public Vector(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
