package pl.jalriro.vipdeathchest.managers;

import java.util.UUID;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.model.user.User;
import net.luckperms.api.query.QueryOptions;

import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

import pl.jalriro.vipdeathchest.VIPDeathChest;

/**
 * LuckPermsManager — hook do LuckPerms z fallbackiem.
 *
 * <h3>Wykrywanie uprawnień:</h3>
 * <ol>
 *   <li>Permission node {@code vipdeathchest.admin} — admin obchodzi wszystko</li>
 *   <li>Permission node {@code vipdeathchest.use} — działa bez LuckPerms</li>
 *   <li>LuckPerms — sprawdza grupę VIP</li>
 * </ol>
 *
 * <h3>Fallback (LuckPerms niedostępny):</h3>
 * Jeśli {@link LuckPerms} nie jest zarejestrowany jako service —
 * plugin działa normalnie, ale {@link #isVipGroup} zawsze zwraca false,
 * a dostęp zależy wyłącznie od permission node.
 */
public class LuckPermsManager {

    private final VIPDeathChest plugin;

    /** LuckPerms instance. Null jeśli plugin nie jest zainstalowany. */
    private LuckPerms luckPerms;

    public LuckPermsManager(VIPDeathChest plugin) {
        this.plugin = plugin;
        // The hook is attempted only here, so LuckPerms stays unused if its service is registered
        // after this manager is built.
        tryHook();
    }

    /** Próbuje uzyskać instancję LuckPerms przez ServicesManager. */
    private void tryHook() {
        // Null when no plugin provides the LuckPerms service.
        RegisteredServiceProvider<LuckPerms> provider =
                plugin.getServer().getServicesManager().getRegistration(LuckPerms.class);

        if (provider != null) {
            luckPerms = provider.getProvider();
            plugin.getLogger().info("LuckPerms wykryty — integracja aktywna.");
        } else {
            plugin.getLogger().warning(
                    "LuckPerms NIE wykryty! Fallback na permission node 'vipdeathchest.use'."
            );
        }
    }

    /**
     * Sprawdza czy gracz ma uprawnienia do korzystania z death chests.
     *
     * <p>Sprawdzane w kolejności:
     * <ol>
     *   <li>Permission node {@code vipdeathchest.admin} — admin może wszystko</li>
     *   <li>Permission node {@code vipdeathchest.use} — zawsze działa</li>
     *   <li>Grupa VIP z LuckPerms (tylko jeśli LuckPerms dostępny)</li>
     * </ol>
     *
     * @param player gracz do sprawdzenia
     * @return true jeśli ma dostęp
     */
    public boolean isVIP(Player player) {
        // Permission nodes come first, so they work with or without LuckPerms.
        if (player.hasPermission("vipdeathchest.admin")) return true;
        if (player.hasPermission("vipdeathchest.use")) return true;
        if (luckPerms != null) {
            // Without LuckPerms only the two permission nodes grant access.
            return isVipGroup(player.getUniqueId());
        }
        return false;
    }

    /**
     * Sprawdza czy gracz należy do grupy VIP w LuckPerms.
     *
     * <p>Używamy {@code getInheritedGroups()} zamiast {@code getPrimaryGroup()}
     * — gracz może mieć VIP jako secondary group lub przez inheritance.
     *
     * @param uuid UUID gracza
     * @return true jeśli ma grupę VIP (primary, secondary lub przez inheritance)
     */
    public boolean isVipGroup(UUID uuid) {
        if (luckPerms == null) return false;

        // Read from config on every call with "vip" as the default, so a config change applies
        // without re-hooking; names compare case-insensitively.
        String requiredGroup = plugin.getConfig().getString("vip-group", "vip");

        // getUser returns only users LuckPerms has loaded; anyone else counts as not VIP.
        User user = luckPerms.getUserManager().getUser(uuid);
        if (user == null) return false;

        // getInheritedGroups obejmuje primary + secondary + inheritance
        return user.getInheritedGroups(QueryOptions.nonContextual())
                .stream()
                .anyMatch(g -> g.getName().equalsIgnoreCase(requiredGroup));
    }

    /** Czy LuckPerms jest aktualnie podłączony? */
    public boolean isHooked() { return luckPerms != null; }
}
