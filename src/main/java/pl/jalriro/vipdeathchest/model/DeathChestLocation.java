/*
 * Immutable record of one player's death chest: the world by name and the block's integer
 * coordinates, resolved to a Bukkit Location only on request.
 */
package pl.jalriro.vipdeathchest.model;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

/** Lokalizacja skrzynki śmierci gracza (świat po nazwie, współrzędne bloku). */
public class DeathChestLocation {

    private final UUID ownerUUID;
    private final String worldName;
    private final int x, y, z;

    public DeathChestLocation(UUID ownerUUID, String worldName, int x, int y, int z) {
        this.ownerUUID = ownerUUID;
        this.worldName = worldName;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public UUID getOwnerUUID() { return ownerUUID; }
    public String getWorldName() { return worldName; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }

    /** Null gdy świat nie jest załadowany. */
    public Location toBukkitLocation() {
        World world = Bukkit.getWorld(worldName);
        // Each call builds a new Location from a live world lookup, so callers may change the
        // result freely.
        return world == null ? null : new Location(world, x, y, z);
    }

    @Override
    public String toString() { return worldName + " (" + x + ", " + y + ", " + z + ")"; }
}
