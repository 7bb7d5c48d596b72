/* Stand-in for the Paper server API: an online player. Keeps the messages it was told (section-sign
 * codes dropped, as a client shows them), the sounds it heard and the boss bars shown to it. Holds a
 * permission when it is op or was granted it. */
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.kyori.adventure.bossbar.BossBar;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;

public class Player extends LivingEntity implements CommandSender {
    public final List<String> messages = new ArrayList<>();
    public final List<Sound> heardSounds = new ArrayList<>();
    private final Set<BossBar> bossBars = new LinkedHashSet<>();
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final PlayerInventory inventory = new PlayerInventory();
    private final String name;
    private boolean op;
    private boolean sneaking;
    private boolean online = true;
    private Player killer;

    public Player(String name) {
        this.name = name;
    }

    @Override
    public String getName() { return name; }
    public boolean isOnline() { return online; }
    public void setOnline(boolean online) { this.online = online; }
    public boolean isSneaking() { return sneaking; }
    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }
    public void setOp(boolean op) { this.op = op; }
    public PlayerInventory getInventory() { return inventory; }

    public Location getEyeLocation() {
        return getLocation().add(0, 1.62, 0);
    }

    public void addAttachment(Plugin plugin, String permission, boolean value) {
        permissions.put(permission, value);
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions.getOrDefault(permission, op);
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message.replaceAll("§.", ""));
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        heardSounds.add(sound);
    }

    @Override
    public void showBossBar(BossBar bar) {
        bossBars.add(bar);
    }

    @Override
    public void hideBossBar(BossBar bar) {
        bossBars.remove(bar);
    }

    public List<BossBar> activeBossBars() {
        return List.copyOf(bossBars);
    }

    public Player getKiller() {
        return killer;
    }

    /** A player who dies stays in the world, dead. The player who dealt the blow, or shot the arrow
     * that dealt it, is the killer. */
    @Override
    protected void die(Entity source) {
        if (source instanceof AbstractArrow arrow) source = arrow.getShooter();
        killer = source instanceof Player player ? player : null;
        Bukkit.getServer().getPluginManager().callEvent(new PlayerDeathEvent(this));
    }
}
