package MiveDor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.Event;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * For the Anti-Multi Bukkit plugin for Minecraft
 *
 */
public class MiveDor extends JavaPlugin {
    // logger that prints log to the server.log file

    static final Logger log = Logger.getLogger("Minecraft");
    // listener for player events
    private final MiveDorPlayerListener listener = new MiveDorPlayerListener(this);
    // more readable plugin info
    public PluginDescriptionFile pluginInfo;
    // boolean for running errors
    boolean goodRun = true;
    /**
     * hasFile is reused in loadFile as a flag for whichever file is currently open.
     */
    boolean hasFile = false;
    //array to store values from file as well as current players         
    static ArrayList<Players> list = new ArrayList<Players>();
    //arraylist for players allowed to have multiple logins
    static ArrayList<String> exempt = new ArrayList<String>();
    //executor for commands
    private MiveDorCommandExecutor cmdExec;
    boolean whitelist = false;
    // messages to send
    String messageIP;
    String messageWL;

    @Override
    public void onEnable() {
        pluginInfo = this.getDescription();

        log.info("[" + pluginInfo.getName() + "] Version " //
                + pluginInfo.getVersion() + " being enabled");
        //registering events  
        PluginManager pm = getServer().getPluginManager();
        //setting up config messages
        try {
            messageIP = getConfig().getString("messages.IPShared", "IP registered already");
            messageWL = getConfig().getString("messages.Whitelist", "Whitelist active");
            // These set calls keep what the config held and fill in the default texts where it held
            // none. onDisable then saves them back to the config.
            getConfig().set("messages.IPShared", messageIP);
            getConfig().set("messages.Whitelist", messageWL);
        } catch (Exception e) {
            log.log(Level.SEVERE, "[" + pluginInfo.getName() + "] ERROR IN CONFIG");
            log.log(Level.SEVERE, e.getMessage());
        }

        //load files and set up player list
        loadFile();
        listener.setList(list, exempt);

        //register login events
        pm.registerEvent(Event.Type.PLAYER_PRELOGIN, listener, Event.Priority.Normal, this);
        pm.registerEvent(Event.Type.PLAYER_LOGIN, listener, Event.Priority.Normal, this);
        this.cmdExec = new MiveDorCommandExecutor(this);
        // getCommand returns null unless "am" is declared in plugin.yml.
        getCommand("am").setExecutor(cmdExec);
        // goodRun reflects the result of the loadFile call above.
        if (goodRun) {
            log.info("[" + pluginInfo.getName() + "] Version " //
                    + pluginInfo.getVersion() + " enabled");
        } else {
            log.info("[" + pluginInfo.getName() + "] Error during startup, disabling");
        }
    } // onEnable

    @Override
    public void onDisable() {
        log.info("[" + pluginInfo.getName() + "] Version " //
                + pluginInfo.getVersion() + " being disabled");
        // This writes the message values set in onEnable to config.yml.
        saveConfig();
        //save files
        try {
            try {
                saveFile();
            } finally {
                saveBypassFile();
            }
        } catch (Exception e) {
            log.info("[" + pluginInfo.getName() + "] Error saving files");
            log.info(e.getMessage());
        }
        //finish
        log.info("[" + pluginInfo.getName() + "] Version " //
                + pluginInfo.getVersion() + " disabled");
    } // onDisable

    public void saveFile() throws IOException {
        try {
            if (goodRun) {
                //open file for writing
                FileWriter output = new FileWriter(new File(this.getDataFolder() + "/data.yml"));
                //get current list
                ArrayList<Players> temp = listener.getList();
                String result = "";
                //build the text to save
                for (int i = 0; i < temp.size(); i++) {
                    result = result + temp.get(i).getName();
                    // substring(1) drops the "/" from toString(), so the file holds a bare IP that
                    // loadFile can pass back to InetAddress.getByName.
                    result = result + "\n" + temp.get(i).getAddress().toString().substring(1);
                    result = result + "\n";
                }
                //save changes
                try {
                    output.write(result);
                } finally {
                    output.close();
                }
            } else {
                log.info("[" + pluginInfo.getName() + "] File data not saved due to error enabling plugin");
            }
        } catch (Exception e) {
            log.info("[" + pluginInfo.getName() + "] Error saving data file");
            log.info(e.getMessage());
            throw e;
        }
    } // saveFile

    //tell listener to add player to 'bypass list'
    public void addPlayer(String name) {
        listener.addToByPass(name);
    }

    /**
     * The bypass file holds one name per line.
     */
    public void saveBypassFile() throws IOException {
        try {
            if (goodRun) {
                //open file for writing
                FileWriter output = new FileWriter(new File(this.getDataFolder() + "/bypass.yml"));
                //get current list
                ArrayList<String> temp = listener.getBypassList();
                String result = "";
                //build the text to save
                for (int i = 0; i < temp.size(); i++) {
                    result = result + temp.get(i);
                    result = result + "\n";
                }
                //save changes
                try {
                    output.write(result);
                } finally {
                    output.close();
                }
            } else {
                log.info("[" + pluginInfo.getName() + "] File bypass not saved due to error enabling plugin");
            }
        } catch (Exception e) {
            log.info("[" + pluginInfo.getName() + "] Error saving bypass file");
            log.info(e.getMessage());
            throw e;
        }
    } // saveBypassFile

    //load files
    public void loadFile() {
        //intialise arraylists
        list = new ArrayList<Players>();
        // Both lists are replaced with new objects. Old references no longer see changes, so the
        // new lists are handed to the listener at the end of this method.
        exempt = new ArrayList<String>();
        //load files
        Scanner input1 = null, input2 = null;
        // goodRun starts true on every load, and a missing file is not treated as an error.
        goodRun = true;
        hasFile = false;
        try {
            input1 = new Scanner(new File(this.getDataFolder() + "/data.yml"));
            hasFile = true;
        } catch (FileNotFoundException e) {
            log.info("[" + pluginInfo.getName() + "] Data.yml not there, will create on close");
            goodRun = true;
        } catch (Exception e) {
            log.info("[" + pluginInfo.getName() + "] Error reading data.yml file");
            goodRun = false;
            log.info(e.getMessage());
        }
        //copy file to player list
        if (hasFile) {
            // Lines are read in name and IP pairs, matching the layout saveFile writes.
            while (input1.hasNext()) {
                try {
                    String name = input1.nextLine();
                    String ip = input1.nextLine();
                    // An IP string that cannot be resolved, or a name with no IP line, sets
                    // goodRun false, which turns off add, save and the IP check. The remaining
                    // records still load.
                    list.add(new Players(ip, name));
                } catch (Exception ex) {
                    Logger.getLogger(MiveDor.class.getName()).log(Level.SEVERE, null, ex);
                    goodRun = false;
                    log.info(ex.getMessage());
                }
            }
            input1.close();
        }
        hasFile = false;
        try {
            input2 = new Scanner(new File(this.getDataFolder() + "/bypass.yml"));
            hasFile = true;
        } catch (FileNotFoundException e) {
            log.info("[" + pluginInfo.getName() + "] Bypass.yml not there, will create on close");
        } catch (Exception e) {
            log.info("[" + pluginInfo.getName() + "] Error reading bypass.yml file");
            goodRun = false;
            log.info(e.getMessage());
        }
        if (hasFile) {
            while (input2.hasNext()) {
                // Each line is taken as one bypass name, including blank lines.
                exempt.add(input2.nextLine());
            }
            input2.close();
        }
        //pass to listener
        listener.setList(list, exempt);
    } // loadFile
}
