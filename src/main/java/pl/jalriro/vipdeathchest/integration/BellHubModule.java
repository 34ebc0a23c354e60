/*
 * Publishes the plugin's death chest data to the BellHub panel as a BellModule service. It
 * provides a dashboard with the chest count and configured language, one map marker per chest, and
 * two hand-built JSON views: all chests, or one player's active and saved chest. It also offers
 * one destructive action that removes a player's chest. register builds the single instance, and
 * the dashboard, markers, views and action all read or change the shared ChestDataManager on every
 * call, so their output follows its current contents.
 */
package pl.jalriro.vipdeathchest.integration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.ServicePriority;

import pl.bell.hub.api.ActionDef;
import pl.bell.hub.api.ActionField;
import pl.bell.hub.api.ActionResult;
import pl.bell.hub.api.Actor;
import pl.bell.hub.api.BellModule;
import pl.bell.hub.api.HubAction;
import pl.bell.hub.api.MapFilter;
import pl.bell.hub.api.MapMarker;
import pl.bell.hub.api.Stat;
import pl.jalriro.vipdeathchest.VIPDeathChest;
import pl.jalriro.vipdeathchest.managers.ChestDataManager;
import pl.jalriro.vipdeathchest.model.DeathChestLocation;

/**
 * Integracja z BellHub: rejestruje modul "Skrzynie VIP" jako serwis
 * {@link BellModule} w servicesManager.
 */
public final class BellHubModule implements BellModule {

    private final VIPDeathChest plugin;
    private final ChestDataManager chests;

    /**
     * Private, so instances come only from register.
     */
    private BellHubModule(VIPDeathChest plugin, ChestDataManager chests) {
        this.plugin = plugin;
        this.chests = chests;
    }

    public static void register(VIPDeathChest plugin, ChestDataManager chests) {
        // The plugin is recorded as the owner of the service entry, and each call adds another
        // provider instance.
        Bukkit.getServicesManager().register(BellModule.class, new BellHubModule(plugin, chests), plugin, ServicePriority.Normal);
    }

    @Override public String id()          { return "vipdeathchest"; }
    @Override public String displayName() { return "Skrzynie VIP"; }
    @Override public String icon()        { return "box"; }
    /**
     * The same node is checked again in invoke, so the action holds even if the panel skips this
     * check.
     */
    @Override public String permission()  { return "bellhub.module.vipdeathchest"; }

    @Override
    public List<Stat> dashboard() {
        List<Stat> stats = new ArrayList<>();
        // Counts every entry of the map from getAllChests, while markers skips entries with a null
        // location, so the two can differ.
        stats.add(new Stat("Skrzynie", Integer.toString(chests.getAllChests().size()), "gold"));
        // Falls back to "en" when the key is missing and is shown uppercased, e.g. "pl" becomes
        // "PL".
        String lang = plugin.getConfig().getString("language", "en");
        stats.add(new Stat("Język", lang.toUpperCase(), "silver"));
        return stats;
    }

    @Override
    public List<MapMarker> markers(MapFilter filter) {
        // Returns an immutable empty list when the filter does not want the vipchests layer, so no
        // chest data is read at all.
        if (!filter.wants("vipchests")) return List.of();
        List<MapMarker> out = new ArrayList<>();
        for (Map.Entry<UUID, DeathChestLocation> e : chests.getAllChests().entrySet()) {
            DeathChestLocation loc = e.getValue();
            // Null locations are skipped here, as are worlds the filter rejects.
            if (loc == null || !filter.wantsWorld(loc.getWorldName())) continue;
            String owner = ownerName(e.getKey());
            // X and Z are shifted by half a block, e.g. a chest stored at x=100 is drawn at 100.5,
            // while Y stays as stored. The empty coordinate array fits the "point" shape, and the
            // owner name is repeated in the properties map.
            out.add(new MapMarker(
                    "vipchests", "point",
                    owner + " · skrzynia",
                    loc.getWorldName(),
                    loc.getX() + 0.5, loc.getY(), loc.getZ() + 0.5,
                    "#F5B829",
                    new double[0][0],
                    Map.of("owner", owner)
            ));
        }
        return out;
    }

    @Override
    public String view(String viewId, Map<String, String> params) {
        // The JSON is built by hand: only the owner and world strings pass through esc, and the
        // coordinates are appended as they are.
        if ("all".equals(viewId)) {
            List<String> list = new ArrayList<>();
            for (Map.Entry<UUID, DeathChestLocation> e : chests.getAllChests().entrySet()) {
                DeathChestLocation loc = e.getValue();
                list.add("{\"owner\":\"" + esc(ownerName(e.getKey())) + "\",\"world\":\""
                        + esc(loc.getWorldName()) + "\",\"x\":" + loc.getX()
                        + ",\"y\":" + loc.getY() + ",\"z\":" + loc.getZ() + "}");
            }
            // With no chests this yields {"chests":[]}.
            return "{\"chests\":[" + String.join(",", list) + "]}";
        }
        if ("player".equals(viewId)) {
            String name = params.get("player");
            // Only a missing or blank name gives found false. Any other name reports found true,
            // because getOfflinePlayer(String) returns an object even for players who never
            // joined.
            if (name == null || name.isBlank()) return "{\"found\":false}";
            OfflinePlayer op = Bukkit.getOfflinePlayer(name);
            UUID uuid = op.getUniqueId();
            DeathChestLocation active = chests.getChest(uuid);
            DeathChestLocation saved = chests.getSavedLocation(uuid);
            // The server-side name is preferred, with the requested name as fallback. A missing
            // chest or saved location becomes a JSON null through locJson.
            return "{\"found\":true,\"player\":\"" + esc(op.getName() != null ? op.getName() : name)
                    + "\",\"hasChest\":" + chests.hasChest(uuid)
                    + ",\"chest\":" + locJson(active)
                    + ",\"hasSaved\":" + chests.hasSavedLocation(uuid)
                    + ",\"saved\":" + locJson(saved) + "}";
        }
        // Any view id other than "all" or "player" gets an empty object.
        return "{}";
    }

    @Override
    public ActionResult invoke(HubAction action, Actor actor) {
        // Admins pass without holding the module permission node.
        if (!actor.admin() && !actor.has("bellhub.module.vipdeathchest"))
            return ActionResult.error("Brak uprawnien.");
        if ("chest.remove".equals(action.name())) {
            String owner = action.param("owner");
            if (owner == null || owner.isBlank()) return ActionResult.error("Brak gracza.");
            @SuppressWarnings("deprecation")
            UUID uuid = Bukkit.getOfflinePlayer(owner).getUniqueId();
            // Fails only when the player has neither an active nor a saved chest; otherwise
            // removeChest is called for that UUID.
            if (!chests.hasChest(uuid) && !chests.hasSavedLocation(uuid))
                return ActionResult.error("Gracz nie ma skrzyni.");
            chests.removeChest(uuid);
            return ActionResult.ok("Usunieto skrzynie gracza " + owner + ".");
        }
        // Any action name besides chest.remove is reported back with the name included.
        return ActionResult.error("Nieznana akcja: " + action.name());
    }

    @Override public List<ActionDef> actions() {
        // The field id "owner" must match the parameter name that invoke reads.
        return List.of(
                ActionDef.destructive("chest.remove", "Usuń skrzynię gracza", "Skrzynie",
                        new ActionField[]{ActionField.player("owner", "Gracz")}));
    }

    /**
     * Returns the literal text null, not a quoted string, so callers can embed the result directly
     * as a JSON value.
     */
    private static String locJson(DeathChestLocation loc) {
        if (loc == null) return "null";
        return "{\"world\":\"" + esc(loc.getWorldName()) + "\",\"x\":" + loc.getX()
                + ",\"y\":" + loc.getY() + ",\"z\":" + loc.getZ() + "}";
    }

    /**
     * Backslashes are doubled before quotes are escaped, so the backslash added for a quote is not
     * doubled again; a"b becomes a\"b, and null becomes an empty string.
     */
    private static String esc(String s) { return s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\""); }

    /**
     * Without a known name, the first 8 characters of the UUID are used, e.g. 123e4567-e89b-...
     * becomes 123e4567.
     */
    private String ownerName(UUID uuid) {
        String n = Bukkit.getOfflinePlayer(uuid).getName();
        return n != null ? n : uuid.toString().substring(0, 8);
    }
}
