/*
 * Stores each player's aura level, XP, wins, gauge, type and colour in the player's persistent data
 * container under plugin-namespaced keys, so any number of short-lived AuraProfile objects for one
 * player read and write the same values. initKeys must run before the first profile is
 * constructed, because the constructor writes defaults through those keys. Level changes reapply
 * passive potion effects, and gauge changes refresh a boss bar. That bar is tracked per player
 * UUID in a static map shared by all instances and released through removeBossBar.
 */
package com.example.knightsduel;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Color;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class AuraProfile {

    /**
     * Each constant pairs a display label with a text colour. Constants are persisted by name(),
     * so a stored name with no matching constant falls back to RAGE_BURST in getAuraType.
     */
    public enum AuraType {
        RAGE_BURST("Rage Burst (Sword)", NamedTextColor.RED),
        AURA_SLASH("Aura Slash (Sword)", NamedTextColor.AQUA),
        AURA_BURST("Aura Burst (Sword)", NamedTextColor.LIGHT_PURPLE),
        
        SPINNING_EXECUTION("Spinning Execution (Axe)", NamedTextColor.GOLD),
        HEAVY_PIN("Heavy Pin (Axe)", NamedTextColor.AQUA),
        TRENCH_RUNNER("Trench Runner (Axe)", NamedTextColor.RED),

        TIDAL_RIPTIDE("Tidal Riptide (Trident)", NamedTextColor.AQUA),
        SCYLLAS_SURGE("Scylla's Surge (Trident)", NamedTextColor.DARK_AQUA),
        ABYSSAL_JAVELIN("Abyssal Javelin (Trident)", NamedTextColor.BLUE),

        SKYSTRIKE_VAULT("Skystrike Vault (Spear)", NamedTextColor.GOLD),
        PHALANX_SHOCKWAVE("Phalanx Shockwave (Spear)", NamedTextColor.YELLOW),
        GUNGNIRS_CHARGE("Gungnir's Charge (Spear)", NamedTextColor.DARK_PURPLE),

        SONIC_BOW("Sonic Shot (Bow)", NamedTextColor.AQUA),
        BARRAGE_BOW("Aura Barrage (Bow)", NamedTextColor.LIGHT_PURPLE),
        WINDWARD_BOW("Windward Shot (Bow)", NamedTextColor.GREEN),

        SKYFALL_CROSSBOW("Skyfall Artillery (Crossbow)", NamedTextColor.GOLD),
        GUNPOWDER_CROSSBOW("Gunpowder Reaction (Crossbow)", NamedTextColor.RED),
        BURST_CROSSBOW("Burst Barrage (Crossbow)", NamedTextColor.LIGHT_PURPLE),

        GRAB_AND_DUNK("Grab and Dunk (Mace)", NamedTextColor.GOLD),
        VOIDING_TENDENCY("Voiding Tendency (Mace)", NamedTextColor.DARK_PURPLE),
        EARTH_SHATTERING_STRIKE("Earth Shattering Strike (Mace)", NamedTextColor.RED);

        private final String displayName;
        private final NamedTextColor color;

        AuraType(String displayName, NamedTextColor color) {
            this.displayName = displayName;
            this.color = color;
        }

        public Component getDisplayName() {
            // A new bold component is built on every call.
            return Component.text(displayName, color, TextDecoration.BOLD);
        }
    }

    /**
     * These keys are static and assigned only in initKeys, so they stay null until it runs.
     */
    private static NamespacedKey KEY_LEVEL;
    private static NamespacedKey KEY_XP;
    private static NamespacedKey KEY_WINS;
    private static NamespacedKey KEY_GAUGE;
    private static NamespacedKey KEY_AURA_TYPE;
    private static NamespacedKey KEY_COLOR_R;
    private static NamespacedKey KEY_COLOR_G;
    private static NamespacedKey KEY_COLOR_B;

    private final Player player;
    private final PersistentDataContainer pdc;

    /**
     * Holds one bar per player UUID and is shared across all instances. Profiles are recreated for
     * each call, so this map is how a new profile finds the bar already shown.
     */
    private final static Map<UUID, BossBar> activeBossBars = new HashMap<>();

    public static void initKeys(Plugin plugin) {
        KEY_LEVEL = new NamespacedKey(plugin, "aura_level");
        KEY_XP = new NamespacedKey(plugin, "aura_xp");
        KEY_WINS = new NamespacedKey(plugin, "aura_wins");
        KEY_GAUGE = new NamespacedKey(plugin, "aura_gauge");
        KEY_AURA_TYPE = new NamespacedKey(plugin, "aura_type");
        KEY_COLOR_R = new NamespacedKey(plugin, "aura_color_r");
        KEY_COLOR_G = new NamespacedKey(plugin, "aura_color_g");
        KEY_COLOR_B = new NamespacedKey(plugin, "aura_color_b");
    }

    public AuraProfile(Player player) {
        this.player = player;
        this.pdc = player.getPersistentDataContainer();
        setDefaultValuesIfNeeded();
    }

    /**
     * Writes a value only where its key is missing, so existing data is never overwritten. The
     * defaults match the getters' getOrDefault fallbacks: level 1, 0 XP, a full gauge, RAGE_BURST,
     * and colour 255/85/85.
     */
    private void setDefaultValuesIfNeeded() {
        if (!pdc.has(KEY_LEVEL, PersistentDataType.INTEGER)) {
            pdc.set(KEY_LEVEL, PersistentDataType.INTEGER, 1);
        }
        if (!pdc.has(KEY_XP, PersistentDataType.INTEGER)) {
            pdc.set(KEY_XP, PersistentDataType.INTEGER, 0);
        }
        if (!pdc.has(KEY_GAUGE, PersistentDataType.FLOAT)) {
            pdc.set(KEY_GAUGE, PersistentDataType.FLOAT, 1.0f);
        }
        if (!pdc.has(KEY_AURA_TYPE, PersistentDataType.STRING)) {
            pdc.set(KEY_AURA_TYPE, PersistentDataType.STRING, AuraType.RAGE_BURST.name());
        }
        if (!pdc.has(KEY_COLOR_R, PersistentDataType.INTEGER)) {
            pdc.set(KEY_COLOR_R, PersistentDataType.INTEGER, 255);
        }
        if (!pdc.has(KEY_COLOR_G, PersistentDataType.INTEGER)) {
            pdc.set(KEY_COLOR_G, PersistentDataType.INTEGER, 85);
        }
        if (!pdc.has(KEY_COLOR_B, PersistentDataType.INTEGER)) {
            pdc.set(KEY_COLOR_B, PersistentDataType.INTEGER, 85);
        }
    }

    // --- Level & XP Logic ---
    public int getLevel() {
        return pdc.getOrDefault(KEY_LEVEL, PersistentDataType.INTEGER, 1);
    }

    public void setLevel(int level) {
        // Clamps the level to 1–10, so 0 stores 1 and 15 stores 10.
        int clampedLevel = Math.max(1, Math.min(10, level));
        pdc.set(KEY_LEVEL, PersistentDataType.INTEGER, clampedLevel);
        applyPassiveBuffs();
    }

    public int getXp() {
        return pdc.getOrDefault(KEY_XP, PersistentDataType.INTEGER, 0);
    }

    // --- Gauge Logic ---
    public float getGauge() {
        return pdc.getOrDefault(KEY_GAUGE, PersistentDataType.FLOAT, 1.0f);
    }

    public void setGauge(float value) {
        // Any value outside 0.0–1.0 is pinned to the nearest bound before it is stored, and every
        // write refreshes the boss bar.
        float clamped = Math.max(0.0f, Math.min(1.0f, value));
        pdc.set(KEY_GAUGE, PersistentDataType.FLOAT, clamped);
        updateBossBar();
    }

    /**
     * Deducts only when the full amount is available. With 0.5 stored, consuming 0.3 leaves 0.2
     * and returns true, while consuming 0.6 changes nothing and returns false.
     */
    public boolean consumeGauge(float amount) {
        float current = getGauge();
        if (current >= amount) {
            setGauge(current - amount);
            return true;
        }
        return false;
    }

    public void refillGauge() {
        setGauge(1.0f);
    }

    // --- Aura Type & Color Logic ---
    public AuraType getAuraType() {
        String name = pdc.getOrDefault(KEY_AURA_TYPE, PersistentDataType.STRING, AuraType.RAGE_BURST.name());
        try {
            // A stored name that matches no constant falls back to RAGE_BURST instead of throwing.
            return AuraType.valueOf(name);
        } catch (IllegalArgumentException e) {
            return AuraType.RAGE_BURST;
        }
    }

    public void setAuraType(AuraType type) {
        pdc.set(KEY_AURA_TYPE, PersistentDataType.STRING, type.name());
    }

    public Color getAuraColor() {
        int r = pdc.getOrDefault(KEY_COLOR_R, PersistentDataType.INTEGER, 255);
        int g = pdc.getOrDefault(KEY_COLOR_G, PersistentDataType.INTEGER, 85);
        int b = pdc.getOrDefault(KEY_COLOR_B, PersistentDataType.INTEGER, 85);
        return Color.fromRGB(r, g, b);
    }

    public void setAuraColor(Color color) {
        // The components are written as three separate integers because the container holds plain
        // integers, not Color objects.
        pdc.set(KEY_COLOR_R, PersistentDataType.INTEGER, color.getRed());
        pdc.set(KEY_COLOR_G, PersistentDataType.INTEGER, color.getGreen());
        pdc.set(KEY_COLOR_B, PersistentDataType.INTEGER, color.getBlue());
    }

    // --- XP/Win Logic ---
    public void addWinAndXp(int amount) {
        // Each call counts one win, kept beside the XP in the player's data container.
        pdc.set(KEY_WINS, PersistentDataType.INTEGER, getWins() + 1);

        // Levels up at most once per call, with level × 200 XP as the threshold, and carries the
        // remainder. At level 3 with 550 XP, adding 100 gives 650 ≥ 600, so the player reaches
        // level 4 with 50 XP; a larger surplus waits in XP for the next call.
        int currentXp = getXp();
        currentXp += amount;
        int currentLevel = getLevel();
        int xpNeeded = currentLevel * 200;

        // The level cap is tested together with the threshold, so a level-10 profile never
        // advances and falls through to the branch below.
        if (currentXp >= xpNeeded && currentLevel < 10) {
            currentXp -= xpNeeded;
            currentLevel++;
            setLevel(currentLevel);
            player.sendMessage(Component.text("🎉 Your Aura has grown stronger! Level " + currentLevel, NamedTextColor.GOLD, TextDecoration.BOLD));
            player.playSound(player.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1.0f, 1.0f);
        } else if (currentLevel >= 10) {
            // XP is not kept at max level
            currentXp = 0;
        }

        // XP is written after setLevel, so when the method returns the stored XP belongs to the
        // new level.
        pdc.set(KEY_XP, PersistentDataType.INTEGER, currentXp);
    }

    public void applyPassiveBuffs() {
        int level = getLevel();
        // Level 3: Resistance I (index 0)
        if (level >= 3) {
            // A duration of -1 makes the effect infinite in Bukkit. The effect is added with
            // ambient and particles off and its icon shown.
            player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, -1, 0, false, false, true));
        }
        // Level 5: Speed I (index 0)
        if (level >= 5) {
            player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, -1, 0, false, false, true));
        }
    }

    public int getWins() {
        return pdc.getOrDefault(KEY_WINS, PersistentDataType.INTEGER, 0);
    }

    // --- Boss Bar Helper ---
    public void updateBossBar() {
        UUID uuid = player.getUniqueId();
        BossBar bar = activeBossBars.get(uuid);
        // The gauge is clamped again before display, and the cast truncates: a gauge of 0.379
        // gives the title "37%".
        float progress = Math.max(0.0f, Math.min(1.0f, getGauge()));

        Component title = Component.text("Aura Gauge: ", NamedTextColor.AQUA)
                .append(Component.text((int) (progress * 100) + "%", NamedTextColor.WHITE));

        // The first call for a UUID creates, records and shows the bar, and later calls only
        // change its name and progress, so a player never gets a second bar.
        if (bar == null) {
            bar = BossBar.bossBar(title, progress, BossBar.Color.BLUE, BossBar.Overlay.PROGRESS);
            activeBossBars.put(uuid, bar);
            player.showBossBar(bar);
        } else {
            bar.name(title);
            bar.progress(progress);
        }
    }

    public static void removeBossBar(Player player) {
        // Removing the map entry means the next updateBossBar for this player creates and shows a
        // fresh bar.
        BossBar bar = activeBossBars.remove(player.getUniqueId());
        if (bar != null) {
            player.hideBossBar(bar);
        }
    }
}
