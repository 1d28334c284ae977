package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;

/**
 * Stand-in for Bukkit's Player: a sender whose op status and permission nodes the stand-in server
 * keeps.
 */
public class Player implements CommandSender {

    private final String name;
    private final Server server;

    public Player(String name, Server server) {
        this.name = name;
        this.server = server;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("to " + name + ": " + message);
    }

    public boolean isOp() {
        return server.ops.contains(name);
    }

    public boolean hasPermission(String node) {
        // Ops get only granted nodes here, while Bukkit gives ops any node not declared otherwise.
        return server.permissions.getOrDefault(name, Set.of()).contains(node);
    }

    public void kickPlayer(String message) {
        server.online.remove(this);
        System.out.println(name + " was kicked: " + message);
    }
}
