// Stand-in for the Bukkit API: loads plug-ins, enables them in order and calls their event handlers.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {
    private record Handler(Listener listener, Method method, EventHandler info) {}

    private final Server server;
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    public PluginManager(Server server) { this.server = server; }

    public Plugin getPlugin(String name) { return plugins.get(name); }

    public boolean isPluginEnabled(String name) {
        Plugin plugin = getPlugin(name);
        return plugin != null && plugin.isEnabled();
    }

    public PluginCommand getCommand(String label) { return commands.get(label); }

    /**
     * Unlike Bukkit, the plugin argument is ignored and only public methods are scanned; Bukkit
     * also takes private annotated methods and refuses a disabled plugin.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler info = method.getAnnotation(EventHandler.class);
            if (info != null) handlers.add(new Handler(listener, method, info));
        }
        handlers.sort(Comparator.comparing(h -> h.info().priority()));
    }

    public void callEvent(Event event) {
        for (Handler h : List.copyOf(handlers)) {
            if (!h.method().getParameterTypes()[0].isInstance(event)) continue;
            if (h.info().ignoreCancelled() && event.isCancelled()) continue;
            try {
                h.method().invoke(h.listener(), event);
            } catch (ReflectiveOperationException e) {
                server.print("[Server] Error in " + h.method().getName() + ": " + e.getCause());
            }
        }
    }

    /** Loads a plug-in jar (or folder) as its plugin.yml names it, with a class loader of its own. */
    @SuppressWarnings("unchecked")
    public void loadPlugin(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[]{file.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> yml;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            yml = new Yaml().load(in);
        }
        Class<?> main = loader.loadClass((String) yml.get("main"));
        addPlugin((JavaPlugin) main.getDeclaredConstructor().newInstance(), (String) yml.get("name"));
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of());
        declared.forEach((name, info) -> {
            PluginCommand command = new PluginCommand(name);
            commands.put(name, command);
            for (Object alias : (List<Object>) info.getOrDefault("aliases", List.of())) commands.put(alias.toString(), command);
        });
    }

    public void addPlugin(JavaPlugin plugin, String name) {
        plugin.init(server, name);
        plugins.put(name, plugin);
    }

    /**
     * Enables plugins in the order they were added, where Bukkit orders loading by declared
     * dependencies.
     */
    public void enablePlugins() { plugins.values().forEach(this::enablePlugin); }

    public void enablePlugin(JavaPlugin plugin) {
        try {
            plugin.setEnabled(true);
            server.print("[Server] Enabled " + plugin.getName());
            callEvent(new PluginEnableEvent(plugin));
        } catch (RuntimeException | LinkageError e) {
            server.print("[Server] Error enabling " + plugin.getName() + ": " + e);
        }
    }

    /**
     * Unlike Bukkit, fires no PluginDisableEvent and leaves the plugins' event handlers
     * registered.
     */
    public void disablePlugins() {
        List<JavaPlugin> all = new ArrayList<>(plugins.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            all.get(i).setEnabled(false);
            server.print("[Server] Disabled " + all.get(i).getName());
        }
    }
}
