package org.bukkit.event.player;

import org.bukkit.event.Listener;

/**
 * Stand-in for the old Bukkit PlayerListener: a listener that leaves every event as it is.
 */
public class PlayerListener implements Listener {

    public void onPlayerPreLogin(PlayerPreLoginEvent event) {
    }

    public void onPlayerLogin(PlayerLoginEvent event) {
    }
}
