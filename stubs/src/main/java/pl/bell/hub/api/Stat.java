// Stand-in for the BellHub API: a figure on the dashboard.
package pl.bell.hub.api;

public record Stat(String label, String value, String color) {}
