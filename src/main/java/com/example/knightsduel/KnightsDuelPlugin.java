/*
 * The plug-in's main class, named in plugin.yml. onEnable sets AuraProfile's keys before anything can
 * build a profile, hands /aura, /aurastats and /auracolor to one AuraCommand, registers the crossbow
 * and mace listeners, and lets CustomWeaponManager register its own listeners and recipes.
 */
package com.example.knightsduel;

import org.bukkit.plugin.java.JavaPlugin;

import com.example.knightsduel.weapons.CustomWeaponManager;

public class KnightsDuelPlugin extends JavaPlugin {

    @Override
    public void onEnable() {
        AuraProfile.initKeys(this);

        AuraCommand auraCommand = new AuraCommand(this);
        for (String name : new String[] {"aura", "aurastats", "auracolor"}) {
            getCommand(name).setExecutor(auraCommand);
            getCommand(name).setTabCompleter(auraCommand);
        }

        getServer().getPluginManager().registerEvents(new CrossbowAura(this), this);
        getServer().getPluginManager().registerEvents(new MaceAura(this), this);

        new CustomWeaponManager(this).init();
    }
}
