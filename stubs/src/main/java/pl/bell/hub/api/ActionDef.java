// Stand-in for the BellHub API: an action that a module offers.
package pl.bell.hub.api;

import java.util.Arrays;

public record ActionDef(String id, String label, String category, boolean destructive, ActionField[] fields) {
    public static ActionDef destructive(String id, String label, String category, ActionField[] fields) {
        return new ActionDef(id, label, category, true, fields);
    }

    @Override public String toString() { return id + " '" + label + "' " + category + (destructive ? " destructive " : " ") + Arrays.toString(fields); }
}
