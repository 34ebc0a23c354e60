// Stand-in for the Bukkit API: an online player with permissions, a location and an open inventory.
package org.bukkit.entity;

import java.util.Collection;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class Player extends OfflinePlayer implements HumanEntity, CommandSender {
    private final Set<String> permissions;
    private Location location;
    private Block target;
    private InventoryView view;

    public Player(UUID uuid, String name, Location location, Collection<String> permissions) {
        super(uuid, name);
        this.location = location;
        this.permissions = Set.copyOf(permissions);
    }

    /**
     * Only listed nodes count here; Bukkit also applies op status and permission defaults.
     */
    @Override public boolean hasPermission(String permission) { return permissions.contains(permission); }
    @Override public void sendMessage(String message) { Bukkit.getServer().print("[to " + getName() + "] " + message); }

    public Location getLocation() { return location; }

    public boolean teleport(Location to) {
        location = to;
        Bukkit.getServer().print("[teleport " + getName() + "] " + to);
        return true;
    }

    public void setTarget(Block block) { target = block; }

    public Block getTargetBlockExact(int maxDistance) {
        // Returns the setTarget block if it is within range, whereas Bukkit ray-traces from the
        // eyes along the look direction.
        if (target == null || target.getWorld() != location.getWorld()) return null;
        double dx = target.getX() - location.getX(), dy = target.getY() - location.getY(), dz = target.getZ() - location.getZ();
        return dx * dx + dy * dy + dz * dz <= maxDistance * maxDistance ? target : null;
    }

    public InventoryView openInventory(Inventory inventory) {
        if (view != null) Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(view, this));
        return view = new InventoryView(inventory);
    }

    public InventoryView getOpenInventory() { return view; }
}
