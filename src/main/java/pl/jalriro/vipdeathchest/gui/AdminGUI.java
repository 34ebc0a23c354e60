/*
 * Runs a two-screen admin panel over the chest data. openMain puts one chest icon per owner into a
 * 54-slot inventory and records, per admin, which owner sits in each slot. handleMainClick maps a
 * clicked slot back through that record to a teleport (left) or a 27-slot confirmation window
 * (right). handleConfirmClick then reads the owner stored for that admin and removes the chest on
 * Confirm. Both maps are keyed by the admin's UUID, so several admins can use the panel at once.
 */
package pl.jalriro.vipdeathchest.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import pl.jalriro.vipdeathchest.VIPDeathChest;
import pl.jalriro.vipdeathchest.model.DeathChestLocation;

/**
 * AdminGUI — panel admina z aktywnymi skrzynkami.
 * LPM: teleport do skrzynki, PPM: okno potwierdzenia usunięcia.
 * Tytuły muszą zgadzać się z {@link pl.jalriro.vipdeathchest.listeners.GUIListener}.
 */
public class AdminGUI {

    public static final String MAIN_TITLE = "§8[§6VIPDeathChest§8] §fAdmin Panel";
    /**
     * This is only a prefix: openConfirm appends the owner's name, so the full title differs for
     * each chest.
     */
    public static final String CONFIRM_TITLE = "§cRemove chest: §f";

    /**
     * Used both to place the wool buttons and to recognise clicks on them.
     */
    private static final int CONFIRM_SLOT = 11;
    private static final int CANCEL_SLOT = 15;

    private final VIPDeathChest plugin;

    /** Admin → właściciele skrzynek w kolejności slotów otwartego panelu. */
    private final Map<UUID, List<UUID>> panelSlots = new HashMap<>();

    /** Admin → właściciel skrzynki czekającej na potwierdzenie usunięcia. */
    private final Map<UUID, UUID> pendingRemoval = new HashMap<>();

    public AdminGUI(VIPDeathChest plugin) {
        this.plugin = plugin;
    }

    public void openMain(Player admin) {
        Inventory inv = Bukkit.createInventory(null, 54, MAIN_TITLE);
        Map<UUID, DeathChestLocation> chests = plugin.getChestDataManager().getAllChests();
        List<UUID> owners = new ArrayList<>(chests.keySet());
        // Owners past the first 54 get no slot, so their chests cannot be reached from the panel.
        if (owners.size() > inv.getSize()) owners = owners.subList(0, inv.getSize());

        for (int slot = 0; slot < owners.size(); slot++) {
            DeathChestLocation loc = chests.get(owners.get(slot));
            inv.setItem(slot, item(Material.CHEST, "§6" + ownerName(owners.get(slot)), List.of(
                    "§7" + loc.getWorldName() + " " + loc.getX() + ", " + loc.getY() + ", " + loc.getZ(),
                    "§eLeft-click: teleport",
                    "§cRight-click: remove")));
        }
        // The snapshot fixes the slot-to-owner order until the next openMain, so a click is
        // resolved against what the admin saw, not against the current data.
        panelSlots.put(admin.getUniqueId(), owners);
        admin.openInventory(inv);
    }

    public void handleMainClick(Player admin, int slot, boolean isRight) {
        List<UUID> owners = panelSlots.get(admin.getUniqueId());
        // Ignores clicks made before any panel was opened and clicks on empty or outside slots,
        // for example slot 7 when only 5 chests are listed.
        if (owners == null || slot < 0 || slot >= owners.size()) return;
        UUID owner = owners.get(slot);

        DeathChestLocation loc = plugin.getChestDataManager().getChest(owner);
        if (loc == null) {
            // Skrzynka usunięta w międzyczasie — odśwież panel
            openMain(admin);
            return;
        }

        if (isRight) {
            openConfirm(admin, owner);
            return;
        }
        Location target = loc.toBukkitLocation();
        if (target == null) {
            plugin.getMessageManager().send(admin, "world-not-loaded");
            return;
        }
        // Centres the admin on top of the block: a chest at 10, 64, -3 gives 10.5, 65, -2.5.
        // toBukkitLocation builds a fresh Location, so add changes no stored value.
        admin.teleport(target.add(0.5, 1, 0.5));
    }

    public void handleConfirmClick(Player admin, int slot) {
        UUID owner = pendingRemoval.get(admin.getUniqueId());
        // Clicks on any other slot leave the pending removal in place.
        if (owner == null || (slot != CONFIRM_SLOT && slot != CANCEL_SLOT)) return;
        // Cleared before acting so that a repeated click cannot remove twice. Cancel also ends
        // here, and both paths then reopen the main panel.
        pendingRemoval.remove(admin.getUniqueId());

        if (slot == CONFIRM_SLOT) {
            plugin.getChestDataManager().removeChest(owner);
            plugin.getMessageManager().send(admin, "chest-removed");
            plugin.getLogger().info(admin.getName() + " usunął skrzynkę gracza " + ownerName(owner));
        }
        openMain(admin);
    }

    private void openConfirm(Player admin, UUID owner) {
        Inventory inv = Bukkit.createInventory(null, 27, CONFIRM_TITLE + ownerName(owner));
        inv.setItem(CONFIRM_SLOT, item(Material.LIME_WOOL, "§aConfirm", List.of()));
        inv.setItem(CANCEL_SLOT, item(Material.RED_WOOL, "§cCancel", List.of()));
        pendingRemoval.put(admin.getUniqueId(), owner);
        admin.openInventory(inv);
    }

    private static ItemStack item(Material material, String name, List<String> lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    private static String ownerName(UUID uuid) {
        String name = Bukkit.getOfflinePlayer(uuid).getName();
        // Falls back to the first 8 characters of the UUID when the server knows no name, for
        // example 123e4567 for 123e4567-e89b-….
        return name != null ? name : uuid.toString().substring(0, 8);
    }
}
