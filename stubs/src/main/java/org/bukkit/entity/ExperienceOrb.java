// Stand-in for the Paper API (not the real product): only what WorldLevels and bStats call.
package org.bukkit.entity;

import org.bukkit.Location;

public class ExperienceOrb extends Entity {
    public enum SpawnReason { PLAYER_DEATH, ENTITY_DEATH, FURNACE, BREED, VILLAGER_TRADE, FISHING, BLOCK_BREAK, CUSTOM, EXP_BOTTLE, GRINDSTONE, UNKNOWN }

    private final int experience;
    private final SpawnReason spawnReason;

    public ExperienceOrb(Location location, int experience, SpawnReason spawnReason) {
        super(EntityType.EXPERIENCE_ORB, location);
        this.experience = experience;
        this.spawnReason = spawnReason;
    }

    public int getExperience() { return experience; }
    public SpawnReason getSpawnReason() { return spawnReason; }
}
