/*
 * Dispatches on the first argument. set lets a VIP register the chest they are looking at, admin
 * opens the admin panel, and reload rereads config, messages and chest data. Anything else gets
 * the usage message, and every reply goes through a MessageManager key.
 */
package pl.jalriro.vipdeathchest.commands;

import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.jalriro.vipdeathchest.VIPDeathChest;
import pl.jalriro.vipdeathchest.managers.ChestDataManager;
import pl.jalriro.vipdeathchest.managers.MessageManager;
import pl.jalriro.vipdeathchest.model.DeathChestLocation;

/**
 * /vipdeathchest (alias /vdc): {@code set}, {@code admin}, {@code reload}.
 */
public class VIPDeathChestCommand implements CommandExecutor {

    private static final int MAX_DISTANCE = 5;

    private final VIPDeathChest plugin;

    public VIPDeathChestCommand(VIPDeathChest plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        MessageManager messages = plugin.getMessageManager();
        // With no argument this is the empty string, which falls to the usage branch; lower-casing
        // makes SET and Set match as well.
        String sub = args.length > 0 ? args[0].toLowerCase() : "";

        switch (sub) {
            case "set" -> handleSet(sender);
            case "admin" -> {
                if (!(sender instanceof Player admin)) messages.send(sender, "players-only");
                else if (!admin.hasPermission("vipdeathchest.admin")) messages.send(sender, "no-permission");
                else plugin.getAdminGUI().openMain(admin);
            }
            case "reload" -> {
                if (!sender.hasPermission("vipdeathchest.admin")) {
                    messages.send(sender, "no-permission");
                    return true;
                }
                // The config is reloaded first so that messages.reload picks up a changed language
                // setting.
                plugin.reloadConfig();
                messages.reload();
                plugin.getChestDataManager().reload();
                messages.send(sender, "reloaded");
            }
            default -> messages.send(sender, "usage");
        }
        // Always true, so Bukkit never adds the usage line that it prints when an executor returns
        // false.
        return true;
    }

    private void handleSet(CommandSender sender) {
        MessageManager messages = plugin.getMessageManager();
        // Checks run in order: player, VIP, a chest within reach, then ownership; the first one
        // that fails sends its message and stops.
        if (!(sender instanceof Player player)) {
            messages.send(sender, "players-only");
            return;
        }
        if (!plugin.getLuckPermsManager().isVIP(player)) {
            messages.send(player, "not-vip");
            return;
        }

        Block block = player.getTargetBlockExact(MAX_DISTANCE);
        // Only a plain CHEST block passes. A miss, a block more than 5 blocks away or any other
        // type gives not-looking-at-chest.
        if (block == null || block.getType() != Material.CHEST) {
            messages.send(player, "not-looking-at-chest");
            return;
        }

        ChestDataManager data = plugin.getChestDataManager();
        UUID uuid = player.getUniqueId();
        String world = block.getWorld().getName();
        UUID owner = data.getOwnerAtLocation(world, block.getX(), block.getY(), block.getZ());
        // A chest with no owner, or one this player already owns, may be set, so rerunning set on
        // your own chest is allowed.
        if (owner != null && !owner.equals(uuid)) {
            messages.send(player, "chest-owned-by-other");
            return;
        }

        // Stored under the player's UUID, which is also written into the location as its owner.
        data.setChest(uuid, new DeathChestLocation(uuid, world, block.getX(), block.getY(), block.getZ()));
        messages.send(player, "chest-set");
    }
}
