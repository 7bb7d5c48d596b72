/*
 * Checks the tiered bows and crossbows: factory-made weapons are shot through the test server, and
 * the fired arrows' tier tags and speeds are read back. Arrows are hit into mobs to measure
 * damage, and smithing and recipe registration are checked after the plug-in loads. Each test gets
 * a new server with one archer at 0, 64, 0 looking along +z, so arrow velocity lies along z and
 * mobs at positive z sit in front.
 */
package com.example.knightsduel.weapons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.SmithingTransformRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WeaponsTest {
    /**
     * The template and addition the netherite smithing upgrade expects; tests swap in other items
     * to see it refused.
     */
    private static final ItemStack TEMPLATE = new ItemStack(Material.NETHERITE_UPGRADE_SMITHING_TEMPLATE);
    private static final ItemStack INGOT = new ItemStack(Material.NETHERITE_INGOT);

    private Server server;
    private Player archer;

    @BeforeEach
    void start() throws Exception {
        server = new Server();
        server.loadPlugin(new File("target/classes"));
        archer = server.join("Archer");
    }

    /**
     * Puts the weapon in the main hand first, since Server.shoot reads the bow from there; a
     * cancelled shot comes back with its arrow already removed.
     */
    private EntityShootBowEvent shoot(ItemStack weapon, float force) {
        archer.getInventory().setItemInMainHand(weapon);
        return server.shoot(archer, force);
    }

    /**
     * Reads a tier string from an item's persistent data, giving null when the key is absent.
     */
    private static String tag(ItemStack item, NamespacedKey key) {
        return item.getItemMeta().getPersistentDataContainer().get(key, PersistentDataType.STRING);
    }

    /**
     * Reads the tier the plug-in wrote onto the fired arrow, such as "BOW_NETHERITE", or null when
     * it wrote none.
     */
    private static String arrowTag(EntityShootBowEvent event) {
        return event.getProjectile().getPersistentDataContainer().get(CustomWeaponManager.KEY_PROJECTILE_TIER, PersistentDataType.STRING);
    }

    /**
     * Builds an item carrying any tier string under a key, so tests can try tiers no factory
     * makes.
     */
    private static ItemStack tagged(Material type, NamespacedKey key, String tier) {
        ItemStack item = new ItemStack(type);
        ItemMeta meta = item.getItemMeta();
        meta.getPersistentDataContainer().set(key, PersistentDataType.STRING, tier);
        item.setItemMeta(meta);
        return item;
    }

    @Test
    void aStrongDrawSpeedsTheArrowAndTagsIt() {
        EntityShootBowEvent event = shoot(CustomWeaponManager.createCustomBow(CustomBowListener.BowTier.NETHERITE), 0.9f);
        assertFalse(event.isCancelled());
        assertEquals("BOW_NETHERITE", arrowTag(event));
        // At force 0.9 the server launches at 3.0 × 0.9 = 2.7 along z; the expectation multiplies
        // that by the netherite factor 1.9 and by 0.9 × 1.2 = 1.08, about 5.54.
        assertEquals(3.0 * 0.9f * 1.9 * (0.9f * 1.2), event.getProjectile().getVelocity().getZ(), 1e-6);
    }

    @Test
    void eachTierCancelsADrawBelowItsThreshold() {
        // Each pair is a force just below and just above the tier's minimum draw: between 0.45 and
        // 0.55 for iron, 0.6 and 0.7 for diamond, 0.75 and 0.85 for netherite.
        Map<CustomBowListener.BowTier, float[]> weakAndStrong = Map.of(
                CustomBowListener.BowTier.IRON, new float[] {0.45f, 0.55f},
                CustomBowListener.BowTier.DIAMOND, new float[] {0.6f, 0.7f},
                CustomBowListener.BowTier.NETHERITE, new float[] {0.75f, 0.85f});
        weakAndStrong.forEach((tier, forces) -> {
            ItemStack bow = CustomWeaponManager.createCustomBow(tier);
            archer.messages.clear();
            EntityShootBowEvent weak = shoot(bow, forces[0]);
            assertTrue(weak.isCancelled(), tier.name());
            // The server removes a cancelled shot's arrow, so a refused draw leaves no live
            // projectile; the same bow then fires tagged at the stronger force.
            assertTrue(weak.getProjectile().isDead());
            assertEquals(List.of("❌ Your " + tier.name().toLowerCase() + " bow requires a full tension draw!"), archer.messages);
            assertEquals("BOW_" + tier.name(), arrowTag(shoot(bow, forces[1])));
        });
    }

    @Test
    void unknownOrMissingTiersLeaveShotsAndHitsAlone() {
        // A bow tagged with an unknown tier shoots untouched even at force 0.2, with no arrow tag,
        // and an untagged bow gets no tag either.
        EntityShootBowEvent bow = shoot(tagged(Material.BOW, CustomWeaponManager.KEY_BOW_TIER, "GOLD"), 0.2f);
        assertFalse(bow.isCancelled());
        assertNull(arrowTag(bow));
        assertNull(arrowTag(shoot(new ItemStack(Material.BOW), 1.0f)));

        // The arrow carries whatever tier string the crossbow has, but an unknown tier adds no
        // damage: at 3.15 blocks a tick the server deals ceil(6.3) = 7.
        EntityShootBowEvent crossbow = shoot(tagged(Material.CROSSBOW, CustomWeaponManager.KEY_CROSSBOW_TIER, "GOLD"), 1.0f);
        assertEquals("CROSSBOW_GOLD", arrowTag(crossbow));
        // The mob at z 5 lies on the line of fire and starts at 20 health.
        LivingEntity mob = archer.getWorld().spawn(new Location(archer.getWorld(), 0, 64, 5), LivingEntity.class);
        server.hit(crossbow.getProjectile(), mob);
        assertEquals(20.0 - 7.0, mob.getHealth(), 1e-9);
    }

    @Test
    void tieredCrossbowArrowsHitHarder() {
        EntityShootBowEvent event = shoot(CustomWeaponManager.createCustomCrossbow(CustomCrossbowListener.CrossbowTier.DIAMOND), 1.0f);
        assertEquals("CROSSBOW_DIAMOND", arrowTag(event));
        LivingEntity mob = archer.getWorld().spawn(new Location(archer.getWorld(), 0, 64, 5), LivingEntity.class);
        server.hit(event.getProjectile(), mob);
        // The arrow's own 7 damage (3.15 blocks a tick, times 2, rounded up), times 1.6.
        assertEquals(20.0 - 7.0 * 1.6, mob.getHealth(), 1e-9);

        // An iron bow at full draw gives 3.0 × 1.1 × 1.2 = 3.96 blocks a tick, so the hit deals
        // ceil(7.92) = 8 with no extra factor, leaving 12.
        EntityShootBowEvent plain = shoot(CustomWeaponManager.createCustomBow(CustomBowListener.BowTier.IRON), 1.0f);
        LivingEntity other = archer.getWorld().spawn(new Location(archer.getWorld(), 0, 64, 9), LivingEntity.class);
        server.hit(plain.getProjectile(), other);
        assertEquals(20.0 - Math.ceil(3.0 * 1.1 * 1.2 * 2.0), other.getHealth(), 1e-9);
    }

    @Test
    void smithingUpgradesADiamondBowKeepingItsMeta() {
        ItemStack bow = CustomWeaponManager.createCustomBow(CustomBowListener.BowTier.DIAMOND);
        ItemMeta meta = bow.getItemMeta();
        // Power 7 with the unsafe flag, a name, lore and model data 999 are all expected on the
        // netherite result.
        meta.addEnchant(Enchantment.POWER, 7, true);
        meta.setDisplayName("Old Faithful");
        meta.setLore(List.of("Won ten duels"));
        meta.setCustomModelData(999);
        bow.setItemMeta(meta);

        // The result is whatever the listeners set on the smithing event for these three slots.
        ItemStack result = server.prepareSmithing(TEMPLATE, bow, INGOT);
        assertEquals(Material.BOW, result.getType());
        assertEquals("NETHERITE", tag(result, CustomWeaponManager.KEY_BOW_TIER));
        ItemMeta upgraded = result.getItemMeta();
        assertEquals(Map.of(Enchantment.POWER, 7), upgraded.getEnchants());
        assertEquals("Old Faithful", upgraded.getDisplayName());
        assertEquals(List.of("Won ten duels"), upgraded.getLore());
        assertEquals(999, upgraded.getCustomModelData());
    }

    @Test
    void smithingTakesOnlyTheDiamondTierWithTemplateAndIngot() {
        ItemStack diamondCrossbow = CustomWeaponManager.createCustomCrossbow(CustomCrossbowListener.CrossbowTier.DIAMOND);
        // An unmodified diamond crossbow comes out under the netherite tier's own name, first lore
        // line and model data 203.
        ItemStack result = server.prepareSmithing(TEMPLATE, diamondCrossbow, INGOT);
        assertEquals("NETHERITE", tag(result, CustomWeaponManager.KEY_CROSSBOW_TIER));
        assertEquals(Material.CROSSBOW, result.getType());
        ItemMeta upgraded = result.getItemMeta();
        assertEquals("§4Netherite Artillery Crossbow", upgraded.getDisplayName());
        assertEquals("§7Tier: NETHERITE", upgraded.getLore().get(0));
        assertEquals(203, upgraded.getCustomModelData());

        // Null means no result: the base must be a diamond-tier weapon (not iron, already
        // netherite or untagged), and template and addition must both match.
        assertNull(server.prepareSmithing(TEMPLATE, CustomWeaponManager.createCustomBow(CustomBowListener.BowTier.IRON), INGOT));
        assertNull(server.prepareSmithing(TEMPLATE, CustomWeaponManager.createCustomCrossbow(CustomCrossbowListener.CrossbowTier.NETHERITE), INGOT));
        assertNull(server.prepareSmithing(TEMPLATE, new ItemStack(Material.BOW), INGOT));
        assertNull(server.prepareSmithing(TEMPLATE, diamondCrossbow, new ItemStack(Material.DIAMOND)));
        assertNull(server.prepareSmithing(new ItemStack(Material.STICK), diamondCrossbow, INGOT));
    }

    @Test
    void startRegistersTheSixRecipesWithTaggedResults() {
        // Each row gives the recipe key, its expected class, the tier key read from its result and
        // the tier expected there.
        Object[][] expected = {
                {"recipe_iron_bow", ShapedRecipe.class, CustomWeaponManager.KEY_BOW_TIER, "IRON"},
                {"recipe_diamond_bow", ShapedRecipe.class, CustomWeaponManager.KEY_BOW_TIER, "DIAMOND"},
                {"recipe_iron_crossbow", ShapedRecipe.class, CustomWeaponManager.KEY_CROSSBOW_TIER, "IRON"},
                {"recipe_diamond_crossbow", ShapedRecipe.class, CustomWeaponManager.KEY_CROSSBOW_TIER, "DIAMOND"},
                {"recipe_netherite_bow_smithing", SmithingTransformRecipe.class, CustomWeaponManager.KEY_BOW_TIER, "NETHERITE"},
                {"recipe_netherite_crossbow_smithing", SmithingTransformRecipe.class, CustomWeaponManager.KEY_CROSSBOW_TIER, "NETHERITE"}};
        for (Object[] row : expected) {
            // The namespace is the plug-in's name in lower case, as NamespacedKey(Plugin, String)
            // builds it.
            Recipe recipe = server.getRecipe(new NamespacedKey("knightsduel", (String) row[0]));
            assertInstanceOf((Class<?>) row[1], recipe, (String) row[0]);
            assertEquals(row[3], tag(recipe.getResult(), (NamespacedKey) row[2]), (String) row[0]);
        }
        ShapedRecipe diamondBow = (ShapedRecipe) server.getRecipe(new NamespacedKey("knightsduel", "recipe_diamond_bow"));
        // The diamond bow's shape maps S to blaze rods and # to diamonds.
        assertEquals(Map.of('S', Material.BLAZE_ROD, '#', Material.DIAMOND), diamondBow.getIngredients());
    }
}
