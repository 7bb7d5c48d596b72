/*
 * Runs four trident attacks for a player: a forward launch that throws nearby entities upward, a
 * downward slam that finishes it, a fanned ground wave, and a flying spear that bursts where it
 * stops. The launch stores the caster's UUID and a timestamp in activeCombos. isWaitingForSlam
 * treats that entry as live for 6000 ms and drops it once it is older. The slam and removeCombo
 * clear it. The slam, wave and spear do their movement and damage in repeating BukkitRunnable
 * timers, so their effects land on later ticks after the method returns.
 */
package com.example.knightsduel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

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
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class TridentAura {
    private final JavaPlugin plugin;
    /**
     * Keyed by player UUID. An entry is added by the launch and removed by the slam, by
     * removeCombo, or lazily by isWaitingForSlam once it has expired.
     */
    private final Map<UUID, ComboState> activeCombos = new HashMap<>();

    /**
     * Holds the launch time in milliseconds from System.currentTimeMillis.
     */
    public static class ComboState {
        public long timestamp;
        public ComboState(long timestamp) {
            this.timestamp = timestamp;
        }
    }

    public TridentAura(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Returns true only when an entry exists and at most 6000 ms have passed. At exactly 6000 ms
     * it still counts, because the test is strict. An expired entry is removed here as a side
     * effect.
     */
    public boolean isWaitingForSlam(UUID uuid) {
        if (!activeCombos.containsKey(uuid)) return false;
        // For example, a launch at 10000 ms checked at 16001 ms gives 6001 > 6000, so the entry is
        // dropped and false is returned.
        if (System.currentTimeMillis() - activeCombos.get(uuid).timestamp > 6000) {
            activeCombos.remove(uuid);
            return false;
        }
        return true;
    }

    public void removeCombo(UUID uuid) {
        activeCombos.remove(uuid);
    }

    /**
     * Everything here happens within a single tick. The entities are collected from the start
     * position at the moment of the cast, not from the player's later flight path.
     */
    public void executeTidalRiptideLaunch(Player player, AuraProfile profile) {
        UUID uuid = player.getUniqueId();
        Location startLoc = player.getLocation();
        Vector dir = startLoc.getDirection().normalize();

        Color color = profile.getAuraColor();
        Particle.DustOptions dust = new Particle.DustOptions(color, 1.8f);

        player.getWorld().playSound(startLoc, Sound.ITEM_TRIDENT_RIPTIDE_3, 1.2f, 0.8f);
        player.getWorld().playSound(startLoc, Sound.ENTITY_PLAYER_ATTACK_SWEEP, 1.0f, 1.2f);

        // setY overwrites the vertical part, so the upward boost is always 1.2 whatever the pitch.
        // Facing level along x gives (1.2, 1.2, 0). Looking steeply down shrinks only the
        // horizontal push.
        Vector launchVel = dir.clone().multiply(1.2).setY(1.2);
        player.setVelocity(launchVel);
        player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, 120, 2, false, false, true));

        player.sendMessage(Component.text("⚡ TIDAL RIPTIDE: Airborne Juggler Engaged!", NamedTextColor.AQUA, TextDecoration.BOLD));
        // Recording the combo here opens the 6-second window that isWaitingForSlam reports.
        activeCombos.put(uuid, new ComboState(System.currentTimeMillis()));

        // There are four sample points, 1 to 4 blocks ahead. Each search box has a half-width of
        // 1.5 and the points are 1 block apart, so the boxes overlap. An entity inside two boxes
        // is matched, lifted and dealt 6 damage once for each box.
        for (int i = 1; i <= 4; i++) {
            Location stepLoc = startLoc.clone().add(dir.clone().multiply(i));
            // Location.add changes stepLoc itself, so the entity search on the next line is
            // centred 1 block above the sampled step.
            player.getWorld().spawnParticle(Particle.DUST, stepLoc.add(0, 1.0, 0), 20, 0.4, 0.4, 0.4, 0, dust);

            for (Entity entity : player.getWorld().getNearbyEntities(stepLoc, 1.5, 2.0, 1.5)) {
                if (entity instanceof LivingEntity target && !entity.equals(player)) {
                    // Combo trigger to throw entity upwards
                    target.setVelocity(new Vector(0.0, 1.2, 0.0));
                    target.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, 120, 2, false, false, true));
                    target.damage(6.0, player);
                }
            }
        }
    }

    /**
     * Clears the combo and the caster's slow falling before setting velocity, so nothing slows the
     * dive. The window is not checked here, so callers must gate this call with isWaitingForSlam.
     * The dive velocity is the look direction times 1.8, with Y forced to -2.5.
     */
    public void executeTidalRiptideSlam(Player player, AuraProfile profile) {
        UUID uuid = player.getUniqueId();
        activeCombos.remove(uuid);
        player.removePotionEffect(PotionEffectType.SLOW_FALLING);

        Location startLoc = player.getLocation();
        Vector dir = startLoc.getDirection().normalize();

        Color color = profile.getAuraColor();
        Particle.DustOptions dust = new Particle.DustOptions(color, 2.0f);

        Vector slamVel = dir.clone().multiply(1.8).setY(-2.5);
        player.setVelocity(slamVel);

        player.getWorld().playSound(startLoc, Sound.ENTITY_GENERIC_EXPLODE, 0.8f, 1.4f);
        player.getWorld().playSound(startLoc, Sound.ITEM_TRIDENT_THROW, 1.0f, 0.5f);

        player.sendMessage(Component.text("💥 TIDAL SLAM! Driving Targets Downward!", NamedTextColor.DARK_AQUA, TextDecoration.BOLD));

        // Starts one tick later and runs every tick. ticks is increased before the test, so a
        // player who stays airborne ends it on the 61st run, about three seconds.
        new BukkitRunnable() {
            int ticks = 0;
            @Override
            public void run() {
                ticks++;
                if (!player.isOnline() || player.isDead() || player.isOnGround() || ticks > 60) {
                    cancel();
                    // The impact runs on every stop while the player is still online. That
                    // includes a timeout in mid-air and the death case.
                    if (player.isOnline()) {
                        Location landLoc = player.getLocation();
                        // add changes landLoc, so the sound and the 3.5/2.0/3.5 search box are
                        // centred half a block above the landing point.
                        landLoc.getWorld().spawnParticle(Particle.DUST, landLoc.add(0, 0.5, 0), 40, 1.5, 0.2, 1.5, 0, dust);
                        landLoc.getWorld().playSound(landLoc, Sound.BLOCK_ANVIL_LAND, 1.0f, 0.8f);

                        for (Entity entity : landLoc.getWorld().getNearbyEntities(landLoc, 3.5, 2.0, 3.5)) {
                            if (entity instanceof LivingEntity target && !entity.equals(player)) {
                                target.removePotionEffect(PotionEffectType.SLOW_FALLING);
                                target.setVelocity(new Vector(0.0, -1.5, 0.0));
                                target.damage(15.0, player);
                            }
                        }
                    }
                }
            }
        }.runTaskTimer(plugin, 1L, 1L);
    }

    /**
     * The wave advances 1 block every 2 ticks from the fixed cast position. It ends when
     * currentDist would exceed 12, so there are 12 steps over about 24 ticks.
     */
    public void executeScyllasSurge(Player player, AuraProfile profile) {
        Location startLoc = player.getLocation();
        Vector dir = startLoc.getDirection().normalize();

        Color color = profile.getAuraColor();
        Particle.DustOptions dust = new Particle.DustOptions(color, 1.8f);

        player.getWorld().playSound(startLoc, Sound.ENTITY_PLAYER_ATTACK_KNOCKBACK, 1.2f, 0.6f);
        player.getWorld().playSound(startLoc, Sound.ENTITY_GENERIC_SPLASH, 1.0f, 0.8f);

        player.sendMessage(Component.text("🌊 SCYLLA'S SURGE! Advancing Tidal Wave Unleashed!", NamedTextColor.DARK_AQUA, TextDecoration.BOLD));

        new BukkitRunnable() {
            double currentDist = 0.0;
            final double maxDist = 12.0;
            // Stores the UUIDs already struck, so each entity takes the 12 damage at most once per
            // cast.
            final List<UUID> hitEntities = new ArrayList<>();

            @Override
            public void run() {
                currentDist += 1.0;
                if (currentDist > maxDist) {
                    cancel();
                    return;
                }

                // Eight rays at -35, -25 and so on up to 35 degrees. They draw particles only;
                // none of them damages anything.
                for (double angle = -35.0; angle <= 35.0; angle += 10.0) {
                    Vector offsetDir = rotateVectorAroundY(dir, Math.toRadians(angle));
                    Location waveLoc = startLoc.clone().add(offsetDir.clone().multiply(currentDist)).add(0, 0.2, 0);

                    waveLoc.getWorld().spawnParticle(Particle.DUST, waveLoc, 3, 0.2, 0.2, 0.2, 0, dust);
                    waveLoc.getWorld().spawnParticle(Particle.SPLASH, waveLoc, 3, 0.2, 0.1, 0.2, 0);
                    waveLoc.getWorld().spawnParticle(Particle.BUBBLE, waveLoc, 2, 0.1, 0.1, 0.1, 0);
                }

                // Hits are checked only around the centre ray. At 12 blocks the 35-degree rays are
                // about 6.9 blocks to the side, well outside this 2-block half-width.
                Location checkLoc = startLoc.clone().add(dir.clone().multiply(currentDist));
                for (Entity entity : checkLoc.getWorld().getNearbyEntities(checkLoc, 2.0, 2.5, 2.0)) {
                    if (entity instanceof LivingEntity target && !entity.equals(player) && !hitEntities.contains(target.getUniqueId())) {
                        hitEntities.add(target.getUniqueId());
                        // The push points away from the cast point, not along the wave. A target 3
                        // blocks away along +x at the same height gets (1, 0.35, 0) × 1.8 = (1.8,
                        // 0.63, 0).
                        Vector toEntity = target.getLocation().toVector().subtract(startLoc.toVector()).normalize();
                        Vector pushDir = toEntity.clone().setY(0.35).multiply(1.8);
                        target.setVelocity(pushDir);
                        target.damage(12.0, player);
                        target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 200, 2, false, false, true));
                        target.getWorld().playSound(target.getLocation(), Sound.ENTITY_GENERIC_SPLASH, 1.0f, 1.2f);
                    }
                }
            }
        }.runTaskTimer(plugin, 0L, 2L);
    }

    /**
     * The spear starts at eye height and moves 1 block each tick. Because it moves before it
     * checks, it can stop inside the block it reaches.
     */
    public void executeAbyssalJavelin(Player player, AuraProfile profile) {
        Location startLoc = player.getEyeLocation();
        Vector dir = startLoc.getDirection().normalize();

        Color color = profile.getAuraColor();
        Particle.DustOptions dust = new Particle.DustOptions(color, 2.0f);

        player.getWorld().playSound(startLoc, Sound.ITEM_TRIDENT_THROW, 1.2f, 0.8f);
        player.sendMessage(Component.text("🔱 ABYSSAL JAVELIN! Spectral Trident Fired!", NamedTextColor.AQUA, TextDecoration.BOLD));

        new BukkitRunnable() {
            double distance = 0.0;
            final double maxDist = 16.0;
            Location currentLoc = startLoc.clone();

            @Override
            public void run() {
                distance += 1.0;
                currentLoc.add(dir.clone().multiply(1.0));

                // It stops on the 17th run, 17 blocks out, or on entering any non-air block, which
                // includes liquids. The burst then deals 16 damage in a 3-block box, and the
                // lightning is visual only.
                if (distance > maxDist || !currentLoc.getBlock().getType().isAir()) {
                    cancel();
                    currentLoc.getWorld().spawnParticle(Particle.DUST, currentLoc, 60, 1.5, 1.5, 1.5, 0, dust);
                    currentLoc.getWorld().spawnParticle(Particle.EXPLOSION, currentLoc, 1);
                    currentLoc.getWorld().playSound(currentLoc, Sound.ENTITY_GENERIC_EXPLODE, 0.8f, 1.2f);
                    currentLoc.getWorld().strikeLightningEffect(currentLoc);

                    for (Entity entity : currentLoc.getWorld().getNearbyEntities(currentLoc, 3.0, 3.0, 3.0)) {
                        if (entity instanceof LivingEntity target && !entity.equals(player)) {
                            target.damage(16.0, player);
                            target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 100, 2));
                        }
                    }
                    return;
                }

                currentLoc.getWorld().spawnParticle(Particle.DUST, currentLoc, 10, 0.2, 0.2, 0.2, 0, dust);
                currentLoc.getWorld().spawnParticle(Particle.SPLASH, currentLoc, 5, 0.1, 0.1, 0.1, 0);

                // There is no hit list during flight. An entity that stays within 1.5 blocks of
                // the spear on several ticks is sent a 22-damage hit on each of them.
                for (Entity entity : currentLoc.getWorld().getNearbyEntities(currentLoc, 1.5, 1.5, 1.5)) {
                    if (entity instanceof LivingEntity target && !entity.equals(player)) {
                        target.damage(22.0, player);
                        target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 60, 1));
                    }
                }
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    /**
     * Rotates the x/z part by angle radians and keeps y. For example, (0, 0, 1) turned by π/2
     * gives (-1, 0, 0). The input keeps its pitch, so the wave points rise or sink with where the
     * caster looks.
     */
    private Vector rotateVectorAroundY(Vector vec, double angle) {
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        double x = vec.getX() * cos - vec.getZ() * sin;
        double z = vec.getX() * sin + vec.getZ() * cos;
        return new Vector(x, vec.getY(), z);
    }
}
