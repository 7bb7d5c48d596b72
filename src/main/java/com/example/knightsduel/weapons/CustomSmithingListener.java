/*
 * Sets a smithing result when slot 0 holds a netherite upgrade template, slot 2 holds a netherite
 * ingot, and slot 1 holds a bow or crossbow tagged with the DIAMOND tier. The result is a fresh
 * NETHERITE item from CustomWeaponManager. copyEnchantmentsAndMeta then moves the base's
 * enchantments onto it, along with any name, lore or model data that differ from a stock diamond
 * item. In every other case the handler returns without touching the event's result.
 */
package com.example.knightsduel.weapons;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.PrepareSmithingEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.SmithingInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;

public class CustomSmithingListener implements Listener {

    private final Plugin plugin;

    public CustomSmithingListener(Plugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPrepareSmithing(PrepareSmithingEvent event) {
        SmithingInventory inventory = event.getInventory();
        ItemStack template = inventory.getItem(0);
        ItemStack base = inventory.getItem(1);
        ItemStack addition = inventory.getItem(2);

        // Standard smithing check
        if (template == null || template.getType() != Material.NETHERITE_UPGRADE_SMITHING_TEMPLATE) return;
        if (addition == null || addition.getType() != Material.NETHERITE_INGOT) return;
        // The base needs meta because its tier tag is read from the meta's data container.
        if (base == null || !base.hasItemMeta()) return;

        PersistentDataContainer pdc = base.getItemMeta().getPersistentDataContainer();

        // Determine if we are upgrading a diamond bow or crossbow
        if (base.getType() == Material.BOW && pdc.has(CustomWeaponManager.KEY_BOW_TIER, PersistentDataType.STRING)) {
            String tier = pdc.get(CustomWeaponManager.KEY_BOW_TIER, PersistentDataType.STRING);
            // The constant-first equals guards against null. IRON or NETHERITE tags produce no
            // upgrade.
            if ("DIAMOND".equals(tier)) {
                ItemStack resultBow = CustomWeaponManager.createCustomBow(CustomBowListener.BowTier.NETHERITE);
                // A fresh stock diamond bow is the point of comparison. A base still showing the
                // stock diamond name or lore keeps the netherite item's own.
                copyEnchantmentsAndMeta(base, resultBow, CustomWeaponManager.createCustomBow(CustomBowListener.BowTier.DIAMOND));
                event.setResult(resultBow);
            }
        } else if (base.getType() == Material.CROSSBOW && pdc.has(CustomWeaponManager.KEY_CROSSBOW_TIER, PersistentDataType.STRING)) {
            String tier = pdc.get(CustomWeaponManager.KEY_CROSSBOW_TIER, PersistentDataType.STRING);
            if ("DIAMOND".equals(tier)) {
                ItemStack resultXBow = CustomWeaponManager.createCustomCrossbow(CustomCrossbowListener.CrossbowTier.NETHERITE);
                copyEnchantmentsAndMeta(base, resultXBow, CustomWeaponManager.createCustomCrossbow(CustomCrossbowListener.CrossbowTier.DIAMOND));
                event.setResult(resultXBow);
            }
        }
    }

    /**
     * Copies enchantments from source onto target, and the name, lore and model data where they
     * differ from the stock item's, so a stock Diamond name never lands on the Netherite item;
     * other meta, including damage and other tags, is not copied. Does nothing if either meta is
     * null.
     */
    private void copyEnchantmentsAndMeta(ItemStack source, ItemStack target, ItemStack stock) {
        ItemMeta sourceMeta = source.getItemMeta();
        ItemMeta targetMeta = target.getItemMeta();
        ItemMeta stockMeta = stock.getItemMeta();

        if (sourceMeta == null || targetMeta == null) return;

        // 1. Migrate existing enchantments
        sourceMeta.getEnchants().forEach((enchant, level) -> {
            // Passing true lets levels above the normal maximum carry over. Any enchantment
            // already on the target is replaced at the source's level.
            targetMeta.addEnchant(enchant, level, true);
        });

        // 2. Migrate display name, lore & custom model data
        if (sourceMeta.hasDisplayName() && !sourceMeta.getDisplayName().equals(stockMeta.getDisplayName())) {
            targetMeta.setDisplayName(sourceMeta.getDisplayName());
        }
        if (sourceMeta.hasLore() && !sourceMeta.getLore().equals(stockMeta.getLore())) {
            targetMeta.setLore(sourceMeta.getLore());
        }
        if (sourceMeta.hasCustomModelData() && sourceMeta.getCustomModelData() != stockMeta.getCustomModelData()) {
            targetMeta.setCustomModelData(sourceMeta.getCustomModelData());
        }

        // getItemMeta returns a copy, so the edits reach the result item only through this call.
        target.setItemMeta(targetMeta);
    }
}
