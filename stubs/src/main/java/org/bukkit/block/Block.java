// Stand-in for the Paper API (not the real product): only what WorldLevels and bStats call.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public record Block(Material getType, Location getLocation) {
    public World getWorld() { return getLocation.getWorld(); }
}
