// Stand-in for the BellHub API: which map layer and world the panel asks for (any world when null).
package pl.bell.hub.api;

public record MapFilter(String layer, String world) {
    public boolean wants(String layerId) { return layer.equals(layerId); }
    public boolean wantsWorld(String worldName) { return world == null || world.equals(worldName); }
}
