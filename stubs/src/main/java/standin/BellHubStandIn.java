// Stand-in for the BellHub plug-in: its web panel is replaced by the "hub" console command over the BellModule services.
package standin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

import pl.bell.hub.api.Actor;
import pl.bell.hub.api.BellModule;
import pl.bell.hub.api.HubAction;
import pl.bell.hub.api.MapFilter;

public class BellHubStandIn extends JavaPlugin {

    @Override
    public void onEnable() {
        getServer().addConsoleCommand("hub", a -> {
            Map<String, String> params = new HashMap<>();
            for (String arg : a) {
                int eq = arg.indexOf('=');
                if (eq > 0) params.put(arg.substring(0, eq), arg.substring(eq + 1));
            }
            for (RegisteredServiceProvider<BellModule> service : getServer().getServicesManager().getRegistrations(BellModule.class)) {
                BellModule module = service.getProvider();
                List<?> answer = switch (a[1]) {
                    case "dashboard" -> module.dashboard();
                    case "markers" -> module.markers(new MapFilter(a[2], a.length > 3 ? a[3] : null));
                    case "view" -> List.of(module.view(a[2], params));
                    case "actions" -> module.actions();
                    case "invoke" -> List.of(module.invoke(new HubAction(a[2], params), actor(a[3])));
                    default -> throw new IllegalArgumentException("hub dashboard|markers|view|actions|invoke");
                };
                getLogger().info(module.id() + " " + a[1] + ": " + answer);
            }
        });
    }

    private Actor actor(String who) {
        if (who.equals("admin")) return new Actor(true, permission -> true);
        if (Bukkit.getOfflinePlayer(who) instanceof Player player) return new Actor(false, player::hasPermission);
        throw new IllegalArgumentException(who + " is not online");
    }
}
