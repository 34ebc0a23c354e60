// Stand-in for the Bukkit API: two chest halves sharing one 54-slot inventory.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class DoubleChest implements InventoryHolder {
    private final Inventory inventory = new Inventory(this, 54, "Large Chest");

    @Override public Inventory getInventory() { return inventory; }
}
