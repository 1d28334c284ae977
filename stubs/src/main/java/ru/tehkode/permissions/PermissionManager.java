package ru.tehkode.permissions;

import org.bukkit.entity.Player;

/**
 * Stand-in for PermissionsEx's PermissionManager: answers from the nodes the stand-in server
 * grants, as Player.hasPermission does.
 */
public class PermissionManager {

    public boolean has(Player player, String permission) {
        return player.hasPermission(permission);
    }
}
