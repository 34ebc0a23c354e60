package pl.jalriro.vipdeathchest.listeners;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;

import pl.jalriro.vipdeathchest.VIPDeathChest;

/**
 * GUIListener — obsługuje kliknięcia i zamknięcia w menu GUI admin.
 *
 * <h3>Obsługiwane inventory:</h3>
 * <ul>
 *   <li>{@code "§8[§6VIPDeathChest§8] §fAdmin Panel"} — główny panel</li>
 *   <li>{@code "§cRemove chest: §f..."} — okno potwierdzenia usunięcia</li>
 * </ul>
 *
 * <h3>Anulowanie kliknięć:</h3>
 * Wszystkie kliknięcia przy otwartym naszym GUI są anulowane ({@code setCancelled(true)}),
 * żeby gracz nie mógł przenosić itemów. Akcje GUI są wykonywane tylko
 * dla kliknięć w górne inventory.
 */
public class GUIListener implements Listener {

    private final VIPDeathChest plugin;

    public GUIListener(VIPDeathChest plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player admin)) return;
        // Clicks outside the window have no clicked inventory and are left uncancelled.
        if (event.getClickedInventory() == null) return;

        // Windows are recognised only by title, so these strings must match the admin GUI titles
        // exactly, colour codes included.
        String title = event.getView().getTitle();

        // Exact match for the main panel; the confirm window is matched by prefix because text
        // follows it.
        if (title.equals("§8[§6VIPDeathChest§8] §fAdmin Panel")) {
            // Anuluj przeciąganie ITEMÓW z naszego GUI
            event.setCancelled(true);

            // Tylko klikanie w KOMÓRKI GUI (NIE w ekwipunek admina pod spodem)
            if (event.getClickedInventory() != event.getView().getTopInventory()) return;

            // Shift-right counts as right; left, middle, number keys and every other click type
            // count as not right.
            boolean isRight = event.getClick() == ClickType.RIGHT
                           || event.getClick() == ClickType.SHIFT_RIGHT;

            // The slot is an index into the top inventory, guaranteed by the check above.
            plugin.getAdminGUI().handleMainClick(admin, event.getSlot(), isRight);

        } else if (title.startsWith("§cRemove chest: §f")) {
            // The cancel comes before the top-inventory check, so clicks in the admin's own
            // inventory are blocked too, shift-clicks into the GUI included.
            event.setCancelled(true);
            if (event.getClickedInventory() != event.getView().getTopInventory()) return;
            plugin.getAdminGUI().handleConfirmClick(admin, event.getSlot());
        }
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player admin)) return;

        // Zamknięcie GUI (np. ESC) nie wymaga żadnej akcji
        String title = event.getView().getTitle();
        // Closing either window needs no cleanup, so this branch is empty.
        if (title.equals("§8[§6VIPDeathChest§8] §fAdmin Panel")) {
            // Admin wyszedł z menu — nic do zrobienia
        }
    }
}
