package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Stand-in for Bukkit's PlayerLoginEvent.
 */
public class PlayerLoginEvent extends Event {

    public enum Result {
        KICK_WHITELIST
    }

    private final Player player;

    public PlayerLoginEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public void disallow(Result result, String message) {
        // The result is dropped; Bukkit's event stores it.
        disallow(message);
    }
}
