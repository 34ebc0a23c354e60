// Stand-in for the Bukkit API: the base of a plug-in, with its name, data folder, config and logger.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private String name;
    private File dataFolder;
    private final Logger logger = new Logger(null, null) {
        @Override public void log(LogRecord r) {
            server.print("[" + name + "] " + r.getLevel() + ": " + r.getMessage() + (r.getThrown() != null ? " (" + r.getThrown() + ")" : ""));
        }
    };
    private FileConfiguration config;
    private boolean enabled;

    public final void init(Server server, String name) {
        this.server = server;
        this.name = name;
        dataFolder = new File(server.getWorldContainer(), "plugins/" + name);
    }

    public void onEnable() {}
    public void onDisable() {}

    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable();
        else onDisable();
    }

    @Override public String getName() { return name; }
    @Override public boolean isEnabled() { return enabled; }
    public Server getServer() { return server; }
    public Logger getLogger() { return logger; }
    public File getDataFolder() { return dataFolder; }
    public PluginCommand getCommand(String name) { return server.getPluginManager().getCommand(name); }
    public InputStream getResource(String file) { return getClass().getClassLoader().getResourceAsStream(file); }

    public void saveResource(String path, boolean replace) {
        File out = new File(dataFolder, path);
        // This stub keeps an existing file silently; Bukkit also keeps it but logs a warning that
        // it already exists.
        if (out.exists() && !replace) return;
        out.getParentFile().mkdirs();
        try (InputStream in = getResource(path)) {
            if (in == null) throw new IllegalArgumentException("No resource " + path + " in " + name);
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void saveDefaultConfig() { saveResource("config.yml", false); }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    /**
     * Unlike Bukkit, this stub attaches no defaults from the bundled config.yml, so keys missing
     * from the file have no fallback.
     */
    public void reloadConfig() { config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml")); }
}
