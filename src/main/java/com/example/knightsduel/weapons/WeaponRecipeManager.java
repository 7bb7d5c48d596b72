/*
 * Registers the server recipes that produce the custom bows and crossbows. Four shaped crafting
 * recipes give the iron and diamond tiers, and two smithing transforms turn a bow or crossbow into
 * its netherite tier using an upgrade template and a netherite ingot. Every result is a finished
 * item from CustomWeaponManager's builders, so crafted weapons already carry their name, model
 * data and tier tag. Those builders read static keys, so CustomWeaponManager must be constructed
 * before registerRecipes runs.
 */
package com.example.knightsduel.weapons;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.SmithingTransformRecipe;
import org.bukkit.plugin.Plugin;

public class WeaponRecipeManager {

    private final Plugin plugin;

    public WeaponRecipeManager(Plugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Crafting recipes are added before smithing ones, and the log line comes after both, so it
     * appears only when neither step throws.
     */
    public void registerRecipes() {
        registerCraftingTableRecipes();
        registerSmithingRecipes();
        plugin.getLogger().info("Custom weapon crafting and smithing recipes registered successfully.");
    }

    private void registerCraftingTableRecipes() {
        // Iron Bow
        NamespacedKey ironBowKey = new NamespacedKey(plugin, "recipe_iron_bow");
        // The result item is built once, at registration, with the plugin-namespaced key naming
        // this recipe; each recipe here uses its own key name.
        ShapedRecipe ironBowRecipe = new ShapedRecipe(ironBowKey, CustomWeaponManager.createCustomBow(CustomBowListener.BowTier.IRON));
        // Three sticks trace the curve down the left and middle while three iron ingots fill the
        // right column. Each row is three characters wide, so the pattern covers the full 3x3 grid
        // and the blank cells must stay empty.
        ironBowRecipe.shape(" S#", "S #", " S#");
        ironBowRecipe.setIngredient('S', Material.STICK);
        ironBowRecipe.setIngredient('#', Material.IRON_INGOT);
        Bukkit.addRecipe(ironBowRecipe);

        // Diamond Bow
        NamespacedKey diamondBowKey = new NamespacedKey(plugin, "recipe_diamond_bow");
        ShapedRecipe diamondBowRecipe = new ShapedRecipe(diamondBowKey, CustomWeaponManager.createCustomBow(CustomBowListener.BowTier.DIAMOND));
        diamondBowRecipe.shape(" S#", "S #", " S#");
        // Same shape as the iron bow, with blaze rods in place of sticks and diamonds in place of
        // iron ingots.
        diamondBowRecipe.setIngredient('S', Material.BLAZE_ROD);
        diamondBowRecipe.setIngredient('#', Material.DIAMOND);
        Bukkit.addRecipe(diamondBowRecipe);

        // Iron Crossbow
        NamespacedKey ironXBowKey = new NamespacedKey(plugin, "recipe_iron_crossbow");
        ShapedRecipe ironXBowRecipe = new ShapedRecipe(ironXBowKey, CustomWeaponManager.createCustomCrossbow(CustomCrossbowListener.CrossbowTier.IRON));
        // Three iron ingots go across the top, string in the centre and an iron block at the
        // bottom centre. The other cells must be empty.
        ironXBowRecipe.shape("###", " S ", " I ");
        ironXBowRecipe.setIngredient('#', Material.IRON_INGOT);
        ironXBowRecipe.setIngredient('S', Material.STRING);
        ironXBowRecipe.setIngredient('I', Material.IRON_BLOCK);
        Bukkit.addRecipe(ironXBowRecipe);

        // Diamond Crossbow
        NamespacedKey diamondXBowKey = new NamespacedKey(plugin, "recipe_diamond_crossbow");
        ShapedRecipe diamondXBowRecipe = new ShapedRecipe(diamondXBowKey, CustomWeaponManager.createCustomCrossbow(CustomCrossbowListener.CrossbowTier.DIAMOND));
        // Same layout as the iron crossbow, with diamonds on top, a tripwire hook in the centre
        // and a diamond block at the bottom.
        diamondXBowRecipe.shape("###", " S ", " D ");
        diamondXBowRecipe.setIngredient('#', Material.DIAMOND);
        diamondXBowRecipe.setIngredient('S', Material.TRIPWIRE_HOOK);
        diamondXBowRecipe.setIngredient('D', Material.DIAMOND_BLOCK);
        Bukkit.addRecipe(diamondXBowRecipe);
    }

    private void registerSmithingRecipes() {
        // Both smithing recipes share these template and addition choices; only the base slot
        // differs between them.
        RecipeChoice templateChoice = new RecipeChoice.MaterialChoice(Material.NETHERITE_UPGRADE_SMITHING_TEMPLATE);
        RecipeChoice additionChoice = new RecipeChoice.MaterialChoice(Material.NETHERITE_INGOT);

        // Upgrade a bow to the netherite bow
        NamespacedKey netheriteBowKey = new NamespacedKey(plugin, "recipe_netherite_bow_smithing");
        // The base is matched by material alone, so a vanilla bow and an iron or diamond custom
        // bow all upgrade to the same netherite result.
        RecipeChoice bowBaseChoice = new RecipeChoice.MaterialChoice(Material.BOW);
        SmithingTransformRecipe netheriteBowRecipe = new SmithingTransformRecipe(
                netheriteBowKey,
                CustomWeaponManager.createCustomBow(CustomBowListener.BowTier.NETHERITE),
                templateChoice,
                bowBaseChoice,
                additionChoice
        );
        Bukkit.addRecipe(netheriteBowRecipe);

        // Upgrade a crossbow to the netherite crossbow
        NamespacedKey netheriteXBowKey = new NamespacedKey(plugin, "recipe_netherite_crossbow_smithing");
        // As with bows, any crossbow qualifies as the base by material, whatever tier tag it
        // already carries.
        RecipeChoice xbowBaseChoice = new RecipeChoice.MaterialChoice(Material.CROSSBOW);
        SmithingTransformRecipe netheriteXBowRecipe = new SmithingTransformRecipe(
                netheriteXBowKey,
                CustomWeaponManager.createCustomCrossbow(CustomCrossbowListener.CrossbowTier.NETHERITE),
                templateChoice,
                xbowBaseChoice,
                additionChoice
        );
        Bukkit.addRecipe(netheriteXBowRecipe);
    }
}
