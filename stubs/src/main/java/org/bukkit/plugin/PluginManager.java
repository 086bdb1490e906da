// Stand-in for the Bukkit API: hands events to the listeners that plug-ins registered.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
    private record Registration(Plugin plugin, Listener listener, Method method) {
    }

    private final List<Registration> registrations = new ArrayList<>();

    /** Registers each public @EventHandler method of the listener that takes one event. */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                registrations.add(new Registration(plugin, listener, method));
            }
        }
    }

    /**
     * Handlers run in registration order, with no priority or cancellation check, and an exception
     * from one ends the loop and propagates, where Bukkit logs it and calls the rest.
     */
    public void callEvent(Event event) {
        for (Registration registration : List.copyOf(registrations)) {
            if (!registration.method.getParameterTypes()[0].isInstance(event)) continue;
            try {
                registration.method.invoke(registration.listener, event);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName() + " to "
                    + registration.plugin.getName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Unregisters the plug-in's listeners and calls its onDisable. */
    public void disablePlugin(Plugin plugin) {
        registrations.removeIf(registration -> registration.plugin == plugin);
        plugin.onDisable();
    }
}
