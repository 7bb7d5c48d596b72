/* Stand-in for the Paper server API: a small in-memory server. It loads a plugin jar (or classes folder)
 * by its plugin.yml, dispatches and tab-completes the commands declared there, runs scheduled tasks as
 * ticks advance, and fires the events a player's actions cause. The methods under "Host" are the
 * server's own side, not plugin API. No physics, crafting-grid matching, AI or rendering. */
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.inventory.PrepareSmithingEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.SmithingInventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private static final class Task {
        final BukkitRunnable runnable;
        final long period;
        long nextRun;

        Task(BukkitRunnable runnable, long nextRun, long period) {
            this.runnable = runnable;
            this.nextRun = nextRun;
            this.period = period;
        }
    }

    private final Logger logger = Logger.getAnonymousLogger();
    private final PluginManager pluginManager = new PluginManager();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final World world = new World();
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final Map<NamespacedKey, Recipe> recipes = new LinkedHashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    public Server() {
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                System.out.println("[" + record.getLevel() + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        Bukkit.setServer(this);
    }

    // --- API ---
    public Logger getLogger() { return logger; }
    public PluginManager getPluginManager() { return pluginManager; }
    public ConsoleCommandSender getConsoleSender() { return console; }
    public PluginCommand getPluginCommand(String name) { return commands.get(name); }
    public long getCurrentTick() { return currentTick; }
    public Collection<? extends Player> getOnlinePlayers() { return List.copyOf(players.values()); }
    public Player getPlayer(UUID id) { return players.get(id); }

    /** The online player of that name, ignoring case, or null. */
    public Player getPlayer(String name) {
        return players.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public Entity getEntity(UUID id) {
        return world.entities.stream().filter(e -> e.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public boolean addRecipe(Recipe recipe) {
        return recipes.putIfAbsent(recipe.getKey(), recipe) == null;
    }

    public Recipe getRecipe(NamespacedKey key) {
        return recipes.get(key);
    }

    /** Runs a command line (with or without its slash); when the executor returns false, the sender
     * is shown the command's usage. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] parts = line.replaceFirst("^/", "").split(" ");
        PluginCommand command = commands.get(parts[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        if (!command.getExecutor().onCommand(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length))
                && command.getUsage() != null) {
            for (String usageLine : command.getUsage().replace("<command>", parts[0]).split("\n")) {
                sender.sendMessage(usageLine);
            }
        }
        return true;
    }

    // --- Host ---

    /** Loads a plugin as a server does: reads plugin.yml from the jar or folder, creates its main class
     * in a class loader of its own, registers its commands and enables it. */
    public JavaPlugin loadPlugin(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        URL descriptor = loader.findResource("plugin.yml");
        if (descriptor == null) throw new IllegalArgumentException(file + " holds no plugin.yml");
        Map<String, Object> yml;
        try (InputStream in = descriptor.openStream()) {
            yml = new Yaml().load(in);
        }
        String name = (String) yml.get("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.initialize(this, name);
        @SuppressWarnings("unchecked")
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of());
        declared.forEach((command, props) -> commands.put(command.toLowerCase(),
                new PluginCommand(command, props == null ? null : (String) props.get("usage"))));
        logger.info("[" + name + "] Enabling " + name + " v" + yml.get("version"));
        plugin.onEnable();
        return plugin;
    }

    public void schedule(BukkitRunnable runnable, long delay, long period) {
        tasks.add(new Task(runnable, currentTick + Math.max(0, delay), period));
    }

    /** Advances one tick and runs every task that is due; a task scheduled during the tick runs
     * from the next one. */
    public void tick() {
        currentTick++;
        for (Task task : List.copyOf(tasks)) {
            if (!task.runnable.isCancelled() && task.nextRun <= currentTick) {
                task.runnable.run();
                task.nextRun = currentTick + Math.max(1, task.period);
            }
            if (task.runnable.isCancelled()) tasks.remove(task);
        }
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) tick();
    }

    /** A player joins, standing at 0, 64, 0 and looking along +z. */
    public Player join(String name) {
        Player player = new Player(name);
        player.teleport(new Location(world, 0, 64, 0));
        world.entities.add(player);
        players.put(player.getUniqueId(), player);
        return player;
    }

    /** A player leaves: the quit event fires, then the player is offline and out of the world. */
    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        player.setOnline(false);
        players.remove(player.getUniqueId());
        world.entities.remove(player);
    }

    public void move(Player player, Location to) {
        pluginManager.callEvent(new PlayerMoveEvent(player));
        player.teleport(to);
    }

    /** Offers completions for a partly typed command line; a trailing space starts a new argument. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] parts = line.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = commands.get(parts[0].toLowerCase());
        if (command == null || command.getTabCompleter() == null || parts.length < 2) return List.of();
        return command.getTabCompleter().onTabComplete(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    /** The swap-hands key: the hands swap unless a listener cancels. */
    public PlayerSwapHandItemsEvent swapHands(Player player) {
        PlayerSwapHandItemsEvent event = new PlayerSwapHandItemsEvent(player);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            PlayerInventory inventory = player.getInventory();
            ItemStack main = inventory.getItemInMainHand();
            inventory.setItemInMainHand(inventory.getItemInOffHand());
            inventory.setItemInOffHand(main);
        }
        return event;
    }

    public PlayerToggleSneakEvent sneak(Player player, boolean sneaking) {
        PlayerToggleSneakEvent event = new PlayerToggleSneakEvent(player, sneaking);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) player.setSneaking(sneaking);
        return event;
    }

    public PlayerInteractEvent interact(Player player, Action action) {
        PlayerInteractEvent event = new PlayerInteractEvent(player, action);
        pluginManager.callEvent(event);
        return event;
    }

    /** Shoots the bow or crossbow in the player's main hand with a draw force of 0 to 1: the arrow
     * leaves the eye along the look direction at 3 blocks a tick at full draw (3.15 for a crossbow). */
    public EntityShootBowEvent shoot(Player player, float force) {
        ItemStack bow = player.getInventory().getItemInMainHand();
        Arrow arrow = world.spawn(player.getEyeLocation(), Arrow.class);
        arrow.setShooter(player);
        arrow.setVelocity(player.getLocation().getDirection().multiply(bow.getType() == Material.CROSSBOW ? 3.15 : 3.0 * force));
        EntityShootBowEvent event = new EntityShootBowEvent(player, bow, arrow, force);
        pluginManager.callEvent(event);
        if (event.isCancelled()) arrow.remove();
        return event;
    }

    /** A projectile reaches an entity: the hit event fires, then a living target takes the arrow's
     * damage, its speed times 2 rounded up, with the projectile as the damager. */
    public void hit(Entity projectile, Entity target) {
        pluginManager.callEvent(new ProjectileHitEvent(projectile, target));
        if (target instanceof LivingEntity living) {
            living.damage(Math.ceil(projectile.getVelocity().length() * 2.0), projectile);
        }
        projectile.remove();
    }

    /** Items placed in a smithing table: returns the result it shows, as the listeners set it. */
    public ItemStack prepareSmithing(ItemStack template, ItemStack base, ItemStack addition) {
        PrepareSmithingEvent event = new PrepareSmithingEvent(new SmithingInventory(template, base, addition));
        pluginManager.callEvent(event);
        return event.getResult();
    }
}
