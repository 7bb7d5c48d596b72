/*
 * Checks how AuraProfile awards wins, XP and levels, both through fights on the test server (an
 * ability set off by the swap-hands key, crossbow kills) and through direct addWinAndXp calls. The
 * expected values fit 100 XP per kill and a level cost of 200 times the current level. They also
 * show a kill refilling both gauges, while a death without a player killer changes nothing.
 */
package com.example.knightsduel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

import com.example.knightsduel.weapons.CustomCrossbowListener;
import com.example.knightsduel.weapons.CustomWeaponManager;

class WinsTest extends PluginTest {

    @Test
    void aKillByAnAbilityWinsXpAndRefillsBothGauges() {
        Player killer = player("Ann", 7, "spinning_execution", Material.IRON_AXE);
        Player victim = player("Bob", 1, null, Material.AIR);
        // Bob moves two blocks along +x to stand beside Ann, and both gauges start below full so
        // the refill to 1.0 is visible.
        victim.teleport(victim.getLocation().add(2, 0, 0));
        new AuraProfile(killer).setGauge(0.3f);
        new AuraProfile(victim).setGauge(0.2f);

        server.swapHands(killer);
        assertTrue(victim.isDead());
        assertEquals(1.0f, gauge(killer), 1e-6);
        assertEquals(1.0f, gauge(victim), 1e-6);
        // One ability kill gives Ann XP 100 and Wins 1, and the victim gets no win.
        assertEquals(List.of("✨ === Aura Profile ===", "Level: 7", "Type: Spinning Execution (Axe)", "XP: 100", "Wins: 1"), run(killer, "/aurastats"));
        assertEquals(0, new AuraProfile(victim).getWins());
    }

    @Test
    void aLevelOnePlayerWhoKillsTwoPlayersReachesLevelTwo() {
        Player killer = player("Ann", 1, null, Material.AIR);
        // Two crossbow hits 10 ticks apart are expected to kill each victim; with no type set, the
        // stats show the Rage Burst default.
        killer.getInventory().setItemInMainHand(CustomWeaponManager.createCustomCrossbow(CustomCrossbowListener.CrossbowTier.DIAMOND));
        new AuraProfile(killer).setGauge(0.5f);
        for (String name : List.of("Bob", "Cid")) {
            Player victim = server.join(name);
            for (int shot = 0; shot < 2; shot++) {
                server.hit(server.shoot(killer, 1.0f).getProjectile(), victim);
                server.tick(10);
            }
            assertTrue(victim.isDead());
        }

        // Two kills at 100 XP reach the 200 a level-one player needs, leaving XP 0.
        assertEquals("🎉 Your Aura has grown stronger! Level 2", last(killer));
        assertEquals(1.0f, gauge(killer), 1e-6);
        assertEquals(List.of("✨ === Aura Profile ===", "Level: 2", "Type: Rage Burst (Sword)", "XP: 0", "Wins: 2"), run(killer, "/aurastats"));
    }

    @Test
    void levelUpsComeOneACallKeepTheRemainderAndStopAtTen() {
        Player p = player("Ann", 3, null, Material.AIR);
        AuraProfile profile = new AuraProfile(p);
        // 550 is short of level 3's 600 (3 × 200); the next 100 makes 650, one level up with 50
        // left.
        profile.addWinAndXp(550);
        assertEquals(List.of(), p.messages);
        profile.addWinAndXp(100);
        assertEquals(4, profile.getLevel());
        assertEquals(50, profile.getXp());
        assertEquals(List.of("🎉 Your Aura has grown stronger! Level 4"), p.messages);
        assertEquals(List.of(Sound.UI_TOAST_CHALLENGE_COMPLETE), p.heardSounds);
        assertNull(p.getPotionEffect(PotionEffectType.SPEED));

        // 2050 pays level 4's 800 and leaves 1250, above level 5's 1000, yet only one level comes
        // per call; Speed with amplifier 0 arrives at level 5.
        profile.addWinAndXp(2000);
        assertEquals(5, profile.getLevel());
        assertEquals(1250, profile.getXp());
        assertEquals(0, p.getPotionEffect(PotionEffectType.SPEED).getAmplifier());
        assertEquals(3, profile.getWins());

        Player max = player("Max", 10, null, Material.AIR);
        // At level 10 the XP is not kept and nothing is announced.
        new AuraProfile(max).addWinAndXp(5000);
        assertEquals(10, new AuraProfile(max).getLevel());
        assertEquals(0, new AuraProfile(max).getXp());
        assertEquals(List.of(), max.messages);
    }

    @Test
    void aDeathWithoutAPlayerKillerCountsNoWin() {
        Player p = player("Ann", 1, null, Material.AIR);
        new AuraProfile(p).setGauge(0.2f);
        // Mob damage then sourceless damage kill Ann with no player killer, so her gauge stays at
        // 0.2.
        p.damage(12.0, mob(p, 1, 0, 0));
        server.tick(10);
        p.damage(12.0);
        assertTrue(p.isDead());
        assertEquals(0.2f, gauge(p), 1e-6);
        for (Player other : server.getOnlinePlayers()) {
            assertEquals(0, new AuraProfile(other).getWins());
        }
    }
}
