/*
 * Stamps arrows shot from crossbows carrying KEY_CROSSBOW_TIER with "CROSSBOW_" plus that tier
 * text. Later, when such an arrow damages an entity, the event damage is multiplied by that tier's
 * factor. The tag on the projectile carries the tier from shot to hit, so the hit handler reads it
 * from the arrow alone.
 */
package com.example.knightsduel.weapons;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.AbstractArrow;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;

public class CustomCrossbowListener implements Listener {

    private final Plugin plugin;

    public CustomCrossbowListener(Plugin plugin) {
        this.plugin = plugin;
    }

    public enum CrossbowTier {
        IRON(1.3),
        DIAMOND(1.6),
        NETHERITE(2.0);
        
        private final double damageMultiplier;
        
        CrossbowTier(double damageMultiplier) {
            this.damageMultiplier = damageMultiplier;
        }
        
        public double getDamageMultiplier() {
            return damageMultiplier;
        }
    }

    @EventHandler
    public void onShootCrossbow(EntityShootBowEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        ItemStack crossbow = event.getBow();
        if (crossbow == null || !crossbow.hasItemMeta() || crossbow.getType() != Material.CROSSBOW) return;

        PersistentDataContainer pdc = crossbow.getItemMeta().getPersistentDataContainer();
        if (!pdc.has(CustomWeaponManager.KEY_CROSSBOW_TIER, PersistentDataType.STRING)) return;

        // The text is not checked against CrossbowTier here. An unknown value is still tagged, and
        // the hit handler's catch block then ignores it.
        String tierName = pdc.get(CustomWeaponManager.KEY_CROSSBOW_TIER, PersistentDataType.STRING);

        // Projectiles that are not AbstractArrow receive no tag, so they never get the damage
        // multiplier.
        if (event.getProjectile() instanceof AbstractArrow arrow) {
            // Set metadata to know its tier on hit
            arrow.getPersistentDataContainer().set(
                    CustomWeaponManager.KEY_PROJECTILE_TIER,
                    PersistentDataType.STRING,
                    "CROSSBOW_" + tierName
            );
            
            // High-fidelity firing sound enhancement
            if (tierName.equals("NETHERITE")) {
                player.getWorld().playSound(player.getLocation(), Sound.ENTITY_GENERIC_EXPLODE, 0.4f, 1.8f);
            }
        }
    }

    @EventHandler
    public void onCrossbowHit(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof AbstractArrow arrow)) return;
        
        PersistentDataContainer pdc = arrow.getPersistentDataContainer();
        if (!pdc.has(CustomWeaponManager.KEY_PROJECTILE_TIER, PersistentDataType.STRING)) return;

        String tag = pdc.get(CustomWeaponManager.KEY_PROJECTILE_TIER, PersistentDataType.STRING);
        // Tags starting with "BOW_" from the bow listener fail this test, so bow arrows keep their
        // damage.
        if (tag != null && tag.startsWith("CROSSBOW_")) {
            // For example, "CROSSBOW_DIAMOND" becomes "DIAMOND", factor 1.6, so a 5.0 hit becomes
            // 8.0.
            String tierStr = tag.replace("CROSSBOW_", "");
            try {
                CrossbowTier tier = CrossbowTier.valueOf(tierStr);
                // This scales whatever damage the event holds at the moment this handler runs.
                event.setDamage(event.getDamage() * tier.getDamageMultiplier());
            } catch (IllegalArgumentException ignored) {}
        }
    }
}
