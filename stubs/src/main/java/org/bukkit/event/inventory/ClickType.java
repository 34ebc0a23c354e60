// Stand-in for the Bukkit API: the kind of click in an inventory.
package org.bukkit.event.inventory;

public enum ClickType { LEFT, RIGHT, SHIFT_RIGHT }
