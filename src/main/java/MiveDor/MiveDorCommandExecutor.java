/*
 * Handles the "am" command, but only while the PermissionsEx plugin is enabled. It looks for the
 * sender among the online players by name, then either lists the subcommands the sender may use or
 * runs one subcommand. Each subcommand requires its permission node or op status. A sender with no
 * matching player, such as the console, passes every check. Unknown, refused or unpermitted input
 * reaches the final return false.
 */
package MiveDor;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import ru.tehkode.permissions.PermissionManager;
import ru.tehkode.permissions.bukkit.PermissionsEx;

/**
 * Handler for commands. Called when a command is entered by a user.
 */
public class MiveDorCommandExecutor implements CommandExecutor {

    /**
     * Gives access to the plugin state read and changed here: goodRun, whitelist, messageWL and
     * pluginInfo.
     */
    private MiveDor plugin;

    public MiveDorCommandExecutor(MiveDor plugin) {
        this.plugin = plugin;
    }

    //handle commands
    @Override
    public boolean onCommand(CommandSender input, Command cmd, String alias,
            String[] args) {
        ChatColor RED = ChatColor.RED;
        // Without PermissionsEx, every command, even one with no arguments, ends at return false.
        if (Bukkit.getServer().getPluginManager().isPluginEnabled("PermissionsEx")) {
            String targetPlayer = input.getName();
            Player user = null;

            // Names are compared ignoring case. If no player matches, user stays null, and each
            // check below tests user == null first, so user.isOp() is never called on null.
            for (Player person : plugin.getServer().getOnlinePlayers()) {
                if (person != null && person.getName().equalsIgnoreCase(targetPlayer)) {
                    user = person;
                }
            }
            PermissionManager permissions = PermissionsEx.getPermissionManager();
            if (args.length == 0) {
                input.sendMessage(RED + "[" + plugin.pluginInfo.getName() + " V " + plugin.pluginInfo.getVersion() + "]");
                input.sendMessage(RED + "Commands:");
                if ((user == null || permissions.has(user, "mivedor.cmd.add") || user.isOp())) {
                    input.sendMessage(RED + "- am add [name]");
                }
                if ((user == null || permissions.has(user, "mivedor.cmd.save") || user.isOp())) {
                    input.sendMessage(RED + "- am save");
                }
                if ((user == null || permissions.has(user, "mivedor.cmd.load") || user.isOp())) {
                    input.sendMessage(RED + "- am load");
                }
                if ((user == null || permissions.has(user, "mivedor.cmd.reload") || user.isOp())) {
                    input.sendMessage(RED + "- am reload");
                }
                if ((user == null || permissions.has(user, "mivedor.cmd.whitelist") || user.isOp())) {
                    input.sendMessage(RED + "- am whitelist");
                }
                return true;
            }

            // Subcommand names use equals, so "Add" matches nothing. A sender lacking permission
            // drops through the remaining tests to return false.
            if (args[0].equals("add") && (user == null || permissions.has(user, "mivedor.cmd.add") || user.isOp())) {
                // goodRun is false after loadFile hit a read or parse error, and stays false until
                // a later load succeeds.
                if (plugin.goodRun == false) {
                    input.sendMessage(RED + "AM is not working, cant add a player");
                    return true;
                } else {
                    // a player name is required
                    if (args.length < 2) {
                        input.sendMessage(RED + "- am add [name]");
                        return true;
                    }
                    input.sendMessage(RED + "[AM] Adding player");
                    // Adds the name to the listener's bypass list, which is written to disk only
                    // by save or on disable.
                    plugin.addPlayer(args[1]);
                    input.sendMessage(RED + "[AM] Player " + args[1] + " added");
                    return true;
                }
            }

            if (args[0].equals("save") &&
                    (user == null || permissions.has(user, "mivedor.cmd.save") || user.isOp())) {
                if (plugin.goodRun == false) {
                    input.sendMessage(RED + "AM is not working, cant save");
                    return true;
                } else {
                    input.sendMessage(RED + "[AM] Saving file");
                    // saveFile logs and rethrows on failure. Returning here skips the bypass file
                    // and the "File saved" message.
                    try {
                        plugin.saveFile();
                    } catch (Exception e) {
                        return true;
                    }
                    try {
                        plugin.saveBypassFile();
                    } catch (Exception e) {
                        return true;
                    }
                    input.sendMessage(RED + "[AM] File saved");
                    return true;
                }
            }

            if (args[0].equals("load") &&
                    (user == null || permissions.has(user, "mivedor.cmd.load") || user.isOp())) {
                input.sendMessage(RED + "[AM] Loading file");
                // Not gated by goodRun. loadFile resets goodRun to true and replaces both lists,
                // so a load with readable files restores add and save.
                plugin.loadFile();
                input.sendMessage(RED + "[AM] File loaded");
                return true;
            }

            if (args[0].equals("reload") &&
                    (user == null || permissions.has(user, "mivedor.cmd.reload") || user.isOp())) {
                input.sendMessage(RED + "[AM] Reloading config");
                // Only the config is reread. messageIP and messageWL keep the texts read in
                // onEnable.
                plugin.reloadConfig();
                return true;
            }

            if (args[0].equals("whitelist") &&
                    (user == null || permissions.has(user, "mivedor.cmd.whitelist") || user.isOp())) {
                // Each call flips the flag, so the same command turns the whitelist on and off.
                plugin.whitelist = !plugin.whitelist;
                if (plugin.whitelist) {
                    input.sendMessage(RED + "[AM] Whitelist engaged, kicking players");
                    if (user != null) {
                        // Only a player's toggle is logged, because the console has no user.
                        Logger.getLogger(MiveDorPlayerListener.class.getName()).log(Level.SEVERE, "[ANTI-MULTI] Whitelist enabled by " + user.getName());
                    }
                    for (Player person : plugin.getServer().getOnlinePlayers()) {
                        // Ops and holders of mivedor.whitelist stay online. The login listener
                        // applies the same rule to players who join later.
                        if (person.isOp() == false && permissions.has(person, "mivedor.whitelist") == false) {
                            person.kickPlayer(plugin.messageWL);
                        }
                    }

                } else if (plugin.whitelist == false) {
                    input.sendMessage(RED + "[AM] Whitelist disabled, allowing players back");
                    if (user != null) {
                        Logger.getLogger(MiveDorPlayerListener.class.getName()).log(Level.SEVERE, "[ANTI-MULTI] Whitelist disabled by " + user.getName());
                    }
                }
                return true;
            }
        }
        // Returning false lets Bukkit show the command's usage text.
        return false;
    }
}
