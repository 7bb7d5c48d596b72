/* Stand-in for the Paper server API: an arrow-like projectile and who shot it. */
package org.bukkit.entity;

public class AbstractArrow extends Entity {
    private LivingEntity shooter;

    public LivingEntity getShooter() { return shooter; }
    public void setShooter(LivingEntity shooter) { this.shooter = shooter; }
}
