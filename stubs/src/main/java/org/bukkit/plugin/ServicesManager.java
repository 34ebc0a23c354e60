// Stand-in for the Bukkit API: services that plug-ins offer each other, highest priority first.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ServicesManager {
    private final List<RegisteredServiceProvider<?>> providers = new ArrayList<>();

    public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        providers.add(new RegisteredServiceProvider<>(service, provider, plugin, priority));
        providers.sort(Comparator.comparing(r -> -r.priority().ordinal()));
    }

    @SuppressWarnings("unchecked")
    public <T> List<RegisteredServiceProvider<T>> getRegistrations(Class<T> service) {
        return providers.stream().filter(r -> r.service() == service).map(r -> (RegisteredServiceProvider<T>) r).toList();
    }

    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        List<RegisteredServiceProvider<T>> found = getRegistrations(service);
        return found.isEmpty() ? null : found.get(0);
    }
}
