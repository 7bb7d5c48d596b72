/* Stand-in for the Paper server API: the potion effect types KnightsDuel gives. */
package org.bukkit.potion;

public enum PotionEffectType {
    BLINDNESS, GLOWING, INVISIBILITY, RESISTANCE, SLOWNESS, SLOW_FALLING, SPEED, STRENGTH, WEAKNESS
}
