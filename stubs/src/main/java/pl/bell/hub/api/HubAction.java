// Stand-in for the BellHub API: an action asked for from the panel, with its parameters.
package pl.bell.hub.api;

import java.util.Map;

public record HubAction(String name, Map<String, String> params) {
    public String param(String key) { return params.get(key); }
}
