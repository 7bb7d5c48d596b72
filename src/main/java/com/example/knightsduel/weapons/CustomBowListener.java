/*
 * Handles player bow shots whose bow carries a tier name under KEY_BOW_TIER. A draw below that
 * tier's force threshold cancels the shot. Otherwise an Arrow projectile has its speed scaled and
 * is tagged with "BOW_" plus the tier name under KEY_PROJECTILE_TIER. Shots from untagged bows,
 * shots with unknown tier text, and shots by non-players are left unchanged.
 */
package com.example.knightsduel.weapons;

import org.bukkit.Sound;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

public class CustomBowListener implements Listener {

    private final Plugin plugin;

    public CustomBowListener(Plugin plugin) {
        this.plugin = plugin;
    }

    /**
     * The threshold in onShootBow comes from ordinal(), so the order of these constants sets each
     * tier's required draw.
     */
    public enum BowTier {
        IRON(1.0, 1.1),
        DIAMOND(1.3, 1.4),
        NETHERITE(1.7, 1.9);

        private final double drawTimeMultiplier;
        private final double velocityMultiplier;

        BowTier(double drawTimeMultiplier, double velocityMultiplier) {
            this.drawTimeMultiplier = drawTimeMultiplier;
            this.velocityMultiplier = velocityMultiplier;
        }

        public double getVelocityMultiplier() {
            return velocityMultiplier;
        }
    }

    @EventHandler
    public void onShootBow(EntityShootBowEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        ItemStack bow = event.getBow();
        if (bow == null || !bow.hasItemMeta()) return;

        PersistentDataContainer pdc = bow.getItemMeta().getPersistentDataContainer();
        if (!pdc.has(CustomWeaponManager.KEY_BOW_TIER, PersistentDataType.STRING)) return;

        String tierName = pdc.get(CustomWeaponManager.KEY_BOW_TIER, PersistentDataType.STRING);
        BowTier tier;
        try {
            // valueOf is case-sensitive. A tag such as "diamond" throws here, and the shot passes
            // through unchanged.
            tier = BowTier.valueOf(tierName);
        } catch (IllegalArgumentException e) {
            return;
        }

        // 1. Force Full Draw check
        float vanillaForce = event.getForce(); // 0.0 to 1.0
        double requiredThreshold = 0.5 + (tier.ordinal() * 0.15); // Iron: 0.5, Diamond: 0.65, Netherite: 0.80

        if (vanillaForce < requiredThreshold) {
            event.setCancelled(true);
            player.sendMessage("§c❌ Your " + tier.name().toLowerCase() + " bow requires a full tension draw!");
            player.playSound(player.getLocation(), Sound.ITEM_CROSSBOW_QUICK_CHARGE_1, 0.8f, 0.5f);
            return;
        }

        // 2. Adjust Projectile speed & stats
        if (event.getProjectile() instanceof Arrow arrow) {
            Vector currentVelocity = arrow.getVelocity();
            // With Netherite at full draw (force 1.0) the factor is 1.9 × 1.2 = 2.28. With Iron at
            // the minimum 0.5 it is 1.1 × 0.6 = 0.66, slower than an unmodified shot.
            double finalMultiplier = tier.getVelocityMultiplier() * (vanillaForce * 1.2); 

            arrow.setVelocity(currentVelocity.multiply(finalMultiplier));
            
            // Tag the arrow with the bow tier it was shot from
            arrow.getPersistentDataContainer().set(
                    CustomWeaponManager.KEY_PROJECTILE_TIER,
                    PersistentDataType.STRING,
                    "BOW_" + tier.name()
            );

            // Slight cinematic sound tuning
            if (tier == BowTier.NETHERITE) {
                player.getWorld().playSound(player.getLocation(), Sound.ENTITY_LIGHTNING_BOLT_THUNDER, 0.2f, 2.0f);
            }
        }
    }
}
