package pl.jalriro.vipdeathchest.listeners;

import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.type.Chest;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

import pl.jalriro.vipdeathchest.VIPDeathChest;

/**
 * ChestAccessListener — blokuje dostęp do skrzynek śmierci gdy gracz nie ma uprawnień.
 *
 * <h3>Logika dostępu (priorytet od góry):</h3>
 * <ol>
 *   <li>Akcja nie jest prawym kliknięciem w blok → ignoruj</li>
 *   <li>Kliknięty blok nie jest skrzynką → ignoruj</li>
 *   <li>Nie ma skrzynki śmierci w tym miejscu → ignoruj (zwykła skrzynka)</li>
 *   <li>Kliknięty ma {@code vipdeathchest.admin} → zezwól</li>
 *   <li>Kliknięty jest właścicielem skrzynki → zezwól</li>
 *   <li>W każdym innym wypadku → zablokuj + wyślij komunikat "brak dostępu"</li>
 * </ol>
 *
 * <h3>ignoreCancelled = true:</h3>
 * Jeśli inny plugin już anulował event, nie sprawdzamy go dalej.
 *
 * <h3>Wykrywanie double chest:</h3>
 * Właściciel jest szukany po lokalizacji klikniętego bloku. Jeśli ten blok
 * nie ma właściciela, a jest połową double chest, sprawdzany jest drugi blok.
 */
public class ChestAccessListener implements Listener {

    private final VIPDeathChest plugin;

    public ChestAccessListener(VIPDeathChest plugin) {
        this.plugin = plugin;
    }

    /**
     * HIGH priority lets lower-priority plugins cancel first; ignoreCancelled then skips those
     * events entirely, so an already-denied open never reaches the owner check.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onChestOpen(PlayerInteractEvent event) {
        // Tylko prawe kliknięcie w blok
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        Block clickedBlock = event.getClickedBlock();
        // Only plain CHEST blocks are checked; every other block type passes through untouched.
        if (clickedBlock == null || clickedBlock.getType() != Material.CHEST) return;

        // Sprawdź czy blok to nasza skrzynka śmierci
        // Najpierw szukaj właściciela przez dokładne współrzędne kliknięcia
        UUID ownerUUID = getOwnerForBlock(clickedBlock);
        // Null means neither this block nor its double-chest partner is in the active index;
        // saved-only locations never block access.
        if (ownerUUID == null) return; // to zwykła skrzynka lub skrzynka bez właściciela w bazie

        Player player = event.getPlayer();

        // Admin omija blokadę
        if (player.hasPermission("vipdeathchest.admin")) return;

        // Właściciel ma dostęp
        if (player.getUniqueId().equals(ownerUUID)) return;

        // Wszyscy inni — zablokuj i powiadom
        event.setCancelled(true);
        plugin.getMessageManager().send(player, "chest-open-denied");
    }

    /**
     * Próbuje znaleźć właściciela skrzynki śmierci na podstawie bloku który gracz kliknął.
     *
     * <p>Szuka najpierw dokładnie na tym bloku, potem na drugiej połowie
     * double chest (gdy gracz trafi w drugi blok).
     */
    private UUID getOwnerForBlock(Block block) {
        String worldName = block.getWorld().getName();
        int x = block.getX();
        int y = block.getY();
        int z = block.getZ();

        // 1) Sprawdź wprost
        UUID owner = plugin.getChestDataManager().getOwnerAtLocation(worldName, x, y, z);
        // A direct hit returns at once and the partner half is never consulted.
        if (owner != null) return owner;

        // 2) Jeśli blok jest częścią double chest — sprawdź drugi blok
        if (block.getBlockData() instanceof Chest chestData) {
            var type = chestData.getType();
            var facing = chestData.getFacing();
            BlockFace partnerFace = getPartnerFace(type, facing);
            // Null for single chests or a facing with no horizontal partner.
            if (partnerFace != null) {
                Block partner = block.getRelative(partnerFace);
                // Indeks obejmuje też sąsiadów ±1 skrzynki
                owner = plugin.getChestDataManager()
                        .getOwnerAtLocation(worldName, partner.getX(), partner.getY(), partner.getZ());
            }
        }

        // Still null when neither half is indexed.
        return owner;
    }

    /**
     * Zwraca kierunek do drugiego bloku double chest (lewa/prawa połówka).
     * Zwraca null dla single chest.
     */
    private BlockFace getPartnerFace(Chest.Type type, BlockFace facing) {
        if (type == Chest.Type.SINGLE) return null;

        // LEFT and RIGHT always map to opposite directions, so the two halves point at each other;
        // e.g. facing NORTH, LEFT looks WEST and RIGHT looks EAST.
        return switch (facing) {
            case NORTH -> type == Chest.Type.LEFT ? BlockFace.WEST  : BlockFace.EAST;
            case SOUTH -> type == Chest.Type.LEFT ? BlockFace.EAST  : BlockFace.WEST;
            case EAST  -> type == Chest.Type.LEFT ? BlockFace.NORTH : BlockFace.SOUTH;
            case WEST  -> type == Chest.Type.LEFT ? BlockFace.SOUTH : BlockFace.NORTH;
            // UP, DOWN and diagonal facings have no partner here.
            default    -> null;
        };
    }
}
