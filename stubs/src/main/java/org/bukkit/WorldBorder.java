// Stand-in for the Paper API (not the real product): only what WorldLevels and bStats call.
package org.bukkit;

public class WorldBorder {
    private final Server server;
    private final String world;
    private double size = 5.9999968E7, x, z;

    WorldBorder(Server server, String world) {
        this.server = server;
        this.world = world;
    }

    public double getSize() { return size; }
    public double getCenterX() { return x; }
    public double getCenterZ() { return z; }
    public void setSize(double size, long seconds) { this.size = size; show(); }
    public void setCenter(double x, double z) { this.x = x; this.z = z; show(); }
    private void show() { server.show("[border] " + world + ": size " + size + ", centre (" + x + ", " + z + ")"); }
}
