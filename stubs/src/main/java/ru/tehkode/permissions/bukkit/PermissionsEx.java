package ru.tehkode.permissions.bukkit;

import ru.tehkode.permissions.PermissionManager;

/**
 * Stand-in for the PermissionsEx plugin class.
 */
public class PermissionsEx {

    public static PermissionManager getPermissionManager() {
        return new PermissionManager();
    }
}
