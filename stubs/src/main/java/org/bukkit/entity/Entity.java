// Stand-in for the Paper API (not the real product): only what WorldLevels and bStats call.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {
    private final EntityType type;
    private Location location;

    public Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location;
    }

    public EntityType getType() { return type; }
    public World getWorld() { return location.getWorld(); }
    public Location getLocation() { return location.clone(); }
    /**
     * This returns nothing here; Bukkit returns whether it succeeded.
     */
    public void teleport(Location location) { this.location = location; }
}
