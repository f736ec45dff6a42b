// Stand-in for the Paper API (not the real product): only what WorldLevels and bStats call.
package org.bukkit;

import org.bukkit.util.Vector;

public class Location {
    private final World world;
    private double x, y, z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }
    public Location clone() { return new Location(world, x, y, z); }
    public Location add(Vector v) { x += v.x; y += v.y; z += v.z; return this; }
    @Override public String toString() { return world.getName() + " (" + x + ", " + y + ", " + z + ")"; }
}
