// Stand-in for the Paper API (not the real product): only what WorldLevels and bStats call.
package org.bukkit.event.entity;

import org.bukkit.damage.DamageSource;
import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public class EntityDeathEvent extends Event {
    private final Entity entity;
    private final DamageSource damageSource;

    public EntityDeathEvent(Entity entity, DamageSource damageSource) {
        this.entity = entity;
        this.damageSource = damageSource;
    }

    /**
     * Bukkit returns LivingEntity here.
     */
    public Entity getEntity() { return entity; }
    public DamageSource getDamageSource() { return damageSource; }
}
