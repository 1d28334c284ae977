package org.bukkit.event.player;

import java.net.InetAddress;

import org.bukkit.event.Event;

/**
 * Stand-in for Bukkit's PlayerPreLoginEvent.
 */
public class PlayerPreLoginEvent extends Event {

    public enum Result {
        KICK_OTHER
    }

    private final String name;
    private final InetAddress address;

    public PlayerPreLoginEvent(String name, InetAddress address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public InetAddress getAddress() {
        return address;
    }

    public void disallow(Result result, String message) {
        // Only the message is kept; Bukkit's event also stores the result.
        disallow(message);
    }
}
