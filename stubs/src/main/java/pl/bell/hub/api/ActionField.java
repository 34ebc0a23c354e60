// Stand-in for the BellHub API: a field of an action's form.
package pl.bell.hub.api;

public record ActionField(String key, String label, String type) {
    public static ActionField player(String key, String label) { return new ActionField(key, label, "player"); }
}
