/* Stand-in for the Paper server API: the base of a plugin's main class. The server creates it from
 * plugin.yml's main, initializes it, then calls onEnable. */
package org.bukkit.plugin.java;

import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private String name;
    private Logger logger;

    public final void initialize(Server server, String name) {
        this.server = server;
        this.name = name;
        // As the server's plugin logger does, every line is prefixed with the plugin's name.
        logger = new Logger(name, null) {
            @Override
            public void log(LogRecord record) {
                record.setMessage("[" + name + "] " + record.getMessage());
                super.log(record);
            }
        };
        logger.setParent(server.getLogger());
    }

    public void onEnable() {
    }

    public PluginCommand getCommand(String name) {
        return server.getPluginCommand(name);
    }

    @Override
    public String getName() { return name; }
    @Override
    public Server getServer() { return server; }
    @Override
    public Logger getLogger() { return logger; }
}
