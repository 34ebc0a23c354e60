// Stand-in for the BellHub API: a module of the BellHub web panel, offered as a Bukkit service.
package pl.bell.hub.api;

import java.util.List;
import java.util.Map;

public interface BellModule {
    String id();
    String displayName();
    String icon();
    String permission();
    List<Stat> dashboard();
    List<MapMarker> markers(MapFilter filter);
    String view(String viewId, Map<String, String> params);
    ActionResult invoke(HubAction action, Actor actor);
    List<ActionDef> actions();
}
