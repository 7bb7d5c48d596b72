/*
 * Runs three spear abilities on demand for a given player, each acting on entities found in a box
 * around the player or along their aim. Skystrike Vault launches the player and hands landing
 * detection to a repeating task. Phalanx Shockwave and Gungnir's Charge do all their work inside
 * the call itself. The plugin reference is kept only to schedule that task.
 */
package com.example.knightsduel;

import java.util.HashSet;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/**
 * Implements the spear abilities.
 */
public class SpearAbilities {
    private final JavaPlugin plugin;

    public SpearAbilities(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Skystrike Vault: Launches the player high into the air and delivers a burst strike on landing.
     */
    public void executeSkystrikeVault(Player player, AuraProfile profile) {
        // Launch upward and forward
        Vector vault = player.getLocation().getDirection().normalize().multiply(0.9).setY(1.3);
        player.setVelocity(vault);
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_FIREWORK_ROCKET_LAUNCH, 1.0f, 0.8f);
        player.sendMessage(Component.text("🚀 SKYSTRIKE VAULT!", NamedTextColor.GOLD, TextDecoration.BOLD));

        // The first run comes 5 ticks after the launch, then one run every tick.
        new BukkitRunnable() {
            int ticks = 0;
            boolean airborne = false;

            @Override
            public void run() {
                ticks++;
                // The task gives up after 100 runs, about five seconds after the delay. No burst
                // happens if the player has not landed by then.
                if (!player.isOnline() || player.isDead() || ticks > 100) {
                    cancel();
                    return;
                }

                // 1. Check if airborne
                if (!player.isOnGround()) {
                    // A landing counts only after at least one run has seen the player off the
                    // ground, so standing on the ground at launch does not trigger the burst.
                    airborne = true;
                    // Emit firework trails
                    player.getWorld().spawnParticle(Particle.FIREWORK, player.getLocation(), 3, 0.1, 0.1, 0.1, 0.01);
                } else if (airborne) {
                    // Landed! Execute Downward Burst.
                    Location impact = player.getLocation();
                    player.getWorld().spawnParticle(Particle.EXPLOSION, impact, 1, 0, 0, 0, 0);
                    player.getWorld().playSound(impact, Sound.ENTITY_GENERIC_EXPLODE, 1.0f, 1.2f);

                    // Deal 24.0 damage (12 Hearts) around impact zone
                    for (Entity entity : player.getWorld().getNearbyEntities(impact, 4.0, 3.0, 4.0)) {
                        // The box has half-sizes 4, 3 and 4 around the landing spot, and the
                        // player is left out by equality.
                        if (entity instanceof LivingEntity target && !entity.equals(player)) {
                            target.damage(24.0, player);
                            // Knock targets upward
                            target.setVelocity(new Vector(0, 0.6, 0));
                        }
                    }

                    cancel();
                }
            }
        }.runTaskTimer(plugin, 5L, 1L);
    }

    /**
     * Phalanx Shockwave: Sends a shockwave forward along the look direction,
     * launching hit targets and striking them with lightning.
     */
    public void executePhalanxShockwave(Player player, AuraProfile profile) {
        Location loc = player.getLocation();
        Vector dir = loc.getDirection().normalize();

        player.getWorld().playSound(loc, Sound.ITEM_TRIDENT_RIPTIDE_3, 1.0f, 0.6f);
        player.sendMessage(Component.text("⚡ PHALANX SHOCKWAVE!", NamedTextColor.YELLOW, TextDecoration.BOLD));

        // Trace path forward 6 blocks
        Set<Entity> hitTargets = new HashSet<>();

        // Six points are sampled, 1 to 6 blocks along the full look direction from the feet. With
        // 2-block half-sizes the boxes overlap, so the same entity can turn up at several points.
        for (int i = 1; i <= 6; i++) {
            Location checkLoc = loc.clone().add(dir.clone().multiply(i));
            player.getWorld().spawnParticle(Particle.CRIT, checkLoc, 8, 0.4, 0.4, 0.4, 0.1);

            for (Entity entity : player.getWorld().getNearbyEntities(checkLoc, 2.0, 2.0, 2.0)) {
                // Set.add returns false for an entity already hit, so each target is launched,
                // struck and damaged only once per cast.
                if (entity instanceof LivingEntity target && !entity.equals(player) && hitTargets.add(target)) {
                    // 1. Launch into air (direction x1.4, Y=1.3)
                    Vector launch = dir.clone().multiply(1.4).setY(1.3);
                    target.setVelocity(launch);

                    // Apply slow falling
                    target.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, 200, 2));
                    
                    // Strike lightning 4 times
                    target.getWorld().strikeLightning(target.getLocation());
                    target.getWorld().strikeLightning(target.getLocation());
                    target.getWorld().strikeLightning(target.getLocation());
                    target.getWorld().strikeLightning(target.getLocation());

                    // Deal 24.0 damage (12 hearts)
                    target.damage(24.0, player);
                }
            }
        }
    }

    /**
     * Gungnir's Charge: Buffs the player and debuffs nearby entities.
     */
    public void executeGungnirsCharge(Player player, AuraProfile profile) {
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_WITHER_SPAWN, 0.7f, 1.6f);
        player.sendMessage(Component.text("👁️ GUNGNIR'S CHARGE!", NamedTextColor.DARK_PURPLE, TextDecoration.BOLD));

        // Apply self effects (speed lasts 300 ticks, the rest 400 ticks)
        player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 400, 0));
        // Amplifier 11 is Speed XII; the Resistance and Strength amplifiers of 4 are level V.
        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 300, 11));
        player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, 400, 4));
        player.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, 400, 4));

        // Debuff entities within 30 blocks for 20 seconds (400 ticks)
        for (Entity entity : player.getWorld().getNearbyEntities(player.getLocation(), 30.0, 30.0, 30.0)) {
            // The 30-block arguments are half-sizes, so the box is 60 blocks on each side. Every
            // living entity in it except the player gets all three debuffs.
            if (entity instanceof LivingEntity target && !entity.equals(player)) {
                target.addPotionEffect(new PotionEffect(PotionEffectType.GLOWING, 400, 0));
                target.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 400, 2));
                target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 400, 2));
            }
        }

        // Spawn flash particles
        player.getWorld().spawnParticle(Particle.FLASH, player.getLocation().add(0, 1, 0), 3, 0.3, 0.3, 0.3, 0);
    }
}
