package org.bukkit;

/**
 * Stand-in for Bukkit's ChatColor: its text is the colour code.
 */
public enum ChatColor {

    RED("\u00a7c");

    private final String code;

    ChatColor(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code;
    }
}
