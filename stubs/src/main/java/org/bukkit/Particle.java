/* Stand-in for the Paper server API: the particles KnightsDuel spawns, and dust options. */
package org.bukkit;

public enum Particle {
    BLOCK, BUBBLE, CAMPFIRE_SIGNAL_SMOKE, CRIT, DUST, EXPLOSION, FIREWORK, FLAME, FLASH, SMOKE, SPLASH,
    SWEEP_ATTACK;

    public static class DustOptions {
        private final Color color;
        private final float size;

        public DustOptions(Color color, float size) {
            this.color = color;
            this.size = size;
        }

        public Color getColor() { return color; }
    }
}
