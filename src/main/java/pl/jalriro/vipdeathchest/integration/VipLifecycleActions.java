package pl.jalriro.vipdeathchest.integration;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import pl.jalriro.vipdeathchest.VIPDeathChest;
import pl.jalriro.vipdeathchest.managers.ChestDataManager;

/**
 * VIP lifecycle actions, called by the BellLP hook.
 */
public final class VipLifecycleActions {

    private VipLifecycleActions() {}

    /**
     * VIP re-granted: reactivate a previously deactivated chest from its saved
     * location. The player is notified if online.
     */
    public static void onVipGranted(VIPDeathChest plugin, UUID uuid) {
        ChestDataManager data = plugin.getChestDataManager();
        // Nothing happens, with no message or log, when there is no saved location to restore.
        if (data.activateFromSaved(uuid)) {
            Player online = Bukkit.getPlayer(uuid);
            // Offline players are not notified; this code queues nothing for later.
            if (online != null) {
                plugin.getMessageManager().send(online, "chest-reactivated");
            }
            plugin.getLogger().info("Re-activated death chest for " + uuid);
        }
    }

    /**
     * VIP revoked: deactivate the chest but keep its location saved for a
     * future re-grant. The player is notified if online.
     */
    public static void onVipRevoked(VIPDeathChest plugin, UUID uuid) {
        ChestDataManager data = plugin.getChestDataManager();
        // Only a successful deactivation triggers the message and the log line.
        if (data.deactivateAndSave(uuid)) {
            Player online = Bukkit.getPlayer(uuid);
            if (online != null) {
                plugin.getMessageManager().send(online, "chest-deactivated");
            }
            plugin.getLogger().info("Deactivated death chest for " + uuid + " (location saved).");
        }
    }
}
