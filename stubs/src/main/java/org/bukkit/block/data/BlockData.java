// Stand-in for the Bukkit API: the data of a block.
package org.bukkit.block.data;

public class BlockData {}
