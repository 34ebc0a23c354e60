// Stand-in for the Bukkit API: a YAML configuration, read and written through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    @Override
    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(options).dump(map);
    }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            // Malformed YAML throws in this stub, unlike Bukkit, which logs it and returns an
            // empty configuration.
            Map<String, Object> loaded = new Yaml().load(reader);
            if (loaded != null) config.map.putAll(loaded);
        } catch (IOException e) {
            Bukkit.getServer().print("[Server] Cannot load " + file + ": " + e);
        }
        return config;
    }
}
