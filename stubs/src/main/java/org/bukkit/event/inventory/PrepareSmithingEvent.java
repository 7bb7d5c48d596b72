/* Stand-in for the Paper server API: a smithing table shows what its slots would make. */
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.SmithingInventory;

public class PrepareSmithingEvent extends Event {
    private final SmithingInventory inventory;
    private ItemStack result;

    public PrepareSmithingEvent(SmithingInventory inventory) {
        this.inventory = inventory;
    }

    public SmithingInventory getInventory() { return inventory; }
    public ItemStack getResult() { return result; }
    public void setResult(ItemStack result) { this.result = result; }
}
