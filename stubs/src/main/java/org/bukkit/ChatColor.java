/* Stand-in for the Paper server API: legacy section-sign colour codes. */
package org.bukkit;

public enum ChatColor {
    DARK_RED('4'), GRAY('7'), AQUA('b'), YELLOW('e');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "§" + code;
    }
}
