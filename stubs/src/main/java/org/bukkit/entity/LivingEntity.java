/* Stand-in for the Paper server API: an entity with health and potion effects; a plain one stands for a
 * mob. Damage follows the game's rule: for 10 ticks after a hit, only a larger hit lands, and only
 * by the difference. */
package org.bukkit.entity;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingEntity extends Entity {
    private final Map<PotionEffectType, PotionEffect> effects = new HashMap<>();
    private double health = 20.0;
    private double lastDamage;
    private long lastDamageTick = Long.MIN_VALUE / 2;

    public double getHealth() { return health; }

    @Override
    public boolean isDead() {
        return health <= 0 || super.isDead();
    }

    public void damage(double amount) {
        damage(amount, null);
    }

    public void damage(double amount, Entity source) {
        if (isDead()) return;
        if (source != null) {
            EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(source, this, amount);
            Bukkit.getServer().getPluginManager().callEvent(event);
            if (event.isCancelled()) return;
            amount = event.getDamage();
        }
        long now = Bukkit.getServer().getCurrentTick();
        if (now - lastDamageTick < 10) {
            if (amount <= lastDamage) return;
            health -= amount - lastDamage;
        } else {
            lastDamageTick = now;
            health -= amount;
        }
        lastDamage = amount;
        if (health <= 0) {
            health = 0;
            die(source);
        }
    }

    /** A mob that dies leaves the world. */
    protected void die(Entity source) {
        remove();
    }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }
}
