// Stand-in for the Bukkit API: a click in the top inventory of an open view.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class InventoryClickEvent extends Event {
    private final InventoryView view;
    private final int slot;
    private final ClickType click;
    private final HumanEntity who;

    public InventoryClickEvent(InventoryView view, int slot, ClickType click, HumanEntity who) {
        this.view = view;
        this.slot = slot;
        this.click = click;
        this.who = who;
    }

    public InventoryView getView() { return view; }
    /**
     * Always the top inventory here; Bukkit gives the one actually clicked, or null outside.
     */
    public Inventory getClickedInventory() { return view.getTopInventory(); }
    public int getSlot() { return slot; }
    public ClickType getClick() { return click; }
    public HumanEntity getWhoClicked() { return who; }
}
