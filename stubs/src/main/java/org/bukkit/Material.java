// Stand-in for the Bukkit API: block and item types.
package org.bukkit;

public enum Material { AIR, CHEST, STONE, DIRT, DIAMOND, IRON_INGOT, LIME_WOOL, RED_WOOL }
