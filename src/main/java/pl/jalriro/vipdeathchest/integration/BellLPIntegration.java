/*
 * Connects the plugin to BellLP without a compile-time dependency, by loading BellLP's API classes
 * reflectively and registering a dynamic proxy that forwards VIP grant and revoke calls to
 * VipLifecycleActions. init registers the listener and schedules the first attempt. Each failed
 * attempt schedules another through scheduleRetry until registration succeeds or the attempt limit
 * is reached. Structural API mismatches and permanent linkage errors call abort instead and stop
 * further tries. The static flags registered, attempts and gaveUp are shared by every scheduled
 * task and the event handler. A PluginEnableEvent for BellLP resets all three, so the cycle starts
 * again.
 */
package pl.jalriro.vipdeathchest.integration;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.plugin.Plugin;

import pl.jalriro.vipdeathchest.VIPDeathChest;

/**
 * Optional BellLP hook — registers a {@code GroupSyncHandler} proxy so VIP
 * grant/revoke events from BellLP reach VIPDeathChest.
 *
 * On VIP revoke the chest is deactivated (not deleted) and its location saved;
 * on VIP re-grant it is reactivated from the saved location.
 *
 * Registration is retried up to {@link #MAX_ATTEMPTS} times; after that, or on an
 * incompatible BellLP API, the hook is skipped and only LuckPerms is used.
 */
public final class BellLPIntegration implements Listener {

    /**
     * Failed attempts allowed before giving up. With the first try at tick 1 and 14 retries 40
     * ticks apart, the hook stops after about 561 ticks, roughly 28 seconds at 20 ticks per
     * second.
     */
    private static final int MAX_ATTEMPTS = 15;
    private static final long RETRY_TICKS = 40L;

    /**
     * Static, so the state outlives the listener instance and is read by every pending tryRegister
     * task.
     */
    private static boolean registered = false;
    private static int attempts = 0;
    private static boolean gaveUp = false;

    private BellLPIntegration() {}

    public static void init(VIPDeathChest plugin) {
        // Always listen for PluginEnableEvent so a BellLP auto-update (or fresh install)
        // re-registers the handler without a /reload.
        Bukkit.getPluginManager().registerEvents(new BellLPIntegration(), plugin);
        // Scheduled tasks only start running once the server ticks, after plugins enabled in the
        // same startup have finished, so BellLP has a chance to be up before the first check.
        Bukkit.getScheduler().runTaskLater(plugin, () -> tryRegister(plugin), 1L);
    }

    /** A plugin (re)loading is the BellLP replace/auto-update moment — try registering again. */
    @EventHandler
    public void onPluginEnable(PluginEnableEvent event) {
        // Only BellLP's own enable matters; other plugins enabling do not touch the state.
        if (!"BellLP".equals(event.getPlugin().getName())) return;
        // Resets the flags, including after a success or give-up against an earlier BellLP
        // instance, so the new instance gets a handler and a fresh set of attempts.
        registered = false;
        attempts = 0;
        gaveUp = false;
        VIPDeathChest plugin = VIPDeathChest.getInstance();
        if (plugin != null) {
            Bukkit.getScheduler().runTaskLater(plugin, () -> tryRegister(plugin), 5L);
        }
    }

    public static void tryRegister(VIPDeathChest plugin) {
        // Extra queued tasks, e.g. one from init and one from the event, return at once after
        // success or give-up.
        if (registered || gaveUp) return;
        Plugin bellLP = Bukkit.getPluginManager().getPlugin("BellLP");
        if (bellLP == null || !bellLP.isEnabled()) {
            scheduleRetry(plugin, "BellLP not loaded yet");
            return;
        }

        try {
            // The classes are resolved through BellLP's own class loader, so the proxy implements
            // the exact interface type that registerSyncHandler expects.
            ClassLoader loader = bellLP.getClass().getClassLoader();
            Class<?> apiClass = Class.forName("pl.bell.belllp.api.BellLPAPI", true, loader);
            Class<?> handlerClass = Class.forName("pl.bell.belllp.api.GroupSyncHandler", true, loader);

            Object api = resolveApi(apiClass);
            // A null API counts as not ready yet and goes through the retry budget rather than
            // aborting.
            if (api == null) {
                scheduleRetry(plugin, "BellLP API not ready");
                return;
            }

            Object handler = Proxy.newProxyInstance(
                    loader,
                    new Class<?>[]{handlerClass},
                    new ChestHandler(plugin)
            );

            Method register = apiClass.getMethod("registerSyncHandler", handlerClass);
            register.invoke(api, handler);
            registered = true;
            plugin.getLogger().info("BellLP ecosystem sync registered (VIP death chest lifecycle).");
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            abort(plugin, "BellLP API incompatible — update BellLP to latest version.", e);
        } catch (ReflectiveOperationException e) {
            // Reflective failures are reduced to their root cause before deciding between abort
            // and retry.
            Throwable cause = unwrap(e);
            if (isPermanentFailure(cause)) {
                abort(plugin, "BellLP hook failed permanently.", cause);
                return;
            }
            // The stack trace is logged only when no attempt has yet been counted; later transient
            // failures retry quietly.
            if (attempts == 0) {
                plugin.getLogger().log(Level.WARNING,
                        "BellLP hook not ready yet (" + describe(cause) + "), retrying...", cause);
            }
            scheduleRetry(plugin, describe(cause));
        }
    }

    /**
     * Resolves the BellLP API singleton via getOptional(), falling back to get().
     * null = "not ready yet, retry".
     */
    private static Object resolveApi(Class<?> apiClass) throws ReflectiveOperationException {
        try {
            // Whatever getOptional returns is used as the API object, so a null result leads to a
            // retry.
            return apiClass.getMethod("getOptional").invoke(null);
        } catch (NoSuchMethodException ignored) {
            // fall through
        }
        try {
            return apiClass.getMethod("get").invoke(null);
        } catch (InvocationTargetException e) {
            Throwable cause = unwrap(e);
            // Only an IllegalStateException thrown by get is treated as not ready; any other cause
            // is rethrown to tryRegister.
            if (cause instanceof IllegalStateException) return null; // not ready yet
            throw e;
        }
    }

    private static void abort(VIPDeathChest plugin, String message, Throwable cause) {
        // Setting gaveUp makes every pending and future tryRegister return early until BellLP
        // enables again.
        gaveUp = true;
        plugin.getLogger().log(Level.WARNING, message + " (" + describe(cause) + ")", cause);
        plugin.getLogger().info("VIPDeathChest will use LuckPerms only for VIP checks.");
    }

    private static void scheduleRetry(VIPDeathChest plugin, String reason) {
        if (registered || gaveUp) return;
        // Attempts are counted here, so every retry path, including BellLP not being loaded, uses
        // the same budget of MAX_ATTEMPTS.
        attempts++;
        if (attempts >= MAX_ATTEMPTS) {
            gaveUp = true;
            Plugin bellLP = Bukkit.getPluginManager().getPlugin("BellLP");
            // The message depends on whether BellLP is absent or present but unusable.
            if (bellLP == null)
                plugin.getLogger().info("BellLP not installed — VIPDeathChest uses LuckPerms only.");
            else
                plugin.getLogger().warning("BellLP hook gave up after " + MAX_ATTEMPTS
                        + " attempts (" + reason + "). Chest lifecycle via BellGate disabled.");
            return;
        }
        Bukkit.getScheduler().runTaskLater(plugin, () -> tryRegister(plugin), RETRY_TICKS);
    }

    /**
     * Linkage problems that a later attempt would only hit again.
     */
    private static boolean isPermanentFailure(Throwable cause) {
        return cause instanceof ClassNotFoundException
                || cause instanceof NoSuchMethodException
                || cause instanceof NoClassDefFoundError;
    }

    private static String describe(Throwable cause) {
        String msg = cause.getMessage();
        return cause.getClass().getSimpleName() + (msg != null && !msg.isBlank() ? ": " + msg : "");
    }

    /**
     * First strips InvocationTargetException layers, then follows getCause down to the deepest
     * cause, stopping when a throwable names itself as its own cause. For example, an
     * InvocationTargetException wrapping a RuntimeException that wraps an IllegalStateException
     * yields the IllegalStateException.
     */
    private static Throwable unwrap(Throwable t) {
        Throwable cause = t;
        while (cause instanceof InvocationTargetException && cause.getCause() != null)
            cause = cause.getCause();
        Throwable deep = cause;
        while (deep.getCause() != null && deep.getCause() != deep)
            deep = deep.getCause();
        return deep;
    }

    private static final class ChestHandler implements InvocationHandler {
        private final VIPDeathChest plugin;

        private ChestHandler(VIPDeathChest plugin) {
            this.plugin = plugin;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Object methods are answered here with identity semantics. Without this branch,
            // hashCode would fall through to the null return below, and unboxing that null for an
            // int result throws a NullPointerException.
            if (method.getDeclaringClass() == Object.class) {
                return switch (method.getName()) {
                    case "equals" -> proxy == args[0];
                    case "hashCode" -> System.identityHashCode(proxy);
                    case "toString" -> "VIPDeathChest/BellLP@" + Integer.toHexString(System.identityHashCode(proxy));
                    default -> null;
                };
            }
            // The first argument is cast to UUID. Every handler method, known or not, returns
            // null, which fits void callback methods.
            switch (method.getName()) {
                case "onVipGranted" -> VipLifecycleActions.onVipGranted(plugin, (UUID) args[0]);
                case "onVipRevoked" -> VipLifecycleActions.onVipRevoked(plugin, (UUID) args[0]);
                default -> { /* other handler methods are ignored */ }
            }
            return null;
        }
    }
}
