/*
 * Tests the mace abilities, each started by a different input: sneak plus right-click for Grab and
 * Dunk, right-click without sneak for Voiding Tendency, and the swap key for Earth Shattering
 * Strike, with a later sneak used to teleport. They share one cooldown, draw on the aura gauge,
 * and do nothing below level 7.
 */
package com.example.knightsduel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class MaceAuraTest extends PluginTest {

    @Test
    void grabAndDunkLiftsThenSlamsTheNearestTarget() {
        Player p = player("Ann", 7, "grab_and_dunk", Material.MACE);
        LivingEntity mob = mob(p, 1, 0, 1);

        // Grab and Dunk costs 35 percent. After ten ticks the nearest mob is lifted at 0.4, and
        // the next tick slams it for 12 damage with Slowness III and one explosion.
        server.sneak(p, true);
        assertTrue(server.interact(p, Action.RIGHT_CLICK_AIR).isCancelled());
        assertEquals("💥 Grab and Dunk initiated!", last(p));
        assertEquals(0.65f, gauge(p), 1e-6);

        server.tick(10);
        assertEquals(0.4, mob.getVelocity().getY(), 1e-9);
        server.tick();
        assertEquals("⚡ Dunk complete! Windburst window open!", last(p));
        assertEquals(8.0, mob.getHealth(), 1e-9);
        assertEquals(2, mob.getPotionEffect(PotionEffectType.SLOWNESS).getAmplifier());
        assertEquals(1, p.getWorld().explosions.size());
    }

    @Test
    void voidingTendencyLaunchesTargetsThenSneakTeleportsAboveOne() {
        Player p = player("Ann", 7, "voiding_tendency", Material.MACE);
        LivingEntity mob = mob(p, 3, 0, 3);

        // Voiding Tendency costs 40 percent and launches mobs in range upward at 1.2 with Slow
        // Falling III. The sneak then moves the player to x 3, the target's x, at y 69.
        server.interact(p, Action.RIGHT_CLICK_BLOCK);
        assertEquals("🌀 Voiding Tendency primed! Press Shift to teleport above launched targets.", last(p));
        assertEquals(1.2, mob.getVelocity().getY(), 1e-9);
        assertEquals(2, mob.getPotionEffect(PotionEffectType.SLOW_FALLING).getAmplifier());
        assertEquals(0.6f, gauge(p), 1e-6);

        server.sneak(p, true);
        assertEquals("✨ Teleported above target for Windburst!", last(p));
        assertEquals(69.0, p.getLocation().getY(), 1e-9);
        assertEquals(3.0, p.getLocation().getX(), 1e-9);
    }

    @Test
    void earthShatteringStrikeHitsATargetAheadOnce() {
        Player p = player("Ann", 7, "earth_shattering_strike", Material.MACE);
        LivingEntity mob = mob(p, 0, 0, 2);

        // The mob two blocks ahead takes 18 damage within 15 ticks, and the strike costs 30
        // percent.
        assertTrue(server.swapHands(p).isCancelled());
        assertEquals("🌋 Earth Shattering Strike released!", last(p));
        server.tick(15);
        assertEquals(2.0, mob.getHealth(), 1e-9);
        assertEquals(0.7f, gauge(p), 1e-6);
    }

    @Test
    void earthShatteringStrikeRunsAlongTheFloorWhenLookingDown() {
        Player p = player("Ann", 7, "earth_shattering_strike", Material.MACE);
        Location look = p.getLocation();
        // Pitched 80 degrees down, the strike still reaches a mob five blocks ahead and pushes it
        // on at 0.72 along z.
        look.setPitch(80);
        p.teleport(look);
        LivingEntity mob = mob(p, 0, 0, 5);

        server.swapHands(p);
        server.tick(15);
        assertEquals(2.0, mob.getHealth(), 1e-9);
        assertEquals(0.72, mob.getVelocity().getZ(), 1e-9);
    }

    @Test
    void eachClickChecksTheTypeAndTheSharedCooldown() {
        Player p = player("Ann", 7, "earth_shattering_strike", Material.MACE);
        // Without sneaking, a right-click is read as Voiding Tendency and refused for this type,
        // while a left-click is ignored.
        server.interact(p, Action.RIGHT_CLICK_AIR);
        assertEquals("❌ Your active aura is not set to Voiding Tendency!", last(p));
        server.interact(p, Action.LEFT_CLICK_AIR);
        assertEquals(1, p.messages.size());

        // After the strike, Grab and Dunk is on the shared cooldown and the gauge stays at 0.7.
        server.swapHands(p);
        server.dispatchCommand(console, "aura settype grab_and_dunk Ann");
        server.sneak(p, true);
        server.interact(p, Action.RIGHT_CLICK_AIR);
        assertEquals("⏳ Grab and Dunk on cooldown!", last(p));
        assertEquals(0.7f, gauge(p), 1e-6);

        Player q = player("Bob", 7, "grab_and_dunk", Material.MACE);
        // With 30 percent against a 35 percent cost the grab is refused. Bob is still sneaking, so
        // after a refill a right-click alone starts it.
        new AuraProfile(q).setGauge(0.3f);
        server.sneak(q, true);
        server.interact(q, Action.RIGHT_CLICK_AIR);
        assertEquals("❌ Aura Gauge empty! Requires 35%.", last(q));
        new AuraProfile(q).refillGauge();
        server.interact(q, Action.RIGHT_CLICK_AIR);
        assertEquals("💥 Grab and Dunk initiated!", last(q));
    }

    @Test
    void belowLevelSevenTheMaceDoesNothing() {
        // At level 6 the swap stays vanilla, a right-click says nothing and the gauge is
        // untouched.
        Player p = player("Ann", 6, "earth_shattering_strike", Material.MACE);
        assertFalse(server.swapHands(p).isCancelled());
        server.interact(p, Action.RIGHT_CLICK_AIR);
        assertEquals(0, p.messages.size());
        assertEquals(1.0f, gauge(p), 1e-6);
    }
}
