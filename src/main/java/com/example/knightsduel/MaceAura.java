/*
 * Turns mace inputs into aura abilities for players at level 7 or above: right-click without
 * sneaking primes Voiding Tendency, sneaking right-click runs Grab and Dunk, and the swap-hands
 * key fires Earth Shattering Strike. Each trigger checks the aura type, then a cooldown, then
 * consumeGauge, and only then records the time and runs the effect, often as a repeating one-tick
 * task. The only state kept between events is the cooldown map and the voiding target map. Voiding
 * Tendency takes two steps: priming stores a launched target, and the next sneak press while
 * holding the mace teleports the player above it.
 */
package com.example.knightsduel;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/**
 * Handles mace aura abilities and their gauge consumption.
 */
public class MaceAura implements Listener {
    private final KnightsDuelPlugin plugin;
    
    /**
     * One timestamp per player is shared by all three abilities, so using any of them restarts the
     * wait for the others. Each ability compares it against its own window; for example, Grab and
     * Dunk at 0 ms blocks Earth Shattering Strike until 4000 ms.
     */
    private final Map<UUID, Long> maceCooldowns = new HashMap<>();
    /**
     * Maps a player to the one entity chosen at priming. The first sneak press that reads the
     * entry removes it.
     */
    private final Map<UUID, UUID> voidingTargets = new HashMap<>();

    public MaceAura(KnightsDuelPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Returns the profile's aura color, or orange if none is set.
     */
    private Color getSafeAuraColor(AuraProfile profile) {
        Color color = profile.getAuraColor();
        return (color != null) ? color : Color.ORANGE;
    }

    private boolean isHoldingMace(Player player) {
        // Matches any main-hand material whose enum name contains MACE, not one exact type.
        return player.getInventory().getItemInMainHand().getType().name().contains("MACE");
    }

    /**
     * Grab and Dunk / Voiding Tendency Initiation (Right-Click).
     */
    @EventHandler
    public void onMaceInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        if (!isHoldingMace(player)) return;

        // Ensure right-click interaction (air or targeted block)
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        AuraProfile profile = new AuraProfile(player);
        // Players below level 7 are dropped without a message, before the aura type is looked at.
        if (profile.getLevel() < 7) return;

        // Isolate right-click vs sneak click checks
        if (!player.isSneaking()) {
            // Voiding Tendency initialization (non-sneaking right-click)
            if (profile.getAuraType() != AuraProfile.AuraType.VOIDING_TENDENCY) {
                player.sendMessage("§c❌ Your active aura is not set to Voiding Tendency!");
                return;
            }
            handleVoidingTendencyInit(player, profile);
            return;
        }

        // Grab and Dunk (Sneaking right-click)
        if (profile.getAuraType() != AuraProfile.AuraType.GRAB_AND_DUNK) {
            player.sendMessage("§c❌ Your active aura is not set to Grab and Dunk!");
            return;
        }
        // Cancelling stops the default right-click use. It happens only on this sneaking branch,
        // after the type check, and still applies when the cooldown or gauge check below fails.
        event.setCancelled(true);
        long now = System.currentTimeMillis();
        // A player with no entry gets 0, so the difference is the whole current time and the first
        // use always passes.
        if (now - maceCooldowns.getOrDefault(player.getUniqueId(), 0L) < 3000) {
            player.sendMessage("§c⏳ Grab and Dunk on cooldown!");
            return;
        }
        // The cooldown is tested first, so a call still on cooldown never reaches consumeGauge.
        // The timestamp is written only once the gauge check succeeds.
        if (!profile.consumeGauge(0.35f)) {
            player.sendMessage("§c❌ Aura Gauge empty! Requires 35%.");
            return;
        }

        maceCooldowns.put(player.getUniqueId(), now);
        executeGrabAndDunk(player, profile);
    }

    private void executeGrabAndDunk(Player player, AuraProfile profile) {
        // Find a target within 3 blocks
        LivingEntity target = null;
        // The arguments are half-sizes, giving a 6 by 4 by 6 box. The first living entity in the
        // returned order is taken, not the closest.
        for (Entity e : player.getNearbyEntities(3.0, 2.0, 3.0)) {
            if (e instanceof LivingEntity le && le != player) {
                target = le;
                break;
            }
        }

        if (target == null) {
            player.sendMessage("§c❌ No target in range to grab!");
            return;
        }

        final LivingEntity finalTarget = target;
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_IRON_GOLEM_ATTACK, 1.2f, 0.6f);
        player.sendMessage("§6💥 Grab and Dunk initiated!");

        // Lift both up for 0.5s, then trigger the impact
        new BukkitRunnable() {
            int ticks = 0;
            @Override
            public void run() {
                // With a one-tick period, ticks 0 to 9 give ten lift pushes, about half a second.
                // If either entity dies, the lift ends early and the impact branch runs at once.
                if (ticks < 10 && !player.isDead() && !finalTarget.isDead()) {
                    player.setVelocity(new Vector(0, 0.4, 0));
                    finalTarget.setVelocity(new Vector(0, 0.4, 0));
                    Particle.DustOptions dust = new Particle.DustOptions(getSafeAuraColor(profile), 1.5f);
                    player.getWorld().spawnParticle(Particle.DUST, player.getLocation(), 5, 0.2, 0.2, 0.2, 0, dust);
                    ticks++;
                    return;
                }

                // Impact explosion at the player's position
                Location landLoc = player.getLocation();
                // Power 2, with fire off and block breaking on, centred wherever the player ends
                // up after the lift.
                landLoc.getWorld().createExplosion(landLoc, 2.0f, false, true);
                landLoc.getWorld().playSound(landLoc, Sound.ENTITY_GENERIC_EXPLODE, 1.0f, 0.8f);
                
                finalTarget.damage(12.0, player);
                // Slowness III (amplifier 2) lasts 60 ticks, with ambient and particles off but
                // the icon shown.
                finalTarget.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 60, 2, false, false, true));

                // Windburst Action: bounce player upward from the slam
                Vector upward = player.getVelocity().setY(0.75);
                player.setVelocity(upward);

                player.sendMessage("§a⚡ Dunk complete! Windburst window open!");
                cancel();
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    private void handleVoidingTendencyInit(Player player, AuraProfile profile) {
        long now = System.currentTimeMillis();
        if (now - maceCooldowns.getOrDefault(player.getUniqueId(), 0L) < 5000) {
            player.sendMessage("§c⏳ Voiding Tendency on cooldown!");
            return;
        }
        if (!profile.consumeGauge(0.40f)) {
            player.sendMessage("§c❌ Aura Gauge empty! Requires 40%.");
            return;
        }

        maceCooldowns.put(player.getUniqueId(), now);
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_GENERIC_BIG_FALL, 1.0f, 0.5f);
        player.sendMessage("§9🌀 Voiding Tendency primed! Press Shift to teleport above launched targets.");

        // Launch nearby targets upwards; the last one is remembered for the teleport
        for (Entity e : player.getNearbyEntities(5.0, 3.0, 5.0)) {
            if (e instanceof LivingEntity target && target != player) {
                target.setVelocity(new Vector(0, 1.2, 0));
                target.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, 160, 2, false, false, true));
                // Every match is launched and given Slow Falling III for 160 ticks. Each match
                // also overwrites the entry, so only the last living entity in iteration order is
                // remembered.
                voidingTargets.put(player.getUniqueId(), target.getUniqueId());
            }
        }

        player.getWorld().spawnParticle(Particle.EXPLOSION, player.getLocation(), 2);
    }

    /**
     * Voiding Tendency: Teleport above airborne target (Shift click).
     */
    @EventHandler
    public void onPlayerShift(PlayerToggleSneakEvent event) {
        if (!event.isSneaking()) return;
        Player player = event.getPlayer();
        if (!isHoldingMace(player)) return;

        AuraProfile profile = new AuraProfile(player);
        // No level check is made here; only the held item and the aura type gate the teleport.
        if (profile.getAuraType() != AuraProfile.AuraType.VOIDING_TENDENCY) return;

        UUID playerId = player.getUniqueId();
        if (voidingTargets.containsKey(playerId)) {
            // The entry is removed before the lookup, so each priming allows a single teleport
            // attempt, even when the target is gone or not loaded.
            UUID targetId = voidingTargets.remove(playerId);
            Entity target = plugin.getServer().getEntity(targetId);
            if (target != null && !target.isDead()) {
                // Teleport player above target (5 blocks displacement)
                Location tpLoc = target.getLocation().add(0, 5.0, 0);
                // Copying the player's own pitch and yaw moves the player without turning their
                // view to the target's facing.
                tpLoc.setPitch(player.getLocation().getPitch());
                tpLoc.setYaw(player.getLocation().getYaw());
                player.teleport(tpLoc);
                player.getWorld().playSound(tpLoc, Sound.ENTITY_ENDERMAN_TELEPORT, 1.0f, 1.2f);
                player.sendMessage("§b✨ Teleported above target for Windburst!");
            }
        }
    }

    /**
     * Earth Shattering Strike (Swap Hands Keybind - F).
     * Casts a shockwave of debris racing along the floor.
     */
    @EventHandler
    public void onMaceSwap(PlayerSwapHandItemsEvent event) {
        Player player = event.getPlayer();
        if (!isHoldingMace(player)) return;

        AuraProfile profile = new AuraProfile(player);
        if (profile.getLevel() < 7) return;

        if (profile.getAuraType() != AuraProfile.AuraType.EARTH_SHATTERING_STRIKE) {
            player.sendMessage("§c❌ Your active aura is not set to Earth Shattering Strike!");
            return;
        }

        // Level or type failures above return first, so the hands swap normally. From here on the
        // swap is cancelled, even if the cooldown or gauge check then blocks the strike.
        event.setCancelled(true);

        long now = System.currentTimeMillis();
        if (now - maceCooldowns.getOrDefault(player.getUniqueId(), 0L) < 4000) {
            player.sendMessage("§c⏳ Earth Shattering Strike on cooldown!");
            return;
        }
        if (!profile.consumeGauge(0.30f)) {
            player.sendMessage("§c❌ Aura Gauge empty! Requires 30%.");
            return;
        }

        maceCooldowns.put(player.getUniqueId(), now);
        executeEarthShatteringStrike(player, profile);
    }

    private void executeEarthShatteringStrike(Player player, AuraProfile profile) {
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_ZOMBIE_ATTACK_WOODEN_DOOR, 1.5f, 0.4f);
        player.sendMessage("§4🌋 Earth Shattering Strike released!");

        Location startLoc = player.getLocation();
        // Y is zeroed before the direction is normalized, so the wave steps 0.6 blocks per tick
        // along the floor wherever the player looks, up or down.
        Vector dir = startLoc.getDirection().setY(0).normalize().multiply(0.6);

        new BukkitRunnable() {
            // Raising the sample point 0.1 above the feet makes the solid test read the block at
            // foot level rather than the floor below.
            Location currentLoc = startLoc.clone().add(0, 0.1, 0);
            int steps = 0;
            @Override
            public void run() {
                steps++;
                // Because steps rises before the test, there are at most 12 advances, 7.2 blocks
                // at 0.6 each. The solid test reads the position before this tick's step, so the
                // step that enters a solid block still spawns particles and deals damage; the next
                // tick stops.
                if (steps > 12 || currentLoc.getBlock().getType().isSolid()) {
                    cancel();
                    return;
                }

                // Step forward
                currentLoc.add(dir);

                // Visual floor explosion shockwave
                Particle.DustOptions dust = new Particle.DustOptions(getSafeAuraColor(profile), 2.0f);
                currentLoc.getWorld().spawnParticle(Particle.DUST, currentLoc, 15, 0.5, 0.2, 0.5, 0, dust);
                currentLoc.getWorld().spawnParticle(Particle.FLAME, currentLoc, 8, 0.3, 0.1, 0.3, 0.05);
                currentLoc.getWorld().spawnParticle(Particle.BLOCK, currentLoc, 10, currentLoc.getBlock().getBlockData());

                // Check damage along steps
                for (Entity e : currentLoc.getWorld().getNearbyEntities(currentLoc, 1.5, 2.0, 1.5)) {
                    if (e instanceof LivingEntity target && target != player) {
                        target.damage(18.0, player);
                        // Knock target forward and up
                        Vector kb = dir.clone().multiply(1.2).setY(0.4);
                        target.setVelocity(kb);
                    }
                }
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }
}
