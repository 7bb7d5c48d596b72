package com.example.knightsduel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;

/**
 * Starts a fresh stand-in server for each test and loads the plug-in into it from its plugin.yml in
 * target/classes, as a server loads the jar. Players act through the server: commands by dispatch,
 * keys and clicks as events, time as ticks.
 */
abstract class PluginTest {
    protected final List<String> log = new ArrayList<>();
    protected Server server;
    protected ConsoleCommandSender console;

    @BeforeEach
    void startServer() throws Exception {
        server = new Server();
        server.getLogger().addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                log.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        server.loadPlugin(new File("target/classes"));
        console = server.getConsoleSender();
    }

    /** A player who joined, was set to the level and type by the console and holds the item, with
     * no messages yet. */
    protected Player player(String name, int level, String type, Material hand) {
        Player player = server.join(name);
        server.dispatchCommand(console, "aura setlevel " + level + " " + name);
        if (type != null) server.dispatchCommand(console, "aura settype " + type + " " + name);
        player.getInventory().setItemInMainHand(new ItemStack(hand));
        player.messages.clear();
        return player;
    }

    /** A mob at an offset from the player's feet; the player looks along +z. */
    protected LivingEntity mob(Player near, double dx, double dy, double dz) {
        Location at = near.getLocation().add(dx, dy, dz);
        return at.getWorld().spawn(at, LivingEntity.class);
    }

    protected List<String> run(Player player, String line) {
        player.messages.clear();
        server.dispatchCommand(player, line);
        return player.messages;
    }

    protected String last(Player player) {
        return player.messages.get(player.messages.size() - 1);
    }

    protected float gauge(Player player) {
        return new AuraProfile(player).getGauge();
    }
}
