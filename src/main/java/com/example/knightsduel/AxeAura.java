/*
 * Runs the axe aura effects: a small dust trail at the player's feet, plus three active powers
 * chosen by the profile's aura type. activateAxeAuraPower builds the dust from the profile color
 * and dispatches on the type. Spinning execution hits nearby living entities at once. Trench
 * runner launches the player, and a repeating task waits for the landing to deliver a crater
 * shock. Heavy pin moves a damaging point forward one block per tick. The delayed powers run as
 * BukkitRunnable timers owned by the plugin, and each cancels itself when its end condition is
 * met. Aura types without a case do nothing.
 */
package com.example.knightsduel;

import java.util.HashSet;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class AxeAura {
    /**
     * Used only as the owner when scheduling the repeating tasks.
     */
    private final KnightsDuelPlugin plugin;

    public AxeAura(KnightsDuelPlugin plugin) {
        this.plugin = plugin;
    }

    public void spawnAxeParticleTrail(Player player, Color color) {
        // Raised 0.1 so the dust appears just above the ground instead of at block level.
        Location footLoc = player.getLocation().add(0, 0.1, 0);
        Particle.DustOptions dust = new Particle.DustOptions(color, 1.5f);
        player.getWorld().spawnParticle(Particle.DUST, footLoc, 3, 0.35, 0.05, 0.35, 0.0, dust);
    }

    public void activateAxeAuraPower(Player player, AuraProfile profile) {
        Color color = profile.getAuraColor();
        Particle.DustOptions dust = new Particle.DustOptions(color, 1.8f);

        AuraProfile.AuraType type = profile.getAuraType();
        switch (type) {
            case SPINNING_EXECUTION:
                player.getWorld().playSound(player.getLocation(), Sound.ENTITY_PLAYER_ATTACK_SWEEP, 1.2f, 0.5f);
                // The step of 15 degrees from 0 to 345 gives 24 points on a ring of radius 2.5,
                // one block above the feet.
                for (double angle = 0; angle < 360; angle += 15) {
                    double rad = Math.toRadians(angle);
                    double dx = Math.cos(rad) * 2.5;
                    double dz = Math.sin(rad) * 2.5;
                    Location particleLoc = player.getLocation().add(dx, 1.0, dz);
                    player.getWorld().spawnParticle(Particle.DUST, particleLoc, 10, 0.07, 0.07, 0.07, 4.0, dust);
                }
                // The 3.5 by 2.0 by 3.5 search box reaches past the 2.5 visual ring, so entities
                // slightly outside the ring are still hit. Each one takes 22 damage credited to
                // the player and Slowness II (amplifier 1) for 100 ticks.
                for (Entity entity : player.getNearbyEntities(3.5, 2.0, 3.5)) {
                    if (entity instanceof LivingEntity target && !entity.equals(player)) {
                        target.damage(22.0, player);
                        target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 100, 1));
                    }
                }
                break;
            case TRENCH_RUNNER:
                executeTrenchRunner(player, dust);
                break;
            case HEAVY_PIN:
                executeHeavyPinProjectile(player, profile);
                break;
            default:
                break;
        }
    }

    public void executeTrenchRunner(Player player, Particle.DustOptions dust) {
        Vector dir = player.getLocation().getDirection().normalize();
        // setY replaces the vertical part, so every launch is a steep jump whatever the pitch. For
        // example, looking level north gives (0, 1.5, -1).
        Vector launchVel = dir.multiply(1.0).setY(1.5);
        player.setVelocity(launchVel);
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_ENDER_DRAGON_FLAP, 1.0f, 0.5f);

        new BukkitRunnable() {
            int ticks = 0;
            @Override
            public void run() {
                ticks++;
                // After 100 ticks, or if the player leaves or dies, the task stops without any
                // impact.
                if (!player.isOnline() || player.isDead() || ticks > 100) {
                    cancel();
                    return;
                }
                // The ticks > 10 guard gives the launch time to leave the ground, so the landing
                // branch does not fire on the first ticks.
                if (player.isOnGround() && ticks > 10) {
                    cancel();
                    Location landLoc = player.getLocation();
                    landLoc.getWorld().playSound(landLoc, Sound.ENTITY_GENERIC_EXPLODE, 1.0f, 0.7f);
                    landLoc.getWorld().playSound(landLoc, Sound.BLOCK_ANVIL_LAND, 1.0f, 0.5f);

                    // Draws 36 points, 10 degrees apart, on a ring of radius 6 that matches the
                    // horizontal reach of the hit box.
                    for (double angle = 0; angle < 360; angle += 10) {
                        double rad = Math.toRadians(angle);
                        Location ringLoc = landLoc.clone().add(Math.cos(rad) * 6.0, 0.1, Math.sin(rad) * 6.0);
                        landLoc.getWorld().spawnParticle(Particle.DUST, ringLoc, 3, 0.1, 0.1, 0.1, 0, dust);
                    }

                    // The world-level search includes the player, so the equals check keeps the
                    // caster out of the blast.
                    for (Entity entity : landLoc.getWorld().getNearbyEntities(landLoc, 6.0, 4.0, 6.0)) {
                        if (entity instanceof LivingEntity target && !entity.equals(player)) {
                            target.damage(14.0, player);
                            target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 140, 2));
                            // Pushes each target directly away from the landing point at 1.2
                            // horizontal strength, then sets a fixed 0.4 upward lift.
                            Vector kb = target.getLocation().toVector().subtract(landLoc.toVector()).normalize().multiply(1.2);
                            kb.setY(0.4);
                            target.setVelocity(kb);
                        }
                    }
                    player.sendMessage(Component.text("💥 CRATER IMPACT!", NamedTextColor.DARK_RED, TextDecoration.BOLD));
                }
            }
        }.runTaskTimer(plugin, 1L, 1L);
    }

    public void executeHeavyPinProjectile(Player player, AuraProfile profile) {
        // Start point and direction are taken once, so the projectile keeps its line even if the
        // player turns afterwards.
        Location startLoc = player.getEyeLocation();
        Vector direction = startLoc.getDirection().normalize();
        Particle.DustOptions dust = new Particle.DustOptions(profile.getAuraColor(), 1.6f);
        player.getWorld().playSound(startLoc, Sound.ENTITY_PLAYER_ATTACK_SWEEP, 1.0f, 0.8f);

        new BukkitRunnable() {
            // Starting at tick 0, the distance goes 1, 2, … 15, one block per tick, and the run at
            // 16 cancels. That makes a 15 block range in 15 ticks.
            double currentDistance = 0;
            final double maxDistance = 15.0;
            // The 1.5 search boxes of consecutive steps overlap. Because Set.add returns false for
            // repeats, each entity is damaged at most once per projectile.
            final Set<Entity> hitEntities = new HashSet<>();

            @Override
            public void run() {
                currentDistance += 1.0;
                if (currentDistance > maxDistance) {
                    cancel();
                    return;
                }

                Location stepLoc = startLoc.clone().add(direction.clone().multiply(currentDistance));
                // Only non-air blocks that occlude stop the projectile, so blocks that don't
                // occlude are passed through.
                if (!stepLoc.getBlock().getType().isAir() && stepLoc.getBlock().getType().isOccluding()) {
                    cancel();
                    return;
                }

                stepLoc.getWorld().spawnParticle(Particle.DUST, stepLoc, 10, 0.2, 0.2, 0.2, 0, dust);
                stepLoc.getWorld().spawnParticle(Particle.SWEEP_ATTACK, stepLoc, 1);

                for (Entity entity : stepLoc.getWorld().getNearbyEntities(stepLoc, 1.5, 1.5, 1.5)) {
                    if (entity instanceof LivingEntity target && !entity.equals(player)) {
                        if (hitEntities.add(target)) {
                            target.damage(12.0, player);
                            target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 100, 1));
                            target.getWorld().playSound(target.getLocation(), Sound.ENTITY_ZOMBIE_ATTACK_IRON_DOOR, 0.8f, 1.2f);
                        }
                    }
                }
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }
}
