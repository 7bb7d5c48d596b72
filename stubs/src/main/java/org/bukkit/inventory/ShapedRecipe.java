/* Stand-in for the Paper server API: a crafting-table recipe of rows and ingredient letters. */
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapedRecipe implements Recipe {
    private final NamespacedKey key;
    private final ItemStack result;
    private String[] rows;
    private final Map<Character, Material> ingredients = new HashMap<>();

    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        this.key = key;
        this.result = result;
    }

    public ShapedRecipe shape(String... rows) {
        this.rows = rows.clone();
        return this;
    }

    /**
     * Unlike Bukkit, nothing is checked: any rows are kept and a letter absent from the shape is
     * accepted.
     */
    public ShapedRecipe setIngredient(char letter, Material material) {
        ingredients.put(letter, material);
        return this;
    }

    public Map<Character, Material> getIngredients() { return new HashMap<>(ingredients); }

    @Override
    public NamespacedKey getKey() { return key; }

    @Override
    public ItemStack getResult() { return result; }
}
