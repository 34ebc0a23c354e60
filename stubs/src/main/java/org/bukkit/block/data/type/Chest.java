// Stand-in for the Bukkit API: chest block data, its facing and which half it is.
package org.bukkit.block.data.type;

import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;

/**
 * Fixed once built; Bukkit's Chest data also has setters.
 */
public class Chest extends BlockData {
    public enum Type { SINGLE, LEFT, RIGHT }

    private final BlockFace facing;
    private final Type type;

    public Chest(BlockFace facing, Type type) {
        this.facing = facing;
        this.type = type;
    }

    public BlockFace getFacing() { return facing; }
    public Type getType() { return type; }
}
