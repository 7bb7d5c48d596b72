/* Stand-in for the Paper server API: a projectile hit something. */
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public class ProjectileHitEvent extends Event {
    private final Entity projectile;
    private final Entity hitEntity;

    public ProjectileHitEvent(Entity projectile, Entity hitEntity) {
        this.projectile = projectile;
        this.hitEntity = hitEntity;
    }

    public Entity getEntity() { return projectile; }
    public Entity getHitEntity() { return hitEntity; }
}
