/*
 * Tests the aura gauge kept on each player's profile and the single boss bar that shows it.
 */
package com.example.knightsduel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class GaugeTest extends PluginTest {

    private static String title(BossBar bar) {
        return PlainTextComponentSerializer.plainText().serialize(bar.name());
    }

    @Test
    void anAbilityShowsItsCostInOneBossBar() {
        Player p = player("Ann", 7, "skyfall_crossbow", Material.CROSSBOW);
        server.swapHands(p);
        assertEquals(1, p.activeBossBars().size());
        BossBar bar = p.activeBossBars().get(0);
        assertEquals("Aura Gauge: 60%", title(bar));
        assertEquals(0.6f, bar.progress(), 1e-6);
    }

    @Test
    void theGaugeIsSpentOnlyWhenEnoughIsLeftAndStaysInRange() {
        Player p = server.join("Ann");
        AuraProfile profile = new AuraProfile(p);
        profile.setGauge(0.5f);
        assertFalse(profile.consumeGauge(0.6f));
        assertEquals(0.5f, profile.getGauge(), 1e-6);
        assertTrue(profile.consumeGauge(0.5f));
        assertEquals(0.0f, profile.getGauge(), 1e-6);

        profile.setGauge(1.7f);
        assertEquals(1.0f, new AuraProfile(p).getGauge(), 1e-6);
        profile.setGauge(0.379f);
        assertEquals("Aura Gauge: 37%", title(p.activeBossBars().get(0)));
        profile.setGauge(-2f);
        assertEquals(0.0f, new AuraProfile(p).getGauge(), 1e-6);
        assertEquals("Aura Gauge: 0%", title(p.activeBossBars().get(0)));
        assertEquals(1, p.activeBossBars().size());
    }
}
