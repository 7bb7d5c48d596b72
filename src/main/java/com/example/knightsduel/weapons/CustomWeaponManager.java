/*
 * Builds tagged bow and crossbow items and sets up the weapon system at startup. The constructor
 * fills the static data keys, and the static item builders read those keys when tagging each item,
 * so an instance must exist before either builder runs. init registers three listeners and then
 * has WeaponRecipeManager register recipes whose results come from these builders. Each built item
 * gets a tier-specific name, model number and lore, and stores the tier's name as a string in its
 * persistent data.
 */
package com.example.knightsduel.weapons;

import com.example.knightsduel.KnightsDuelPlugin;

import java.util.Arrays;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class CustomWeaponManager {

    private final KnightsDuelPlugin plugin;

    /**
     * These keys are static so the static builders can use them. They stay null until the
     * constructor runs, and constructing a second manager replaces them with equal keys for the
     * same plugin.
     */
    public static NamespacedKey KEY_BOW_TIER;
    public static NamespacedKey KEY_CROSSBOW_TIER;
    public static NamespacedKey KEY_PROJECTILE_TIER;

    public CustomWeaponManager(KnightsDuelPlugin plugin) {
        this.plugin = plugin;
        KEY_BOW_TIER = new NamespacedKey(plugin, "bow_tier");
        KEY_CROSSBOW_TIER = new NamespacedKey(plugin, "crossbow_tier");
        KEY_PROJECTILE_TIER = new NamespacedKey(plugin, "projectile_tier");
    }

    /**
     * Listeners are registered first and recipes second. The recipe results are built by the
     * static builders below, which rely on the keys set in the constructor.
     */
    public void init() {
        // Register Event Listeners
        plugin.getServer().getPluginManager().registerEvents(new CustomBowListener(plugin), plugin);
        plugin.getServer().getPluginManager().registerEvents(new CustomCrossbowListener(plugin), plugin);
        plugin.getServer().getPluginManager().registerEvents(new CustomSmithingListener(plugin), plugin);
        
        // Register Server Crafting & Smithing Recipes
        new WeaponRecipeManager(plugin).registerRecipes();
        
        plugin.getLogger().info("Custom weapons, recipes, and smithing handlers loaded successfully.");
    }

    public static ItemStack createCustomBow(CustomBowListener.BowTier tier) {
        ItemStack bow = new ItemStack(Material.BOW);
        ItemMeta meta = bow.getItemMeta();
        // Without meta, the bare vanilla bow is returned with no name, model data or tier tag, so
        // nothing marks it as custom.
        if (meta == null) return bow;

        String tierName = tier.name();
        String displayName = ChatColor.GRAY + "Reinforced Bow";
        // These defaults apply to any tier the switch does not match, and IRON sets the same
        // values explicitly. Bows use model numbers 101 to 103, one per tier.
        int customModelData = 101;

        switch (tier) {
            case IRON:
                displayName = ChatColor.GRAY + "Iron Reinforced Bow";
                customModelData = 101;
                break;
            case DIAMOND:
                displayName = ChatColor.AQUA + "Diamond Arbalest Bow";
                customModelData = 102;
                break;
            case NETHERITE:
                displayName = ChatColor.DARK_RED + "Netherite Sniper Bow";
                customModelData = 103;
                break;
        }

        meta.setDisplayName(displayName);
        meta.setCustomModelData(customModelData);
        meta.setLore(Arrays.asList(
                ChatColor.GRAY + "Tier: " + tierName,
                ChatColor.YELLOW + "Requires heavy tension draw.",
                ChatColor.YELLOW + "Scales velocity and extended range."
        ));
        // The tier is stored as the enum constant's name, so a DIAMOND bow holds the string
        // "DIAMOND" under the bow key.
        meta.getPersistentDataContainer().set(KEY_BOW_TIER, PersistentDataType.STRING, tierName);
        // getItemMeta hands back a copy, so none of the changes above reach the item until it is
        // written back here.
        bow.setItemMeta(meta);
        return bow;
    }

    public static ItemStack createCustomCrossbow(CustomCrossbowListener.CrossbowTier tier) {
        ItemStack crossbow = new ItemStack(Material.CROSSBOW);
        ItemMeta meta = crossbow.getItemMeta();
        // Same fallback as the bow builder: a plain crossbow with no tag.
        if (meta == null) return crossbow;

        String tierName = tier.name();
        String displayName = ChatColor.GRAY + "Heavy Crossbow";
        // Crossbows use model numbers 201 to 203, kept apart from the bows' 101 to 103, and tiers
        // the switch does not match keep these defaults.
        int customModelData = 201;

        switch (tier) {
            case IRON:
                displayName = ChatColor.GRAY + "Iron Heavy Crossbow";
                customModelData = 201;
                break;
            case DIAMOND:
                displayName = ChatColor.AQUA + "Diamond Siege Crossbow";
                customModelData = 202;
                break;
            case NETHERITE:
                displayName = ChatColor.DARK_RED + "Netherite Artillery Crossbow";
                customModelData = 203;
                break;
        }

        meta.setDisplayName(displayName);
        meta.setCustomModelData(customModelData);
        meta.setLore(Arrays.asList(
                ChatColor.GRAY + "Tier: " + tierName,
                ChatColor.YELLOW + "Heavy load mechanism.",
                ChatColor.YELLOW + "Deals massive flat projectile damage."
        ));
        // The tier goes under the crossbow key rather than the bow key, so the two weapon types
        // can be told apart by key alone.
        meta.getPersistentDataContainer().set(KEY_CROSSBOW_TIER, PersistentDataType.STRING, tierName);
        crossbow.setItemMeta(meta);
        return crossbow;
    }
}
