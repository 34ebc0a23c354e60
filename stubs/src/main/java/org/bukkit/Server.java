// Stand-in for the Bukkit server: worlds, players and plug-ins, driven by a console that reads standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

import pl.bell.belllp.api.BellLPStandIn;
import standin.BellHubStandIn;
import standin.LuckPermsStandIn;

/**
 * This is a class with its own console, unlike Bukkit, where Server is an interface that the
 * server software implements.
 */
public class Server {
    private final File root;
    private final StringBuilder output = new StringBuilder();
    private final PluginManager pluginManager = new PluginManager(this);
    private final ServicesManager servicesManager = new ServicesManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, Player> players = new HashMap<>();
    private final Map<UUID, String> names = new HashMap<>();
    private final Map<String, Consumer<String[]>> consoleCommands = new HashMap<>();
    private final CommandSender console = new CommandSender() {
        @Override public String getName() { return "CONSOLE"; }
        @Override public boolean hasPermission(String permission) { return true; }
        @Override public void sendMessage(String message) { print("[to CONSOLE] " + message); }
    };

    /** Loads the stand-in plug-ins (but those named after --without), then the plug-in jars given, and enables them. */
    public Server(File root, String... args) {
        Bukkit.server = this;
        this.root = root;
        worlds.put("world", new World("world"));
        List<String> without = new ArrayList<>();
        List<String> jars = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--without")) without.add(args[++i]);
            else jars.add(args[i]);
        }
        for (JavaPlugin standIn : List.of(new LuckPermsStandIn(), new BellLPStandIn(), new BellHubStandIn())) {
            String name = standIn.getClass().getSimpleName().replace("StandIn", "");
            if (!without.contains(name)) pluginManager.addPlugin(standIn, name);
        }
        for (String jar : jars) {
            try {
                pluginManager.loadPlugin(new File(jar));
            } catch (Exception e) {
                print("[Server] Cannot load " + jar + ": " + e);
            }
        }
        pluginManager.enablePlugins();
    }

    public static void main(String[] args) throws IOException {
        Server server = new Server(new File("run"), args);
        System.out.print(server.output());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        do {
            line = in.readLine();
            if (line == null) line = "stop";
            System.out.print(server.exec(line));
        } while (!line.trim().equals("stop"));
    }

    /** Runs one console line and returns all that it printed. */
    public String exec(String line) {
        // Unlike Bukkit's dispatchCommand, exec reads test words such as join, block, die and
        // rightclick. Unknown words go to console commands that plug-ins added. A RuntimeException
        // is printed as an Error line instead of being thrown.
        String[] a = line.trim().split("\\s+");
        try {
            switch (a[0]) {
                case "" -> { }
                case "world" -> worlds.put(a[1], new World(a[1]));
                case "join" -> {
                    UUID uuid = getOfflinePlayer(a[1]).getUniqueId();
                    names.put(uuid, a[1]);
                    // Each join builds a new Player at world 0 64 0 holding only the listed nodes,
                    // so joining again drops the earlier nodes and target.
                    players.put(a[1], new Player(uuid, a[1], new Location(getWorld("world"), 0, 64, 0),
                            List.of(a).subList(2, a.length)));
                    print(a[1] + " joined");
                }
                case "quit" -> players.remove(a[1]);
                case "block" -> block(a, 1).setType(Material.valueOf(a[5]),
                        a.length > 6 ? BlockFace.valueOf(a[6]) : BlockFace.NORTH,
                        a.length > 7 ? org.bukkit.block.data.type.Chest.Type.valueOf(a[7]) : org.bukkit.block.data.type.Chest.Type.SINGLE);
                case "look" -> online(a[1]).setTarget(block(a, 2));
                case "cmd" -> {
                    PluginCommand command = pluginManager.getCommand(a[2]);
                    if (command == null) print("Unknown command: " + a[2]);
                    else command.execute(a[1].equals("console") ? console : online(a[1]), a[2], Arrays.copyOfRange(a, 3, a.length));
                }
                case "die" -> {
                    List<ItemStack> drops = new ArrayList<>();
                    for (int i = 2; i < a.length; i++) {
                        String[] item = a[i].split(":");
                        drops.add(new ItemStack(Material.valueOf(item[0]), Integer.parseInt(item[1])));
                    }
                    PlayerDeathEvent event = new PlayerDeathEvent(online(a[1]), drops);
                    pluginManager.callEvent(event);
                    // Drops still in the list are only printed as what fell; no item entities are
                    // spawned as in Bukkit.
                    print("On the ground: " + event.getDrops());
                }
                case "rightclick" -> call(new PlayerInteractEvent(online(a[1]), Action.RIGHT_CLICK_BLOCK, block(a, 2)));
                case "click" -> call(new InventoryClickEvent(view(a[1]), Integer.parseInt(a[2]),
                        a.length > 3 && a[3].equals("right") ? ClickType.RIGHT : ClickType.LEFT, online(a[1])));
                case "inv" -> {
                    InventoryView view = view(a[1]);
                    print(view.getTitle());
                    contents(view.getTopInventory());
                }
                case "chest" -> contents(((Chest) block(a, 1).getState()).getInventory());
                case "tick" -> scheduler.tick(Integer.parseInt(a[1]));
                case "restart" -> {
                    JavaPlugin plugin = (JavaPlugin) pluginManager.getPlugin(a[1]);
                    plugin.setEnabled(false);
                    pluginManager.enablePlugin(plugin);
                }
                // stop only disables the plug-ins and ends main's loop; nothing else shuts down as
                // Bukkit's stop would.
                case "stop" -> pluginManager.disablePlugins();
                default -> {
                    Consumer<String[]> command = consoleCommands.get(a[0]);
                    if (command == null) print("Unknown command: " + a[0]);
                    else command.accept(a);
                }
            }
        } catch (RuntimeException e) {
            print("Error: " + e);
        }
        return output();
    }

    /** Returns what was printed since the last call. */
    public String output() {
        String out = output.toString();
        output.setLength(0);
        return out;
    }

    public void print(String line) { output.append(line).append('\n'); }

    public void addConsoleCommand(String name, Consumer<String[]> command) { consoleCommands.put(name, command); }

    private Player online(String name) {
        Player player = players.get(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    private InventoryView view(String name) {
        InventoryView view = online(name).getOpenInventory();
        if (view == null) throw new IllegalArgumentException(name + " has no open inventory");
        return view;
    }

    private Block block(String[] a, int i) {
        World world = getWorld(a[i]);
        if (world == null) throw new IllegalArgumentException("world " + a[i] + " is not loaded");
        return world.getBlockAt(Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]), Integer.parseInt(a[i + 3]));
    }

    private void call(Event event) {
        pluginManager.callEvent(event);
        print(event.isCancelled() ? "cancelled" : "not cancelled");
    }

    private void contents(Inventory inventory) {
        ItemStack[] items = inventory.getContents();
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot] != null) print(slot + ": " + items[slot]);
        }
    }

    public File getWorldContainer() { return root; }
    public PluginManager getPluginManager() { return pluginManager; }
    public ServicesManager getServicesManager() { return servicesManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public World getWorld(String name) { return worlds.get(name); }

    public Player getPlayer(UUID uuid) {
        return players.values().stream().filter(p -> p.getUniqueId().equals(uuid)).findFirst().orElse(null);
    }

    /** An unknown name gets the offline-mode UUID that the name always gives. */
    public OfflinePlayer getOfflinePlayer(String name) {
        Player online = players.get(name);
        if (online != null) return online;
        // A Bukkit server in online mode looks the name up instead of always using this offline
        // UUID.
        return new OfflinePlayer(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    public OfflinePlayer getOfflinePlayer(UUID uuid) {
        Player online = getPlayer(uuid);
        return online != null ? online : new OfflinePlayer(uuid, names.get(uuid));
    }
}
