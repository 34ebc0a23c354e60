// Stand-in for the BellHub API: a marker on the panel's map.
package pl.bell.hub.api;

import java.util.Map;

public record MapMarker(String layer, String type, String label, String world, double x, double y, double z,
                        String color, double[][] points, Map<String, String> data) {
    @Override public String toString() { return layer + " " + type + " '" + label + "' " + world + " " + x + " " + y + " " + z + " " + data; }
}
