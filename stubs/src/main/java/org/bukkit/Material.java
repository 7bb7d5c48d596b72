/* Stand-in for the Paper server API: the block and item types KnightsDuel names, and a few to hold. */
package org.bukkit;

public enum Material {
    AIR, STONE(true), IRON_BLOCK(true), DIAMOND_BLOCK(true), TRIPWIRE_HOOK,
    STICK, STRING, BLAZE_ROD, IRON_INGOT, DIAMOND, NETHERITE_INGOT, NETHERITE_UPGRADE_SMITHING_TEMPLATE,
    BOW, CROSSBOW, MACE, TRIDENT, IRON_AXE, DIAMOND_AXE, IRON_PICKAXE,
    WOODEN_SPEAR, STONE_SPEAR, COPPER_SPEAR, IRON_SPEAR, GOLDEN_SPEAR, DIAMOND_SPEAR, NETHERITE_SPEAR;

    private final boolean solid;

    Material() {
        this(false);
    }

    Material(boolean solid) {
        this.solid = solid;
    }

    public boolean isSolid() {
        return solid;
    }

    /** Every solid block here is a full cube, so it also blocks sight. */
    public boolean isOccluding() {
        return solid;
    }

    public boolean isAir() {
        return this == AIR;
    }
}
