// Stand-in for the Paper API (not the real product): only what WorldLevels and bStats call.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

/** A human-shaped entity, such as a player. */
public abstract class HumanEntity extends Entity implements CommandSender {
    protected HumanEntity(EntityType type, Location location) {
        super(type, location);
    }
}
