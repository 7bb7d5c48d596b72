/* Stand-in for the Paper server API: a smithing recipe of template, base and addition. */
package org.bukkit.inventory;

import org.bukkit.NamespacedKey;

public class SmithingTransformRecipe implements Recipe {
    private final NamespacedKey key;
    private final ItemStack result;
    private final RecipeChoice template;
    private final RecipeChoice base;
    private final RecipeChoice addition;

    /**
     * Template, base and addition are stored but, unlike Paper, have no getters.
     */
    public SmithingTransformRecipe(NamespacedKey key, ItemStack result, RecipeChoice template, RecipeChoice base, RecipeChoice addition) {
        this.key = key;
        this.result = result;
        this.template = template;
        this.base = base;
        this.addition = addition;
    }

    @Override
    public NamespacedKey getKey() { return key; }

    @Override
    public ItemStack getResult() { return result; }
}
