// Stand-in for the Bukkit API: a configuration kept in a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration extends ConfigurationSection {
    protected FileConfiguration() { super(new LinkedHashMap<>()); }

    public abstract String saveToString();

    /**
     * Unlike Bukkit, missing parent folders are not created.
     */
    public void save(File file) throws IOException { Files.writeString(file.toPath(), saveToString()); }
}
