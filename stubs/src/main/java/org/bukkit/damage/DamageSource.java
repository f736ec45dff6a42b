// Stand-in for the Paper API (not the real product): only what WorldLevels and bStats call.
package org.bukkit.damage;

import org.bukkit.entity.Entity;

public record DamageSource(Entity getCausingEntity) {}
