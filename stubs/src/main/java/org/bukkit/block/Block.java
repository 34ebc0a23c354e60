// Stand-in for the Bukkit API: a block of a world; a chest block holds an inventory.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Block {
    private final World world;
    private final int x, y, z;
    private Material type = Material.AIR;
    private BlockData data;
    private Inventory inventory;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public Material getType() { return type; }
    public BlockData getBlockData() { return data; }
    /**
     * In this stub getRelative ignores the face's vertical offset, unlike Bukkit, which also adds
     * getModY, so UP and DOWN return this block.
     */
    public Block getRelative(BlockFace face) { return world.getBlockAt(x + face.getModX(), y, z + face.getModZ()); }
    public BlockState getState() { return type == Material.CHEST ? new Chest(inventory) : new BlockState(); }

    /** A LEFT or RIGHT chest joins the matching half beside it into a double chest. */
    public void setType(Material type, BlockFace facing, org.bukkit.block.data.type.Chest.Type half) {
        this.type = type;
        data = null;
        inventory = null;
        if (type != Material.CHEST) return;
        data = new org.bukkit.block.data.type.Chest(facing, half);
        inventory = new Inventory(null, 27, "Chest");
        if (half == org.bukkit.block.data.type.Chest.Type.SINGLE) return;
        int turn = half == org.bukkit.block.data.type.Chest.Type.LEFT ? 1 : 3;
        Block other = getRelative(BlockFace.values()[(facing.ordinal() + turn) % 4]);
        if (other.data instanceof org.bukkit.block.data.type.Chest o && o.getFacing() == facing
                && o.getType() != half && o.getType() != org.bukkit.block.data.type.Chest.Type.SINGLE
                && other.inventory.getSize() == 27) {
            Inventory shared = new DoubleChest().getInventory();
            for (ItemStack item : other.inventory.getContents()) if (item != null) shared.addItem(item);
            inventory = other.inventory = shared;
        }
    }
}
