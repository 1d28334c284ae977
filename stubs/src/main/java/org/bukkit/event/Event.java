package org.bukkit.event;

/**
 * Stand-in for the old Bukkit Event with its Type and Priority. A login event is allowed until a
 * listener disallows it.
 */
public abstract class Event {

    public enum Type {
        PLAYER_PRELOGIN, PLAYER_LOGIN
    }

    public enum Priority {
        Normal
    }

    private boolean allowed = true;
    private String kickMessage = "";

    public void allow() {
        allowed = true;
    }

    protected void disallow(String message) {
        allowed = false;
        kickMessage = message;
    }

    public boolean isAllowed() {
        return allowed;
    }

    public String getKickMessage() {
        return kickMessage;
    }
}
