package pl.jalriro.vipdeathchest.listeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Chest;
import org.bukkit.block.DoubleChest;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import pl.jalriro.vipdeathchest.VIPDeathChest;
import pl.jalriro.vipdeathchest.model.DeathChestLocation;

/**
 * PlayerDeathListener — przenosi dropy VIP-a do jego skrzynki śmierci.
 *
 * <h3>Logika po śmierci:</h3>
 * <ol>
 *   <li>Czy gracz może używać death chesta? ({@code vipdeathchest.admin},
 *       {@code vipdeathchest.use} lub grupa VIP w LuckPerms)</li>
 *   <li>Czy ma aktywną skrzynkę i czy jej świat jest załadowany?</li>
 *   <li>Czy blok skrzynki istnieje fizycznie?</li>
 *   <li>Jeśli tak → itemy idą do skrzynki, nadmiar wypada na ziemię</li>
 *   <li>W przeciwnym razie → itemy wypadają normalnie</li>
 * </ol>
 *
 * <p>Itemy nie są modyfikowane — do skrzynki trafiają ich kopie.
 */
public class PlayerDeathListener implements Listener {

    private final VIPDeathChest plugin;

    public PlayerDeathListener(VIPDeathChest plugin) {
        this.plugin = plugin;
    }

    /**
     * HIGH runs after lower priorities have shaped the drops; HIGHEST and MONITOR listeners see
     * the drops after they were moved.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();

        // Sprawdź VIP
        if (!plugin.getLuckPermsManager().isVIP(player)) return;

        // Sprawdź czy gracz ma aktywną skrzynkę
        DeathChestLocation chestLoc = plugin.getChestDataManager().getChest(player.getUniqueId());
        // Only active chests receive items; a saved-only location leaves drops untouched.
        if (chestLoc == null) return;

        // Pobierz lokację i sprawdź czy blok istnieje
        Location loc = chestLoc.toBukkitLocation();
        // A null location means the chest's world is not loaded, so items drop normally.
        if (loc == null) {
            // Świat nie jest załadowany
            plugin.getLogger().warning("Świat '" + chestLoc.getWorldName()
                    + "' gracza " + player.getName() + " nie jest załadowany!");
            return;
        }

        // Weryfikacja fizycznego bloku
        if (loc.getBlock().getType() != Material.CHEST) {
            // Skrzynka zniknęła — normalne upadanie itemów
            plugin.getLogger().info("Skrzynka śmierci gracza " + player.getName()
                    + " nie istnieje w " + chestLoc + " — itemy wypadają normalnie.");
            return;
        }

        // Pobierz ekwipunek skrzynki
        Inventory chestInv = getChestInventory(loc);
        // Null when the block state is not a Chest; drops are then left as they are.
        if (chestInv == null) return;

        // Pobierz itemy które normalnie wypadłyby
        List<ItemStack> drops = new ArrayList<>(event.getDrops());
        // The copy outlives clearing event drops below and is the reference for the equals check.
        if (drops.isEmpty()) return;

        // Wstaw itemy do skrzynki
        List<ItemStack> overflow = insertItems(chestInv, drops);

        // Usuń WSZYSTKIE itemy z event drops (bo wstawiliśmy do skrzynki)
        // overflow trafia na ziemię
        event.getDrops().clear();

        // Drops were cleared first, so only overflow goes back on the ground and nothing is
        // duplicated.
        if (overflow.isEmpty()) {
            // Wszystko zmieściło się — komunikat sukcesu
            plugin.getMessageManager().send(player, "chest-items-saved");
        } else if (overflow.equals(drops)) {
            // Skrzynka pełna — na ziemię wypada to, co się nie zmieściło
            event.getDrops().addAll(overflow);
            plugin.getMessageManager().send(player, "chest-full");
        } else {
            // Skrzynka prawie pełna — niektóre wypadły
            event.getDrops().addAll(overflow);
            plugin.getMessageManager().send(player, "chest-items-overflow");
        }
    }

    /**
     * Wstawia listę itemów do inventory skrzynki.
     *
     * <p>Używa {@link Inventory#addItem(ItemStack...)} który:
     * <ul>
     *   <li>Najpierw próbuje dołączyć do istniejących stacków</li>
     *   <li>Potem wypełnia puste sloty</li>
     *   <li>Zwraca HashMap z itemami które się nie zmieściły</li>
     * </ul>
     *
     * @return lista itemów które NIE zmieściły się do skrzynki
     */
    private List<ItemStack> insertItems(Inventory inv, List<ItemStack> items) {
        List<ItemStack> overflow = new ArrayList<>();
        for (ItemStack item : items) {
            // Null and AIR entries are skipped and never count as overflow, so their presence
            // makes the chest-full equality fail.
            if (item == null || item.getType() == Material.AIR) continue;
            // Clone item — nigdy nie modyfikujemy oryginałów
            HashMap<Integer, ItemStack> leftover = inv.addItem(item.clone());
            // Leftover keys are argument indexes and are ignored; a partly stored stack returns
            // its remainder, e.g. 64 stone with room for 30 leaves 34.
            overflow.addAll(leftover.values());
        }
        return overflow;
    }

    /**
     * Pobiera Inventory skrzynki.
     * Obsługuje zarówno single chest jak i double chest.
     */
    private Inventory getChestInventory(Location loc) {
        try {
            // The cast throws ClassCastException for non-Chest states; it is caught below and
            // yields null.
            Chest chest = (Chest) loc.getBlock().getState();
            // Dla double chest zwraca połączony inventory
            if (chest.getInventory().getHolder() instanceof DoubleChest doubleChest) {
                return doubleChest.getInventory();
            }
            return chest.getInventory();
        } catch (ClassCastException e) {
            plugin.getLogger().warning("Blok pod lokalizacją skrzynki śmierci nie jest skrzynką!");
            return null;
        }
    }
}
