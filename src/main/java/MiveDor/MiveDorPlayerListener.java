package MiveDor;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerPreLoginEvent;

/**
 * Handle a multiple of events for all Players
 */
class MiveDorPlayerListener extends PlayerListener {

    public MiveDor plugin;
    // an arraylist of all players connected before
    private ArrayList<Players> playerList = new ArrayList<Players>();
    // an arraylist of all players allowed to bypass the limit
    private ArrayList<String> bypassList = new ArrayList<String>();

    public MiveDorPlayerListener(final MiveDor aThis) {

        plugin = aThis;

    }

    //set up player and bypass lists
    public void setList(ArrayList<Players> list, ArrayList<String> exempt) {
        // The listener keeps the caller's lists, not copies, so changes made here show up in
        // MiveDor's saves.
        playerList = list;
        bypassList = exempt;
    }

    //add a player to bypass list
    public void addToByPass(String playerToAdd) {
        bypassList.add(playerToAdd);
    }

    public ArrayList<Players> getList() {
        return playerList;
    }

    public ArrayList<String> getBypassList() {
        return bypassList;
    }

    /**
     * While the whitelist is on, only ops or holders of mivedor.whitelist may join. When it is
     * off, every login is explicitly allowed.
     */
    @Override
    public void onPlayerLogin(PlayerLoginEvent event) {
        Player user = event.getPlayer();
        if (plugin.whitelist) {
            if (user != null && user.isOp() == true) {
                event.allow();
            } else if (user != null && user.hasPermission("mivedor.whitelist") == true) {
                event.allow();
            } else {
                event.disallow(PlayerLoginEvent.Result.KICK_WHITELIST, plugin.messageWL);
            }
        } else {
            event.allow();
        }
        return;
    }

    //checks for multiple IPs when a player connects
    @Override
    public void onPlayerPreLogin(PlayerPreLoginEvent event) {
        // When goodRun is false, every pre-login is allowed and nothing is recorded.
        if (plugin.goodRun) {
            int i = 0;
            boolean done = false;
            boolean exempt = false;
            boolean copy = false;
            boolean matchFound = false;
            //check bypass list
            while (i < bypassList.size() && exempt == false) {
                if (bypassList.get(i).equalsIgnoreCase(event.getName())) {
                    exempt = true;
                }
                i++;
            }
            i = 0;
            // With an empty list, the connecting player is recorded without any scan.
            if (i == playerList.size()) {
                copy = true;
            }
            //check player list
            while (i < playerList.size() && done == false && exempt == false) {
                Players temp = playerList.get(i);
                //check if name associated with ip
                if (temp.getAddress().toString().equalsIgnoreCase(event.getAddress().toString())) {
                    if (temp.getName().equalsIgnoreCase(event.getName())) {
                        matchFound = true;
                        //if not kick
                    } else if (!temp.getName().equalsIgnoreCase(event.getName())) {
                        done = true;
                    }
                }
                i++;
                if (i == playerList.size()) {
                    if (matchFound == false && done == false) {
                        copy = true;
                    }
                }
            }
            //add player to list
            if (copy) {
                try {
                    playerList.add(new Players(event.getAddress().toString().substring(1), event.getName()));
                } catch (UnknownHostException ex) {
                    Logger.getLogger(MiveDorPlayerListener.class.getName()).log(Level.SEVERE, "[ANTI-MULTI] ERROR ADDING PLAYER");
                    Logger.getLogger(MiveDorPlayerListener.class.getName()).log(Level.SEVERE, "[ANTI-MULTI] Tried to add IP : " + event.getAddress().toString().substring(1));
                }
            }
            //set result
            if (exempt) {
                event.allow();
            } else if (done) {
                event.disallow(PlayerPreLoginEvent.Result.KICK_OTHER, plugin.messageIP);
            }
        } else {
            event.allow();
        }
        return;
    }
}
