// Stand-in for the Bukkit API: delayed tasks that run as the server ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final List<Map.Entry<Long, Runnable>> tasks = new ArrayList<>();
    private long now;

    /**
     * Returns nothing here, where Bukkit returns a BukkitTask that can be cancelled.
     */
    public void runTaskLater(Plugin plugin, Runnable task, long delay) { tasks.add(Map.entry(now + Math.max(1, delay), task)); }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            now++;
            for (Map.Entry<Long, Runnable> task : List.copyOf(tasks)) {
                if (task.getKey() > now) continue;
                tasks.remove(task);
                task.getValue().run();
            }
        }
    }
}
