// Stand-in for the Bukkit API: a stack of items.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    /**
     * Returns the stored meta itself, not a copy as Bukkit does, so edits apply without
     * setItemMeta.
     */
    public ItemMeta getItemMeta() { return meta != null ? meta : new ItemMeta(); }
    public void setItemMeta(ItemMeta meta) { this.meta = meta; }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.meta = meta;
        return copy;
    }

    @Override public boolean equals(Object o) {
        return o instanceof ItemStack i && i.type == type && i.amount == amount && Objects.equals(i.meta, meta);
    }

    @Override public int hashCode() { return Objects.hash(type, amount); }
    @Override public String toString() { return type + " x" + amount + (meta != null ? " " + meta : ""); }
}
