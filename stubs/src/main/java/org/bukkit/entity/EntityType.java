// Stand-in for the Paper API (not the real product): only what WorldLevels and bStats call.
package org.bukkit.entity;

/** A part of the game's entity types. */
public enum EntityType {
    PLAYER, ZOMBIE, SKELETON, CREEPER, SPIDER, ENDERMAN, BLAZE, WITCH, PIG, COW, SHEEP, CHICKEN, VILLAGER,
    IRON_GOLEM, WARDEN, ELDER_GUARDIAN, ENDER_DRAGON, WITHER, EXPERIENCE_ORB, ITEM
}
