/* Stand-in for the Paper server API: a recipe registered under a key, with its result. */
package org.bukkit.inventory;

import org.bukkit.NamespacedKey;

public interface Recipe {
    NamespacedKey getKey();

    ItemStack getResult();
}
