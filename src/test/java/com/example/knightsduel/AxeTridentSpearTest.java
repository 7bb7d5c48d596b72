/*
 * Checks the swap-hands abilities that the plug-in routes by held item and aura type: axes by a
 * name ending in _AXE, the trident by three types, and spears by any item whose name contains
 * SPEAR. Each test places a target at a fixed offset from the player, presses the key and advances
 * server ticks. It then reads health, velocity, potion effects and lightning. The level 7 gate,
 * the trident combo window and the release of that combo on quit are checked as well.
 */
package com.example.knightsduel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class AxeTridentSpearTest extends PluginTest {

    @Test
    void spinningExecutionStrikesTargetsAroundTheAxe() {
        // A mob two blocks to the side drops to 0 health at once and gets Slowness at amplifier 1,
        // that is level II.
        Player p = player("Ann", 7, "spinning_execution", Material.IRON_AXE);
        LivingEntity mob = mob(p, 2, 0, 0);
        assertTrue(server.swapHands(p).isCancelled());
        assertEquals(0.0, mob.getHealth(), 1e-9);
        assertTrue(mob.isDead());
        assertEquals(1, mob.getPotionEffect(PotionEffectType.SLOWNESS).getAmplifier());
    }

    @Test
    void trenchRunnerCratersOnLandingAndHeavyPinHitsOnce() {
        Player p = player("Ann", 7, "trench_runner", Material.DIAMOND_AXE);
        LivingEntity near = mob(p, 5, 0, 0);
        // The launch sets vertical velocity 1.5. The crater waits until the player has left the
        // ground and touched it again, and then takes a mob five blocks away from 20 health to 6.
        server.swapHands(p);
        assertEquals(1.5, p.getVelocity().getY(), 1e-9);
        p.setOnGround(false);
        server.tick(11);
        p.setOnGround(true);
        server.tick();
        assertEquals("💥 CRATER IMPACT!", last(p));
        assertEquals(6.0, near.getHealth(), 1e-9);

        server.dispatchCommand(console, "aura settype heavy_pin Ann");
        // Heavy Pin hits a mob five blocks ahead and one block up only once: 15 ticks later the
        // mob has 8 health, so it took 12.
        LivingEntity ahead = mob(p, 0, 1, 5);
        server.swapHands(p);
        server.tick(15);
        assertEquals(8.0, ahead.getHealth(), 1e-9);
    }

    @Test
    void movingWithAnAxeLeavesATrailInTheAuraColour() {
        Player p = player("Ann", 7, null, Material.IRON_AXE);
        server.dispatchCommand(p, "/auracolor 10 20 30");
        // One move with an axe spawns one dust particle in the chosen colour, and a level 6
        // player's move adds none.
        server.move(p, p.getLocation().add(1, 0, 0));
        World.ParticleSpawn trail = p.getWorld().particles.get(0);
        assertEquals(Particle.DUST, trail.particle());
        assertEquals(Color.fromRGB(10, 20, 30), ((Particle.DustOptions) trail.data()).getColor());

        Player low = player("Low", 6, null, Material.IRON_AXE);
        server.move(low, low.getLocation().add(1, 0, 0));
        assertEquals(1, p.getWorld().particles.size());
    }

    @Test
    void tidalRiptideLaunchesThenASecondPressSlams() {
        Player p = player("Ann", 7, "tidal_riptide", Material.TRIDENT);
        LivingEntity mob = mob(p, 3, 0, 0);
        // The first press launches with vertical velocity 1.2 and opens the combo. A second press
        // within the window slams and clears Slow Falling. On the next tick the mob three blocks
        // away is left at 5 health and driven down at -1.5.
        server.swapHands(p);
        assertEquals("⚡ TIDAL RIPTIDE: Airborne Juggler Engaged!", last(p));
        assertEquals(1.2, p.getVelocity().getY(), 1e-9);

        server.swapHands(p);
        assertEquals("💥 TIDAL SLAM! Driving Targets Downward!", last(p));
        assertNull(p.getPotionEffect(PotionEffectType.SLOW_FALLING));
        server.tick();
        assertEquals(5.0, mob.getHealth(), 1e-9);
        assertEquals(-1.5, mob.getVelocity().getY(), 1e-9);
    }

    @Test
    void theSlamWindowClosesAfterSixSeconds() throws InterruptedException {
        Player p = player("Ann", 7, "tidal_riptide", Material.TRIDENT);
        server.swapHands(p);
        // Waiting 6100 ms passes the six-second window, so the second press launches again instead
        // of slamming.
        Thread.sleep(6100);
        server.swapHands(p);
        assertEquals(List.of("⚡ TIDAL RIPTIDE: Airborne Juggler Engaged!", "⚡ TIDAL RIPTIDE: Airborne Juggler Engaged!"), p.messages);
    }

    @Test
    void scyllasSurgeAndAbyssalJavelinStrikeAhead() {
        Player p = player("Ann", 7, "scyllas_surge", Material.TRIDENT);
        LivingEntity mob = mob(p, 0, 0, 4);
        server.swapHands(p);
        // After 30 ticks the mob four blocks ahead has 8 health and Slowness at amplifier 2. The
        // javelin then takes 17 ticks to call its one lightning bolt.
        server.tick(30);
        assertEquals(8.0, mob.getHealth(), 1e-9);
        assertEquals(2, mob.getPotionEffect(PotionEffectType.SLOWNESS).getAmplifier());

        server.dispatchCommand(console, "aura settype abyssal_javelin Ann");
        server.swapHands(p);
        assertEquals("🔱 ABYSSAL JAVELIN! Spectral Trident Fired!", last(p));
        server.tick(17);
        assertEquals(1, p.getWorld().lightning.size());
    }

    @Test
    void spearAbilitiesFollowTheAuraType() {
        Player p = player("Ann", 7, "phalanx_shockwave", Material.IRON_SPEAR);
        LivingEntity mob = mob(p, 0, 0, 3);
        // Phalanx Shockwave calls four lightning bolts and kills a mob three blocks ahead while
        // knocking it up at 1.3.
        assertTrue(server.swapHands(p).isCancelled());
        assertEquals(4, p.getWorld().lightning.size());
        assertTrue(mob.isDead());
        assertEquals(1.3, mob.getVelocity().getY(), 1e-9);

        server.dispatchCommand(console, "aura settype gungnirs_charge Ann");
        LivingEntity far = mob(p, 20, 0, 20);
        server.swapHands(p);
        // Gungnir's Charge gives Speed at amplifier 11 and weakens even a mob 20 blocks out on
        // both axes.
        assertEquals(11, p.getPotionEffect(PotionEffectType.SPEED).getAmplifier());
        assertEquals(2, far.getPotionEffect(PotionEffectType.WEAKNESS).getAmplifier());

        server.dispatchCommand(console, "aura settype skystrike_vault Ann");
        LivingEntity landing = mob(p, 2, 0, 0);
        server.swapHands(p);
        assertEquals(1.3, p.getVelocity().getY(), 1e-9);
        // Skystrike Vault spares the mob below while the player is airborne and kills it on the
        // tick after landing.
        p.setOnGround(false);
        server.tick(6);
        assertEquals(20.0, landing.getHealth(), 1e-9);
        p.setOnGround(true);
        server.tick();
        assertTrue(landing.isDead());
    }

    @Test
    void noAbilityBelowLevelSevenForAPickaxeOrAnotherWeaponsType() {
        Player low = player("Low", 6, "spinning_execution", Material.IRON_AXE);
        LivingEntity mob = mob(low, 2, 0, 0);
        assertFalse(server.swapHands(low).isCancelled());

        Player miner = player("Miner", 7, "spinning_execution", Material.IRON_PICKAXE);
        // IRON_PICKAXE ends in AXE but not in _AXE, so its swap stays vanilla.
        assertFalse(server.swapHands(miner).isCancelled());

        Player p = player("Ann", 7, "skystrike_vault", Material.TRIDENT);
        // A trident held with a spear type is still cancelled, because the cancel comes before the
        // type switch, yet nothing runs: there is no message and no lift.
        assertTrue(server.swapHands(p).isCancelled());
        assertEquals(List.of(), p.messages);
        assertEquals(0.0, p.getVelocity().getY(), 1e-9);
        assertEquals(20.0, mob.getHealth(), 1e-9);
    }

    @Test
    void leavingReleasesTheGaugeBarAndTheTridentCombo() {
        Player p = player("Ann", 7, "tidal_riptide", Material.TRIDENT);
        server.swapHands(p);
        assertEquals(1, p.activeBossBars().size());
        // Quitting removes the gauge bar and takes the player off the server's list.
        server.quit(p);
        assertEquals(List.of(), p.activeBossBars());
        assertNull(server.getPlayer("Ann"));

        // Coming back with the same id, the player launches again rather than slamming.
        server.swapHands(p);
        assertEquals("⚡ TIDAL RIPTIDE: Airborne Juggler Engaged!", last(p));
    }
}
