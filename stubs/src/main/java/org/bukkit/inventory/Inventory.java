// Stand-in for the Bukkit API: slots of item stacks, up to 64 to a stack.
package org.bukkit.inventory;

import java.util.HashMap;

public class Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] items;
    final String title;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    public InventoryHolder getHolder() { return holder; }
    public int getSize() { return items.length; }
    public ItemStack getItem(int slot) { return items[slot]; }
    public void setItem(int slot, ItemStack item) { items[slot] = item; }
    public ItemStack[] getContents() { return items.clone(); }

    /** Fills matching stacks first, then empty slots; returns what did not fit, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < add.length; i++) {
            int amount = add[i].getAmount();
            for (int pass = 0; pass < 2; pass++) {
                for (int s = 0; s < items.length && amount > 0; s++) {
                    // Matches by type alone and caps every stack at 64, unlike Bukkit, which
                    // compares meta with isSimilar and uses each item's own maximum stack size.
                    boolean fits = pass == 0 ? items[s] != null && items[s].getType() == add[i].getType() : items[s] == null;
                    if (!fits) continue;
                    if (items[s] == null) {
                        items[s] = add[i].clone();
                        items[s].setAmount(0);
                    }
                    int put = Math.min(amount, 64 - items[s].getAmount());
                    items[s].setAmount(items[s].getAmount() + put);
                    amount -= put;
                }
            }
            if (amount > 0) {
                ItemStack rest = add[i].clone();
                rest.setAmount(amount);
                left.put(i, rest);
            }
        }
        return left;
    }
}
