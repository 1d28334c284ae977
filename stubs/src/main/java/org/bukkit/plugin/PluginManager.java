package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerPreLoginEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the old Bukkit PluginManager: keeps the registered listeners and the names of the
 * enabled plugins.
 */
public class PluginManager {

    public final Set<String> enabled = new HashSet<String>();
    private final Map<Event.Type, List<Listener>> listeners = new EnumMap<Event.Type, List<Listener>>(Event.Type.class);

    /**
     * Priority and plugin are ignored, so listeners run in registration order, while Bukkit orders
     * them by priority.
     */
    public void registerEvent(Event.Type type, Listener listener, Event.Priority priority, JavaPlugin plugin) {
        listeners.computeIfAbsent(type, t -> new ArrayList<Listener>()).add(listener);
    }

    public boolean isPluginEnabled(String name) {
        return enabled.contains(name);
    }

    public void callEvent(Event.Type type, Event event) {
        for (Listener listener : listeners.getOrDefault(type, List.of())) {
            if (type == Event.Type.PLAYER_PRELOGIN) {
                ((PlayerListener) listener).onPlayerPreLogin((PlayerPreLoginEvent) event);
            } else {
                ((PlayerListener) listener).onPlayerLogin((PlayerLoginEvent) event);
            }
        }
    }
}
