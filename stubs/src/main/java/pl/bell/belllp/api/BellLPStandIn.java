// Stand-in for the BellLP plug-in: holds the BellLP API; "vip grant|revoke <player>" tells every sync handler.
package pl.bell.belllp.api;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class BellLPStandIn extends JavaPlugin {

    @Override
    public void onEnable() {
        BellLPAPI api = new BellLPAPI();
        BellLPAPI.instance = api;
        getServer().addConsoleCommand("vip", a -> {
            UUID uuid = Bukkit.getOfflinePlayer(a[2]).getUniqueId();
            getLogger().info("VIP " + a[1] + " " + a[2] + ", handlers: " + api.handlers.size());
            for (GroupSyncHandler handler : api.handlers) {
                if (a[1].equals("grant")) handler.onVipGranted(uuid);
                else if (a[1].equals("revoke")) handler.onVipRevoked(uuid);
            }
        });
    }

    @Override public void onDisable() { BellLPAPI.instance = null; }
}
