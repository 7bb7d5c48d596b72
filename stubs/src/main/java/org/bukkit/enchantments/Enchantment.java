/* Stand-in for the Paper server API: enchantments an item can carry. */
package org.bukkit.enchantments;

public enum Enchantment {
    POWER
}
