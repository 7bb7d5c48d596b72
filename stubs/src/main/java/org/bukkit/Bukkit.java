/* Stand-in for the Paper server API: static access to the running server. */
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Recipe;

public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() { return server; }
    /**
     * Overwrites any earlier server; Bukkit's own setServer throws once one is set.
     */
    public static void setServer(Server server) { Bukkit.server = server; }
    public static Player getPlayer(String name) { return server.getPlayer(name); }
    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    public static boolean addRecipe(Recipe recipe) { return server.addRecipe(recipe); }
}
