// Stand-in for the LuckPerms plug-in: each player's groups, served through the LuckPerms API interfaces.
package standin;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiFunction;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.model.group.Group;
import net.luckperms.api.model.user.User;
import net.luckperms.api.model.user.UserManager;
import net.luckperms.api.query.QueryOptions;
import net.luckperms.api.query.QueryOptionsRegistry;
import org.bukkit.Bukkit;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

public class LuckPermsStandIn extends JavaPlugin {
    private final Map<UUID, Set<String>> groups = new HashMap<>();

    @Override
    public void onEnable() {
        QueryOptions options = proxy(QueryOptions.class, (method, args) -> null);
        QueryOptionsRegistry registry = proxy(QueryOptionsRegistry.class, (method, args) -> options);
        // Every UserManager call here yields a User for the first argument and never null, whereas
        // LuckPerms's getUser gives null for a user that is not loaded.
        UserManager users = proxy(UserManager.class, (method, args) -> user((UUID) args[0]));
        LuckPerms api = proxy(LuckPerms.class, (method, args) -> switch (method.getName()) {
            case "getUserManager" -> users;
            case "getQueryOptionsRegistry" -> registry;
            default -> throw new UnsupportedOperationException(method.getName());
        });
        getServer().getServicesManager().register(LuckPerms.class, api, this, ServicePriority.Normal);
        try {
            Method register = LuckPermsProvider.class.getDeclaredMethod("register", LuckPerms.class);
            register.setAccessible(true);
            register.invoke(null, api);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // group <player> <group> dodaje grupę, group <player> -<group> ją odbiera
        getServer().addConsoleCommand("group", a -> {
            Set<String> set = groups.computeIfAbsent(Bukkit.getOfflinePlayer(a[1]).getUniqueId(), k -> new HashSet<>());
            if (a[2].startsWith("-")) set.remove(a[2].substring(1));
            else set.add(a[2]);
            getLogger().info(a[1] + " groups: " + set);
        });
    }

    private User user(UUID uuid) {
        // Every User method here answers with the player's group list, and every Group method with
        // its name, whatever was asked.
        return proxy(User.class, (method, args) -> groups.getOrDefault(uuid, Set.of()).stream()
                .map(name -> proxy(Group.class, (m, a) -> name)).toList());
    }

    private static <T> T proxy(Class<T> type, BiFunction<Method, Object[], Object> handler) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (self, method, args) -> handler.apply(method, args)));
    }
}
