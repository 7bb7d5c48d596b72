/*
 * Tests the three crossbow abilities and the rules they share. Each ability costs part of the one
 * aura gauge, only works at level 7 or higher, and falls under one cooldown that covers every
 * crossbow type. Effects are traced through messages, the gauge value, recoil, bolt velocity,
 * explosions and the health of a mob placed ahead of or beside the player.
 */
package com.example.knightsduel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class CrossbowAuraTest extends PluginTest {

    @Test
    void skyfallArtilleryChargesThenFiresABoltThatExplodesAtAWall() {
        Player p = player("Ann", 7, "skyfall_crossbow", Material.CROSSBOW);
        World world = p.getWorld();
        LivingEntity mob = mob(p, 0, 1, 3);
        world.setType(0, 65, 5, Material.STONE);

        // Starting the charge costs 40 percent, leaving 0.6, and pushes the shooter back at -1.5
        // along z.
        assertTrue(server.swapHands(p).isCancelled());
        assertEquals(0.6f, gauge(p), 1e-6);
        assertEquals(-1.5, p.getVelocity().getZ(), 1e-9);
        assertEquals("💥 Explosive Artillery charging! Aiming beam active...", last(p));

        // The shot fires after 61 ticks. The bolt explodes at z 5.5, inside the stone block set at
        // z 5, and leaves the mob three blocks ahead with 10 health.
        server.tick(61);
        assertEquals("🔥 Explosive Artillery fired!", last(p));
        server.tick(15);
        assertEquals(1, world.explosions.size());
        assertEquals(5.5, world.explosions.get(0).getZ(), 1e-9);
        assertEquals(10.0, mob.getHealth(), 1e-9);
    }

    @Test
    void gunpowderMarkerLocksATargetAndSneakingFiresMissiles() throws InterruptedException {
        Player p = player("Ann", 7, "gunpowder_crossbow", Material.CROSSBOW);
        LivingEntity mob = mob(p, 0, 1, 0.5);

        server.swapHands(p);
        // The marker bolt flies straight, with no gravity, at 3 blocks per tick along z.
        Arrow bolt = (Arrow) p.getWorld().entities.stream().filter(e -> e instanceof Arrow).findFirst().orElseThrow();
        assertTrue(bolt.hasMetadata("MarkerBolt"));
        assertFalse(bolt.hasGravity());
        assertEquals(3.0, bolt.getVelocity().getZ(), 1e-9);

        // Sneaking before a target is locked only repeats the marker prompt.
        server.sneak(p, true);
        assertEquals("🎯 Marker bolt fired! Shift (Sneak) to release Gunpowder Missiles!", last(p));

        // Hitting the mob locks it and deals 6 damage, taking it from 20 to 14.
        server.hit(bolt, mob);
        assertEquals("✨ Target locked! Press Shift (Sneak) to fire 5 Gunpowder Missiles.", last(p));
        assertEquals(14.0, mob.getHealth(), 1e-9);
        server.tick(20);

        // Releasing sneak first makes the next press a fresh start of sneaking. The missiles are
        // still on cooldown 20 ticks after the lock, and they fire after a further 2.6 s wait,
        // leaving the gauge at 0.4.
        server.sneak(p, false);
        server.sneak(p, true);
        assertEquals("⏳ Gunpowder Missiles on cooldown!", last(p));
        Thread.sleep(2600);
        server.sneak(p, false);
        server.sneak(p, true);
        assertEquals("💥 Gunpowder Reaction triggered!", last(p));
        assertEquals(0.4f, gauge(p), 1e-6);

        // Two ticks later one explosion has taken the mob from 14 to 6, and another sneak after
        // that spends nothing.
        server.tick(2);
        assertEquals(1, p.getWorld().explosions.size());
        assertEquals(6.0, mob.getHealth(), 1e-9);
        server.sneak(p, false);
        server.sneak(p, true);
        assertEquals(0.4f, gauge(p), 1e-6);
    }

    @Test
    void burstBarrageBlindsTheShooterAndHitsTargetsAroundThem() {
        Player p = player("Ann", 7, "burst_crossbow", Material.CROSSBOW);
        LivingEntity mob = mob(p, 4, 0, 0);

        // Frenzy costs half the gauge and blinds and hides the shooter. Its first tick hits a mob
        // four blocks to the side for 10 and makes it glow, and 200 ticks later Slowness II sets
        // in.
        server.swapHands(p);
        assertEquals("🦇 Entered Burst Barrage Frenzy Mode!", last(p));
        assertNotNull(p.getPotionEffect(PotionEffectType.BLINDNESS));
        assertNotNull(p.getPotionEffect(PotionEffectType.INVISIBILITY));
        assertEquals(0.5f, gauge(p), 1e-6);

        server.tick();
        assertEquals(10.0, mob.getHealth(), 1e-9);
        assertNotNull(mob.getPotionEffect(PotionEffectType.GLOWING));
        server.tick(200);
        assertEquals("⚠️ Frenzy ended. Exhaustion sets in (Slowness II).", last(p));
        assertEquals(1, p.getPotionEffect(PotionEffectType.SLOWNESS).getAmplifier());
    }

    @Test
    void theCooldownIsSharedAndOnlyAPaidUseStampsIt() {
        Player p = player("Ann", 7, "skyfall_crossbow", Material.CROSSBOW);
        server.swapHands(p);
        // Switching from Skyfall to Burst does not escape the shared cooldown, and the refused
        // press leaves the gauge at 0.6.
        run(p, "/aura type burst_crossbow");
        server.swapHands(p);
        assertEquals("⏳ Burst Barrage on cooldown!", last(p));
        assertEquals(0.6f, gauge(p), 1e-6);

        Player q = player("Bob", 7, "burst_crossbow", Material.CROSSBOW);
        // At 45 percent, short of the 50 needed, the key is still taken from vanilla but nothing
        // is spent. Because no cooldown was stamped, the press after a refill works.
        new AuraProfile(q).setGauge(0.45f);
        assertTrue(server.swapHands(q).isCancelled());
        assertEquals("❌ Aura Gauge empty! Requires 50%.", last(q));
        assertEquals(0.45f, gauge(q), 1e-6);
        new AuraProfile(q).refillGauge();
        server.swapHands(q);
        assertEquals("🦇 Entered Burst Barrage Frenzy Mode!", last(q));
    }

    @Test
    void belowLevelSevenTheKeysStayVanilla() {
        // At level 6 the swap goes through: the crossbow moves to the off hand and the gauge stays
        // full.
        Player p = player("Ann", 6, "gunpowder_crossbow", Material.CROSSBOW);
        assertFalse(server.swapHands(p).isCancelled());
        assertEquals(Material.CROSSBOW, p.getInventory().getItemInOffHand().getType());
        assertEquals(List.of(), p.messages);
        assertEquals(1.0f, gauge(p), 1e-6);
    }
}
