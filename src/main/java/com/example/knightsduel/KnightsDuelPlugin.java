/*
 * The plug-in's main class, named in plugin.yml. onEnable sets AuraProfile's keys before anything can
 * build a profile, hands /aura, /aurastats and /auracolor to one AuraCommand, registers the crossbow
 * and mace listeners, and lets CustomWeaponManager register its own listeners and recipes. The
 * plug-in itself listens for the axe, trident and spear abilities, which have no listener of their
 * own: the swap-hands key at level 7 or higher picks the ability by aura type, moving with an axe
 * leaves a trail, and leaving the server releases the gauge bar and any pending trident combo. A
 * kill ends a duel: the killing player wins XP, and both players start the next round full.
 */
package com.example.knightsduel;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.plugin.java.JavaPlugin;

import com.example.knightsduel.weapons.CustomWeaponManager;

public class KnightsDuelPlugin extends JavaPlugin implements Listener {
    private AxeAura axeAura;
    private TridentAura tridentAura;
    private SpearAbilities spearAbilities;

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

        axeAura = new AxeAura(this);
        tridentAura = new TridentAura(this);
        spearAbilities = new SpearAbilities(this);
        getServer().getPluginManager().registerEvents(this, this);

        new CustomWeaponManager(this).init();
    }

    @EventHandler
    public void onWeaponSwap(PlayerSwapHandItemsEvent event) {
        Player player = event.getPlayer();
        String item = player.getInventory().getItemInMainHand().getType().name();
        boolean axe = item.endsWith("_AXE");
        boolean trident = item.equals("TRIDENT");
        if (!axe && !trident && !item.contains("SPEAR")) return;

        AuraProfile profile = new AuraProfile(player);
        if (profile.getLevel() < 7) return;

        // As with the crossbow, the swap is cancelled once the level check passes.
        event.setCancelled(true);
        if (axe) {
            axeAura.activateAxeAuraPower(player, profile);
        } else if (trident) {
            switch (profile.getAuraType()) {
                case TIDAL_RIPTIDE:
                    // A second press within the combo window slams instead of launching again.
                    if (tridentAura.isWaitingForSlam(player.getUniqueId())) {
                        tridentAura.executeTidalRiptideSlam(player, profile);
                    } else {
                        tridentAura.executeTidalRiptideLaunch(player, profile);
                    }
                    break;
                case SCYLLAS_SURGE:
                    tridentAura.executeScyllasSurge(player, profile);
                    break;
                case ABYSSAL_JAVELIN:
                    tridentAura.executeAbyssalJavelin(player, profile);
                    break;
                default:
                    break;
            }
        } else {
            switch (profile.getAuraType()) {
                case SKYSTRIKE_VAULT:
                    spearAbilities.executeSkystrikeVault(player, profile);
                    break;
                case PHALANX_SHOCKWAVE:
                    spearAbilities.executePhalanxShockwave(player, profile);
                    break;
                case GUNGNIRS_CHARGE:
                    spearAbilities.executeGungnirsCharge(player, profile);
                    break;
                default:
                    break;
            }
        }
    }

    @EventHandler
    public void onAxeMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        if (!player.getInventory().getItemInMainHand().getType().name().endsWith("_AXE")) return;

        AuraProfile profile = new AuraProfile(player);
        if (profile.getLevel() < 7) return;
        axeAura.spawnAxeParticleTrail(player, profile.getAuraColor());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        AuraProfile.removeBossBar(event.getPlayer());
        tridentAura.removeCombo(event.getPlayer().getUniqueId());
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        Player killer = event.getEntity().getKiller();
        if (killer == null) return;

        AuraProfile winner = new AuraProfile(killer);
        winner.addWinAndXp(100);
        winner.refillGauge();
        new AuraProfile(event.getEntity()).refillGauge();
    }
}
