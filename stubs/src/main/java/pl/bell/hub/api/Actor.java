// Stand-in for the BellHub API: who acts in the panel, an admin or a player with permissions.
package pl.bell.hub.api;

import java.util.function.Predicate;

public record Actor(boolean admin, Predicate<String> permissions) {
    public boolean has(String permission) { return permissions.test(permission); }
}
