/*
 * Loads the message file for the language named in config.yml, falling back to English when that
 * file is missing, and turns keys into colour-coded text for senders.
 */
package pl.jalriro.vipdeathchest.managers;

import java.io.File;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

import pl.jalriro.vipdeathchest.VIPDeathChest;

/**
 * MessageManager — wiadomości z messages_&lt;język&gt;.yml (język z config.yml: en, pl),
 * kody kolorów {@code &} zamieniane na {@code §}.
 */
public class MessageManager {

    private static final String[] LANGUAGES = {"en", "pl"};

    private final VIPDeathChest plugin;
    private FileConfiguration messages;

    public MessageManager(VIPDeathChest plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        for (String lang : LANGUAGES) {
            // replace is false, so bundled files are copied only when absent and edits made on the
            // server survive a reload.
            plugin.saveResource("messages_" + lang + ".yml", false);
        }
        String lang = plugin.getConfig().getString("language", "en");
        File file = new File(plugin.getDataFolder(), "messages_" + lang + ".yml");
        if (!file.exists()) {
            plugin.getLogger().warning("Brak messages_" + lang + ".yml — używam en.");
            file = new File(plugin.getDataFolder(), "messages_en.yml");
        }
        messages = YamlConfiguration.loadConfiguration(file);
    }

    public String get(String key) {
        // A missing key yields the key itself. Only lowercase codes convert, so &c becomes §c
        // while &C and &x stay as typed.
        return messages.getString(key, key).replaceAll("&([0-9a-fk-or])", "§$1");
    }

    public void send(CommandSender sender, String key) { sender.sendMessage(get(key)); }
}
