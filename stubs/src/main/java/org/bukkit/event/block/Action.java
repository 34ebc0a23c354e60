// Stand-in for the Bukkit API: what a player did with a block.
package org.bukkit.event.block;

/**
 * Bukkit also has left-click, air and physical actions.
 */
public enum Action { RIGHT_CLICK_BLOCK }
