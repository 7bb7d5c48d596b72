/* Stand-in for the Paper server API: an entity shoots a bow or crossbow. */
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class EntityShootBowEvent extends Event implements Cancellable {
    private final LivingEntity shooter;
    private final ItemStack bow;
    private final Entity projectile;
    private final float force;
    private boolean cancelled;

    public EntityShootBowEvent(LivingEntity shooter, ItemStack bow, Entity projectile, float force) {
        this.shooter = shooter;
        this.bow = bow;
        this.projectile = projectile;
        this.force = force;
    }

    public LivingEntity getEntity() { return shooter; }
    public ItemStack getBow() { return bow; }
    /**
     * Unlike Paper, the projectile is fixed: there is no setProjectile, hand or consumed item
     * here.
     */
    public Entity getProjectile() { return projectile; }
    public float getForce() { return force; }
    @Override
    public boolean isCancelled() { return cancelled; }
    @Override
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
