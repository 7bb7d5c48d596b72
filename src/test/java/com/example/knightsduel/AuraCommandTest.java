/*
 * Drives the /aura, /aurastats and /auracolor commands through the test server, sent by players
 * and by the console, and reads the results back through fresh AuraProfile objects, boss bars,
 * potion effects and world particles. The tests check the order in which the command rejects
 * input: the sender kind first, then the level or admin permission, then the argument count,
 * parsing and range. No rejected call stores anything. Tab completion is checked against the same
 * split between players and admins.
 */
package com.example.knightsduel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class AuraCommandTest extends PluginTest {

    /**
     * Enabling the plug-in logs both weapon-manager lines, and each of the three commands answers
     * even a level 1 player with its own first line.
     */
    @Test
    void startLogsTheWeaponManagerAndAnswersAllThreeCommands() {
        assertTrue(log.contains("[KnightsDuel] Custom weapon crafting and smithing recipes registered successfully."));
        assertTrue(log.contains("[KnightsDuel] Custom weapons, recipes, and smithing handlers loaded successfully."));
        Player p = player("Ann", 1, null, Material.AIR);
        assertEquals("Usage: /aura [type|stats|color|settype|setlevel]", run(p, "/aura").get(0));
        // Index 1 is used because the stats reply opens with a header line, as the next test
        // shows.
        assertEquals("Level: 1", run(p, "/aurastats").get(1));
        assertEquals("❌ You must be Aura Level 7 or higher to customize your aura color!", run(p, "/auracolor 1 2 3").get(0));
    }

    @Test
    void statsShowDefaultsToPlayersAndRefuseTheConsole() {
        Player p = server.join("Ann");
        // These five lines are the defaults of a profile that was never written: level 1, the Rage
        // Burst type, no XP and no wins.
        List<String> expected = List.of("✨ === Aura Profile ===", "Level: 1", "Type: Rage Burst (Sword)", "XP: 0", "Wins: 0");
        assertEquals(expected, run(p, "/aurastats"));
        assertEquals(expected, run(p, "/aura stats"));

        // Every form is refused before any level or argument check, including the type word that
        // needs no admin right, so the console gets exactly one line.
        for (String line : List.of("aurastats", "aura stats", "auracolor 1 2 3", "aura color 1 2 3", "aura type heavy_pin")) {
            console.messages.clear();
            server.dispatchCommand(console, line);
            assertEquals(List.of("This command can only be used by players."), console.messages, line);
        }
    }

    @Test
    void colourIsStoredAndUsedByAbilityParticles() {
        Player p = player("Ann", 7, "earth_shattering_strike", Material.MACE);
        assertEquals("✨ Your aura color has been updated!", run(p, "/aura color 0 128 255").get(0));

        mob(p, 0, 0, 2);
        server.swapHands(p);
        server.tick();
        World.ParticleSpawn dust = p.getWorld().particles.stream().filter(s -> s.particle() == Particle.DUST).findFirst().orElseThrow();
        assertEquals(Color.fromRGB(0, 128, 255), ((Particle.DustOptions) dust.data()).getColor());
    }

    @Test
    void colourRejectsLowLevelsAndBadInputWithoutStoring() {
        Player low = player("Low", 6, null, Material.AIR);
        // The level check comes before the argument count, so even a bare /auracolor at level 6
        // gets the level message.
        assertEquals("❌ You must be Aura Level 7 or higher to customize your aura color!", run(low, "/auracolor").get(0));

        Player p = player("Ann", 7, null, Material.AIR);
        // The count is checked before parsing, and parsing before range. Two numbers give the
        // usage line, a word gives the parse error, and 300 or -1 give the range error.
        assertEquals("Usage: /auracolor <red> <green> <blue> (0-255)", run(p, "/auracolor 1 2").get(0));
        assertEquals("Invalid RGB numbers provided.", run(p, "/auracolor 1 x 3").get(0));
        assertEquals("RGB values must be between 0 and 255.", run(p, "/aura color 255 0 300").get(0));
        assertEquals("RGB values must be between 0 and 255.", run(p, "/auracolor -1 0 0").get(0));
        // None of the rejected calls stored anything, so the colour is still the default 255, 85,
        // 85.
        assertEquals(Color.fromRGB(255, 85, 85), new AuraProfile(p).getAuraColor());
    }

    @Test
    void ownTypeNeedsLevelSevenAndAKnownName() {
        Player p = player("Ann", 7, null, Material.AIR);
        // The name is given in lower case and still matches HEAVY_PIN, and the reply uses the
        // type's display name.
        assertEquals("✨ Your Aura Type has been updated to Heavy Pin (Axe)!", run(p, "/aura type heavy_pin").get(0));
        assertEquals(AuraProfile.AuraType.HEAVY_PIN, new AuraProfile(p).getAuraType());

        // The error lists the options in enum order, starting with RAGE_BURST and AURA_SLASH.
        assertTrue(run(p, "/aura type fireball").get(0).startsWith("Invalid aura type! Options: RAGE_BURST, AURA_SLASH, "));
        assertEquals("Usage: /aura type <type>", run(p, "/aura type").get(0));
        assertEquals(AuraProfile.AuraType.HEAVY_PIN, new AuraProfile(p).getAuraType());

        Player low = player("Low", 6, null, Material.AIR);
        assertEquals("❌ You must be Aura Level 7 or higher to choose an aura type!", run(low, "/aura type heavy_pin").get(0));
        // A refused level 6 player keeps the default type.
        assertEquals(AuraProfile.AuraType.RAGE_BURST, new AuraProfile(low).getAuraType());
    }

    @Test
    void adminSetTypeTellsBothSides() {
        // An op needs no aura level to change another player's type, and the lower-case target
        // name still finds Bob.
        Player admin = player("Admin", 1, null, Material.AIR);
        admin.setOp(true);
        Player target = player("Bob", 1, null, Material.AIR);

        assertEquals("Successfully set aura type for Bob to Grab and Dunk (Mace)", run(admin, "/aura settype grab_and_dunk bob").get(0));
        assertEquals(List.of("✨ Your Aura Type has been updated to Grab and Dunk (Mace)!"), target.messages);
        assertEquals(AuraProfile.AuraType.GRAB_AND_DUNK, new AuraProfile(target).getAuraType());
    }

    @Test
    void adminWordsCheckThePermissionBeforeAnyArgument() {
        Player p = player("Ann", 7, null, Material.AIR);
        // The permission check precedes any argument handling. Missing arguments, a bad number and
        // the setlevle spelling all get the same single refusal, and the level stays at 7.
        for (String line : List.of("/aura settype", "/aura settype heavy_pin Ann", "/aura setlevel x", "/aura setlevle 10 Ann")) {
            assertEquals(List.of("You do not have permission to use this admin command."), run(p, line), line);
        }
        assertEquals(7, new AuraProfile(p).getLevel());

        // An attachment granting knightsduel.admin unlocks the admin words without op.
        p.addAttachment(null, "knightsduel.admin", true);
        assertEquals("Usage: /aura settype <type> <player>", run(p, "/aura settype heavy_pin").get(0));
        // The target is looked up before the type name is checked. With an unknown player the
        // reply is about the player; with Ann it is about the type.
        assertEquals("Player not found or offline.", run(p, "/aura settype fireball Nobody").get(0));
        assertTrue(run(p, "/aura settype fireball Ann").get(0).startsWith("Invalid aura type! Options: "));
        // Once past the permission check, an admin word the command does not know falls through to
        // the unknown-subcommand line.
        assertEquals("Unknown subcommand. Use /aura [type|stats|color|settype|setlevel].", run(p, "/aura setxp 1 Ann").get(0));
    }

    @Test
    void adminSetLevelStoresItGivesBuffsAndShowsTheGauge() {
        Player p = server.join("Ann");
        // The console may leave out the leading slash. Level 5 gives Resistance and Speed at
        // amplifier 0, that is level I, and shows one gauge bar.
        server.dispatchCommand(console, "aura setlevel 5 Ann");
        assertEquals("Successfully set level for Ann to 5", console.messages.get(0));
        assertEquals(List.of("✨ Your Aura Level has been updated to 5!"), p.messages);
        assertEquals(5, new AuraProfile(p).getLevel());
        assertEquals(0, p.getPotionEffect(PotionEffectType.RESISTANCE).getAmplifier());
        assertEquals(0, p.getPotionEffect(PotionEffectType.SPEED).getAmplifier());
        assertEquals(1, p.activeBossBars().size());

        Player q = server.join("Bob");
        // The setlevle spelling sets the level too. At level 3 there is Resistance but no Speed.
        server.dispatchCommand(console, "aura setlevle 3 Bob");
        assertEquals(3, new AuraProfile(q).getLevel());
        assertEquals(0, q.getPotionEffect(PotionEffectType.RESISTANCE).getAmplifier());
        assertNull(q.getPotionEffect(PotionEffectType.SPEED));
    }

    @Test
    void adminSetLevelRejectsBadNumbersAndTargets() {
        server.join("Ann");
        // Each row pairs a console line with the single reply expected. A missing player gives the
        // usage line, 0 and 11 fall outside 1 to 10, a word fails to parse, and an unknown name
        // fails the lookup.
        for (String[] c : new String[][] {
                {"aura setlevel 5", "Usage: /aura setlevel <1-10> <player>"},
                {"aura setlevel 0 Ann", "Level must be between 1 and 10."},
                {"aura setlevel 11 Ann", "Level must be between 1 and 10."},
                {"aura setlevel five Ann", "Invalid level number."},
                {"aura setlevel 5 Nobody", "Player not found or offline."}}) {
            console.messages.clear();
            server.dispatchCommand(console, c[0]);
            assertEquals(List.of(c[1]), console.messages, c[0]);
        }
        // No row changed Ann's stored level from the default 1.
        assertEquals(1, new AuraProfile(server.getPlayer("Ann")).getLevel());
    }

    @Test
    void tabCompletionFollowsPositionPermissionAndPrefix() {
        Player p = server.join("Ann");
        server.join("Bob");
        // Without admin rights the first argument offers only stats, color and type, so the prefix
        // se matches nothing. Type names match case-insensitively and come back in lower case, and
        // each colour argument shows the name of the next channel.
        assertEquals(List.of("stats", "color", "type"), server.tabComplete(p, "/aura "));
        assertEquals(List.of(), server.tabComplete(p, "/aura se"));
        assertEquals(List.of("heavy_pin"), server.tabComplete(p, "/aura type HE"));
        assertEquals(List.of("<green>"), server.tabComplete(p, "/aura color 1 "));
        assertEquals(List.of("<blue>"), server.tabComplete(p, "/auracolor 1 2 "));

        p.setOp(true);
        // With op the admin words are appended. Positions after them complete levels by prefix, so
        // 1 gives 1 and 10, and complete online player names, so b matches Bob.
        assertEquals(List.of("stats", "color", "type", "settype", "setlevel"), server.tabComplete(p, "/aura "));
        assertEquals(List.of("settype", "setlevel"), server.tabComplete(p, "/aura se"));
        assertEquals(List.of("1", "10"), server.tabComplete(p, "/aura setlevel 1"));
        assertEquals(List.of("Ann", "Bob"), server.tabComplete(p, "/aura settype heavy_pin "));
        assertEquals(List.of("Bob"), server.tabComplete(p, "/aura setlevle 3 b"));
    }
}
