// Stand-in for the Bukkit API: a service registered by a plug-in.
package org.bukkit.plugin;

public record RegisteredServiceProvider<T>(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
    public T getProvider() { return provider; }
}
