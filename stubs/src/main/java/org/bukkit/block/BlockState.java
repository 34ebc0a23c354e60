// Stand-in for the Bukkit API: a snapshot of a block.
package org.bukkit.block;

/**
 * Empty here; Bukkit's BlockState is an interface with many methods.
 */
public class BlockState {}
