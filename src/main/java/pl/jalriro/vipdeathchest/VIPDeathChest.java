/*
 * Bootstraps the plugin. On enable it writes the default config if absent, builds the message,
 * chest-data and permission managers and the admin panel, then registers three listeners and the
 * vipdeathchest command, each given this instance so it reaches the managers through the getters.
 * The BellHub module is registered only when that plugin is enabled, while BellLPIntegration.init
 * runs every time. Chest data is saved on disable.
 */
package pl.jalriro.vipdeathchest;

import org.bukkit.plugin.java.JavaPlugin;

import pl.jalriro.vipdeathchest.commands.VIPDeathChestCommand;
import pl.jalriro.vipdeathchest.gui.AdminGUI;
import pl.jalriro.vipdeathchest.integration.BellHubModule;
import pl.jalriro.vipdeathchest.integration.BellLPIntegration;
import pl.jalriro.vipdeathchest.listeners.ChestAccessListener;
import pl.jalriro.vipdeathchest.listeners.GUIListener;
import pl.jalriro.vipdeathchest.listeners.PlayerDeathListener;
import pl.jalriro.vipdeathchest.managers.ChestDataManager;
import pl.jalriro.vipdeathchest.managers.LuckPermsManager;
import pl.jalriro.vipdeathchest.managers.MessageManager;

/**
 * VIPDeathChest — główna klasa pluginu: tworzy managery, rejestruje listenery,
 * komendę i opcjonalne integracje (BellHub, BellLP).
 */
public class VIPDeathChest extends JavaPlugin {

    /**
     * Set at the start of onEnable; getInstance returns null before that.
     */
    private static VIPDeathChest instance;

    private ChestDataManager chestDataManager;
    private LuckPermsManager luckPermsManager;
    private MessageManager messageManager;
    private AdminGUI adminGUI;

    @Override
    public void onEnable() {
        instance = this;
        // Runs before MessageManager is built, because its constructor reads the language from
        // config.yml.
        saveDefaultConfig();

        messageManager = new MessageManager(this);
        chestDataManager = new ChestDataManager(this);
        luckPermsManager = new LuckPermsManager(this);
        adminGUI = new AdminGUI(this);

        // The managers are created before any handler is registered, so handlers that go through
        // the getters find them set.
        getServer().getPluginManager().registerEvents(new PlayerDeathListener(this), this);
        getServer().getPluginManager().registerEvents(new ChestAccessListener(this), this);
        getServer().getPluginManager().registerEvents(new GUIListener(this), this);
        getCommand("vipdeathchest").setExecutor(new VIPDeathChestCommand(this));

        // BellHub jest opcjonalny
        if (getServer().getPluginManager().isPluginEnabled("BellHub")) {
            BellHubModule.register(this, chestDataManager);
            getLogger().info("Moduł BellHub zarejestrowany.");
        }
        BellLPIntegration.init(this);

        getLogger().info("VIPDeathChest włączony — skrzynek: " + chestDataManager.getAllChests().size());
    }

    @Override
    public void onDisable() {
        // The null check covers a disable after onEnable failed before the chest manager was
        // created.
        if (chestDataManager != null) chestDataManager.saveAll();
    }

    public static VIPDeathChest getInstance() { return instance; }

    public ChestDataManager getChestDataManager() { return chestDataManager; }
    public LuckPermsManager getLuckPermsManager() { return luckPermsManager; }
    public MessageManager getMessageManager() { return messageManager; }
    public AdminGUI getAdminGUI() { return adminGUI; }
}
