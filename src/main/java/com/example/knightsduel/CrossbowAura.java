/*
 * Turns hand-swap and sneak inputs into crossbow aura abilities for players holding a crossbow
 * whose profile level is at least 7. A hand swap dispatches on aura type to explosive artillery, a
 * gunpowder marker shot or a burst barrage. Each is gated by a per-player timestamp and a gauge
 * cost. Gunpowder works in two steps: the marker arrow carries the shooter's UUID as metadata,
 * onMarkerHit records the struck entity in markedTargets, and a later sneak uses up that entry to
 * launch five homing missiles. The swap abilities and the missile release share one cooldown
 * timestamp per player. All visual and damage effects run as BukkitRunnable timers on the plugin.
 */
package com.example.knightsduel;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class CrossbowAura implements Listener {
    private final KnightsDuelPlugin plugin;
    /**
     * Maps the shooter's UUID to the UUID of the entity it marked. A new marker hit overwrites the
     * old one, and the entry is removed only when missiles are released.
     */
    private final Map<UUID, UUID> markedTargets = new HashMap<>();
    /**
     * Time in milliseconds of each player's last crossbow ability. It is shared, so using any
     * ability restarts the window checked by the others.
     */
    private final Map<UUID, Long> crossbowCooldowns = new HashMap<>();

    public CrossbowAura(KnightsDuelPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Falls back to AQUA when the profile has no color, so the DustOptions always get a color.
     */
    private Color getSafeAuraColor(AuraProfile profile) {
        Color color = profile.getAuraColor();
        return color != null ? color : Color.AQUA;
    }

    @EventHandler
    public void onCrossbowSwap(PlayerSwapHandItemsEvent event) {
        Player player = event.getPlayer();
        // Matches any main-hand material whose enum name contains CROSSBOW.
        if (!player.getInventory().getItemInMainHand().getType().name().contains("CROSSBOW")) return;

        AuraProfile profile = new AuraProfile(player);
        if (profile.getLevel() < 7) return;

        // Cancelled as soon as the level check passes, so the item swap is blocked even when the
        // type matches no branch or a cooldown or gauge check rejects the use.
        event.setCancelled(true);
        AuraProfile.AuraType type = profile.getAuraType();
        long now = System.currentTimeMillis();
        long lastUse = crossbowCooldowns.getOrDefault(player.getUniqueId(), 0L);

        if (type == AuraProfile.AuraType.SKYFALL_CROSSBOW) {
            // Missing entries default to 0, so the first use always passes this check. Cooldown is
            // checked before the gauge so a rejected press spends nothing, and the timestamp is
            // written only after the gauge is paid.
            if (now - lastUse < 4000) {
                player.sendMessage("§c⏳ Explosive Artillery on cooldown!");
                return;
            }
            if (!profile.consumeGauge(0.4f)) {
                player.sendMessage("§c❌ Aura Gauge empty! Requires 40%.");
                return;
            }
            crossbowCooldowns.put(player.getUniqueId(), now);
            executeExplosiveArtillery(player, profile);
        } else if (type == AuraProfile.AuraType.GUNPOWDER_CROSSBOW) {
            if (now - lastUse < 2000) {
                player.sendMessage("§c⏳ Gunpowder Reaction on cooldown!");
                return;
            }
            if (!profile.consumeGauge(0.3f)) {
                player.sendMessage("§c❌ Aura Gauge empty! Requires 30%.");
                return;
            }
            crossbowCooldowns.put(player.getUniqueId(), now);
            executeGunpowderMarkerShot(player, profile);
        } else if (type == AuraProfile.AuraType.BURST_CROSSBOW) {
            if (now - lastUse < 8000) {
                player.sendMessage("§c⏳ Burst Barrage on cooldown!");
                return;
            }
            if (!profile.consumeGauge(0.5f)) {
                player.sendMessage("§c❌ Aura Gauge empty! Requires 50%.");
                return;
            }
            crossbowCooldowns.put(player.getUniqueId(), now);
            executeBurstBarrage(player, profile);
        }
    }

    @EventHandler
    public void onPlayerSneak(PlayerToggleSneakEvent event) {
        // Reacts only when sneaking starts, not when it is released.
        if (!event.isSneaking()) return;
        Player player = event.getPlayer();

        if (!player.getInventory().getItemInMainHand().getType().name().contains("CROSSBOW")) return;

        AuraProfile profile = new AuraProfile(player);
        if (profile.getLevel() < 7) return;

        if (profile.getAuraType() != AuraProfile.AuraType.GUNPOWDER_CROSSBOW) return;

        UUID playerId = player.getUniqueId();
        // Without a recorded mark, sneaking does nothing and sends no message.
        if (markedTargets.containsKey(playerId)) {
            long now = System.currentTimeMillis();
            long lastUse = crossbowCooldowns.getOrDefault(playerId, 0L);
            // Measured from the same timestamp the marker shot wrote. For example, a marker fired
            // at t and a sneak at t+1.5 s is rejected, and the mark is kept for a later try.
            if (now - lastUse < 2500) {
                player.sendMessage("§c⏳ Gunpowder Missiles on cooldown!");
                return;
            }
            if (!profile.consumeGauge(0.3f)) {
                player.sendMessage("§c❌ Aura Gauge empty! Requires 30%.");
                return;
            }
            crossbowCooldowns.put(playerId, now);
            // The mark and the gauge are spent before the target is resolved. getEntity can return
            // null, and that case is reported by executeGunpowderMissiles.
            UUID targetId = markedTargets.remove(playerId);
            Entity target = plugin.getServer().getEntity(targetId);
            executeGunpowderMissiles(player, profile, target);
        }
    }

    private void executeExplosiveArtillery(Player player, AuraProfile profile) {
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_ENDER_DRAGON_GROWL, 0.8f, 1.5f);
        player.sendMessage("§6💥 Explosive Artillery charging! Aiming beam active...");

        // Recoil: pushes the player 1.5 opposite to the view direction, with a 0.35 lift.
        Vector backward = player.getLocation().getDirection().normalize().multiply(-1.5);
        backward.setY(0.35);
        player.setVelocity(backward);

        Particle.DustOptions dust = new Particle.DustOptions(getSafeAuraColor(profile), 1.5f);

        new BukkitRunnable() {
            int ticks = 0;
            @Override
            public void run() {
                // The beam shows for ticks 0 through 59. At 60 the bolt fires, but only if the
                // player is still online and alive; otherwise the charge ends with no shot.
                if (!player.isOnline() || player.isDead() || ticks >= 60) {
                    if (player.isOnline() && !player.isDead()) {
                        fireSlowExplosiveBolt(player, profile);
                    }
                    cancel();
                    return;
                }

                Location start = player.getEyeLocation();
                Vector dir = start.getDirection().normalize();

                // Eight points from 0.5 to 4.0 blocks, with a crit at the tip. The direction is
                // read again every tick, so the beam follows the current aim.
                for (double d = 0.5; d <= 4.0; d += 0.5) {
                    Location point = start.clone().add(dir.clone().multiply(d));
                    player.getWorld().spawnParticle(Particle.DUST, point, 1, 0.0, 0.0, 0.0, 0.0, dust);
                }

                player.getWorld().spawnParticle(Particle.CRIT, start.clone().add(dir.clone().multiply(4.0)), 1, 0.0, 0.0, 0.0, 0.0);
                ticks++;
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    private void fireSlowExplosiveBolt(Player player, AuraProfile profile) {
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_FIREWORK_ROCKET_BLAST, 1.5f, 0.7f);
        player.sendMessage("§c🔥 Explosive Artillery fired!");

        Location start = player.getEyeLocation();
        // The direction is fixed at the moment of firing, at 0.55 blocks per tick.
        Vector slowVelocity = start.getDirection().normalize().multiply(0.55);

        new BukkitRunnable() {
            // Cloned so that moving currentLoc in place leaves start unchanged.
            Location currentLoc = start.clone();
            int maxSteps = 90;
            int steps = 0;

            @Override
            public void run() {
                steps++;
                currentLoc.add(slowVelocity);

                // Ends after 90 steps (about 49.5 blocks) or on entering a solid block. Either way
                // it explodes with power 2.5, without fire, breaking blocks.
                if (steps > maxSteps || currentLoc.getBlock().getType().isSolid()) {
                    currentLoc.getWorld().createExplosion(currentLoc, 2.5f, false, true);
                    cancel();
                    return;
                }

                Particle.DustOptions dust = new Particle.DustOptions(getSafeAuraColor(profile), 2.0f);
                currentLoc.getWorld().spawnParticle(Particle.DUST, currentLoc, 12, 0.3, 0.3, 0.3, 0.0, dust);
                currentLoc.getWorld().spawnParticle(Particle.EXPLOSION, currentLoc, 1);
                currentLoc.getWorld().playSound(currentLoc, Sound.BLOCK_NOTE_BLOCK_BASEDRUM, 0.4f, 0.8f);

                // No hit record is kept, so a living entity that stays within 2 blocks of the bolt
                // is damaged and knocked back on every tick it is in range.
                for (Entity e : currentLoc.getWorld().getNearbyEntities(currentLoc, 2.0, 2.0, 2.0)) {
                    if (e instanceof LivingEntity target && target != player) {
                        target.damage(10.0, player);
                        Vector knockback = target.getLocation().toVector().subtract(currentLoc.toVector()).normalize().multiply(0.9);
                        knockback.setY(0.4);
                        target.setVelocity(knockback);
                    }
                }
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    private void executeGunpowderMarkerShot(Player player, AuraProfile profile) {
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_SNOWBALL_THROW, 1.0f, 1.0f);
        player.sendMessage("§e🎯 Marker bolt fired! Shift (Sneak) to release Gunpowder Missiles!");

        Location start = player.getEyeLocation();
        // Speed 3 blocks per tick with gravity off, so the marker flies straight.
        Vector dir = start.getDirection().normalize().multiply(3.0);

        Arrow markerBolt = player.getWorld().spawn(start, Arrow.class);
        markerBolt.setShooter(player);
        markerBolt.setVelocity(dir);
        markerBolt.setGravity(false);
        // Stores the shooter's UUID as a string; onMarkerHit reads it back to know whose mark it
        // is.
        markerBolt.setMetadata("MarkerBolt", new FixedMetadataValue(plugin, player.getUniqueId().toString()));
    }

    @EventHandler
    public void onMarkerHit(ProjectileHitEvent event) {
        if (!(event.getEntity() instanceof Arrow arrow)) return;
        // Ignores every arrow without the marker tag, including the missiles.
        if (!arrow.hasMetadata("MarkerBolt")) return;

        // Only living entity hits record a mark. On a block hit nothing is recorded and the arrow
        // is not removed here.
        if (event.getHitEntity() instanceof LivingEntity target) {
            String uuidStr = arrow.getMetadata("MarkerBolt").get(0).asString();
            UUID playerId = UUID.fromString(uuidStr);

            // Overwrites any earlier mark by the same shooter.
            markedTargets.put(playerId, target.getUniqueId());
            target.getWorld().playSound(target.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1.0f, 2.0f);
            target.getWorld().spawnParticle(Particle.CRIT, target.getLocation().add(0, 1.0, 0), 15, 0.3, 0.5, 0.3, 0.1);

            // The shooter may be offline, but the mark is still recorded.
            Player shooter = plugin.getServer().getPlayer(playerId);
            if (shooter != null) {
                shooter.sendMessage("§a✨ Target locked! Press Shift (Sneak) to fire 5 Gunpowder Missiles.");
            }
            arrow.remove();
        }
    }

    private void executeGunpowderMissiles(Player player, AuraProfile profile, Entity target) {
        // Covers the null returned for a missing entity and a target that already died.
        if (target == null || target.isDead()) {
            player.sendMessage("§c❌ No valid target marked or target is dead!");
            return;
        }

        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_BLAZE_SHOOT, 1.5f, 1.0f);
        player.sendMessage("§c💥 Gunpowder Reaction triggered!");

        // Runs every 4 ticks and spawns one missile per run at ticks 0, 4, 8, 12 and 16. The run
        // after the fifth cancels, and so does any run after the target dies.
        new BukkitRunnable() {
            int fired = 0;
            @Override
            public void run() {
                if (fired >= 5 || target.isDead()) {
                    cancel();
                    return;
                }

                Location start = player.getEyeLocation();
                Arrow missile = start.getWorld().spawn(start, Arrow.class);
                missile.setShooter(player);
                missile.setGravity(false);

                // Each missile gets its own per-tick steering task, separate from the outer
                // spawning task.
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        // Squared distance below 2.0 means within about 1.41 blocks. It detonates
                        // with power 2.0 (no fire, no block damage) and adds 8 damage only while
                        // the missile still exists.
                        if (missile.isDead() || target.isDead() || missile.getLocation().distanceSquared(target.getLocation()) < 2.0) {
                            if (!missile.isDead()) {
                                missile.getWorld().createExplosion(missile.getLocation(), 2.0f, false, false);
                                if (target instanceof LivingEntity le) {
                                    le.damage(8.0, player);
                                }
                                missile.remove();
                            }
                            cancel();
                            return;
                        }

                        // Re-aims every tick at a point one block above the target's feet, with
                        // speed set to 0.7.
                        Vector toTarget = target.getLocation().add(0, 1.0, 0).toVector().subtract(missile.getLocation().toVector()).normalize().multiply(0.7);
                        missile.setVelocity(toTarget);
                        missile.getWorld().spawnParticle(Particle.SMOKE, missile.getLocation(), 3, 0.1, 0.1, 0.1, 0.0);
                    }
                }.runTaskTimer(plugin, 0L, 1L);

                fired++;
            }
        }.runTaskTimer(plugin, 0L, 4L);
    }

    private void executeBurstBarrage(Player player, AuraProfile profile) {
        player.sendMessage("§5🦇 Entered Burst Barrage Frenzy Mode!");
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_WITHER_SPAWN, 0.8f, 1.2f);
        // Both effects last 200 ticks, matching the frenzy length, and are set to show no
        // particles but keep the icon.
        player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 200, 0, false, false, true));
        player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 200, 0, false, false, true));

        Particle.DustOptions frenzyDust = new Particle.DustOptions(getSafeAuraColor(profile), 1.8f);

        new BukkitRunnable() {
            int ticks = 0;
            @Override
            public void run() {
                // Ends after 200 ticks, or early on logout or death. A player still online then
                // gets Slowness II for 100 ticks.
                if (!player.isOnline() || player.isDead() || ticks >= 200) {
                    if (player.isOnline()) {
                        player.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 100, 1));
                        player.sendMessage("§7⚠️ Frenzy ended. Exhaustion sets in (Slowness II).");
                    }
                    cancel();
                    return;
                }

                // Any exception from this particle spawn is caught, so the damage loop below still
                // runs.
                try {
                    player.getWorld().spawnParticle(Particle.CAMPFIRE_SIGNAL_SMOKE, player.getLocation().add(0, 1.0, 0), 10, 0.4, 0.8, 0.4, 0.02);
                } catch (Exception ignored) {}

                for (Entity e : player.getNearbyEntities(6.0, 6.0, 6.0)) {
                    if (e instanceof LivingEntity target && target != player) {
                        // Glowing lasts 40 ticks and is renewed every tick, so targets keep
                        // glowing while in the 6 block box and stop about 2 seconds after leaving
                        // it.
                        target.addPotionEffect(new PotionEffect(PotionEffectType.GLOWING, 40, 0, false, false, false));

                        // ticks % 20 == 0 hits on ticks 0, 20, … 180, which makes up to ten 10
                        // damage pulses per target during the frenzy.
                        if (ticks % 20 == 0) {
                            target.damage(10.0, player);
                            target.getWorld().spawnParticle(Particle.DUST, target.getLocation().add(0, 1.0, 0), 20, 0.4, 0.6, 0.4, frenzyDust);
                            target.getWorld().playSound(target.getLocation(), Sound.ENTITY_ARROW_HIT_PLAYER, 1.0f, 0.8f);
                        }
                    }
                }
                ticks++;
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }
}
