/* Stand-in for the Paper server API: a smithing table's template, base and addition slots. */
package org.bukkit.inventory;

public class SmithingInventory {
    private final ItemStack[] items;

    public SmithingInventory(ItemStack template, ItemStack base, ItemStack addition) {
        items = new ItemStack[] {template, base, addition};
    }

    public ItemStack getItem(int index) {
        return items[index];
    }
}
