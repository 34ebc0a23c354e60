// Stand-in for the BellHub API: what an action answers.
package pl.bell.hub.api;

public record ActionResult(boolean success, String message) {
    public static ActionResult ok(String message) { return new ActionResult(true, message); }
    public static ActionResult error(String message) { return new ActionResult(false, message); }
}
