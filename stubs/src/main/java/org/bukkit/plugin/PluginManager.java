// Stand-in for the Paper API (not the real product): only what WorldLevels and bStats call.
package org.bukkit.plugin;

import java.io.File;
import java.lang.reflect.*;
import java.util.*;
import java.util.logging.Level;
import org.bukkit.Bukkit;
import org.bukkit.event.*;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private record Registered(Listener listener, Method method, EventHandler handler, Plugin plugin) {}

    private final List<Registered> handlers = new ArrayList<>();
    private final Map<String, Permission> permissions = new HashMap<>();
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();

    /** Creates the main class named in the loader's plugin.yml, its data folder in pluginsDir. */
    public JavaPlugin loadPlugin(ClassLoader loader, File pluginsDir) throws ReflectiveOperationException {
        PluginDescriptionFile description = PluginDescriptionFile.load(loader.getResourceAsStream("plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(Bukkit.getServer(), description, new File(pluginsDir, description.getName()));
        plugins.put(description.getName(), plugin);
        return plugin;
    }

    public void addPlugin(JavaPlugin plugin) { plugins.put(plugin.getName(), plugin); }
    public Plugin getPlugin(String name) { return plugins.get(name); }
    public Plugin[] getPlugins() { return plugins.values().toArray(new Plugin[0]); }
    public void enablePlugin(Plugin plugin) { ((JavaPlugin) plugin).setEnabled(true); }

    public void disablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(false);
        // Only event handlers are dropped here. Bukkit also cancels the plugin's scheduled tasks
        // and unregisters its services.
        handlers.removeIf(r -> r.plugin == plugin);
    }

    public void addPermission(Permission permission) { permissions.put(permission.getName(), permission); }
    public Permission getPermission(String name) { return permissions.get(name); }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found here. Bukkit also registers non-public @EventHandler
        // methods declared on the listener class.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler != null && method.getParameterCount() == 1) handlers.add(new Registered(listener, method, handler, plugin));
        }
    }

    /** Runs the handlers for the event's class and its supertypes, by priority. */
    public void callEvent(Event event) {
        List<Registered> matching = new ArrayList<>(handlers.stream()
                .filter(r -> r.method.getParameterTypes()[0].isInstance(event)).toList());
        matching.sort(Comparator.comparing(r -> r.handler.priority()));
        for (Registered r : matching) {
            if (!r.plugin.isEnabled() || (r.handler.ignoreCancelled() && event.isCancelled())) continue;
            try {
                r.method.invoke(r.listener, event);
            } catch (InvocationTargetException | IllegalAccessException e) {
                r.plugin.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + r.plugin.getName(),
                        e instanceof InvocationTargetException ite ? ite.getCause() : e);
            }
        }
    }
}
