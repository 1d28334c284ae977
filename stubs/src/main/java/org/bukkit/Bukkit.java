package org.bukkit;

/**
 * Stand-in for Bukkit's Bukkit class: hands out the running stand-in server.
 */
public class Bukkit {

    static Server server;

    public static Server getServer() {
        return server;
    }
}
