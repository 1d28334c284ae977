package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerPreLoginEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for a Minecraft server, which is not rebuilt here: it loads the plugins in plugins/,
 * lets players join through the login events and takes console lines: "join NAME IP", "op NAME",
 * "perm NAME NODE", "as NAME LINE", "stop", or a command. Started with --no-pex, PermissionsEx is
 * not among the enabled plugins.
 */
public class Server {

    public final Set<String> ops = new HashSet<String>();
    public final Map<String, Set<String>> permissions = new HashMap<String, Set<String>>();
    public final List<Player> online = new ArrayList<Player>();
    private final File home;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Command> commands = new HashMap<String, Command>();
    private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
    private final CommandSender console = new CommandSender() {
        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public void sendMessage(String message) {
            System.out.println(message);
        }
    };

    public Server(File home, boolean permissionsEx) {
        this.home = home;
        if (permissionsEx) {
            pluginManager.enabled.add("PermissionsEx");
        }
        // Each new server replaces this field, whereas Bukkit.setServer throws once a server is
        // set.
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), !Arrays.asList(args).contains("--no-pex"));
        File folder = new File("plugins");
        folder.mkdirs();
        for (File jar : folder.listFiles((dir, name) -> name.endsWith(".jar"))) {
            server.load(jar);
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        do {
            line = in.readLine();
        } while (server.console(line == null ? "stop" : line));
    }

    // loads a plugin jar or classes folder the way a Minecraft server does, then enables it
    public void load(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        PluginDescriptionFile description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        File dataFolder = new File(home, "plugins/" + description.getName());
        dataFolder.mkdirs();
        plugin.initialize(this, description, dataFolder);
        // A command with no usage in plugin.yml gets the text "null" here, where Bukkit's default
        // is "/" plus the name.
        description.getCommands().forEach((name, values) -> commands.put(name, new Command(String.valueOf(values.get("usage")))));
        plugins.add(plugin);
        // isPluginEnabled is false for this plugin during its onEnable, unlike in Bukkit, which
        // marks a plugin enabled before calling onEnable.
        plugin.onEnable();
        pluginManager.enabled.add(description.getName());
    }

    // handles one console line; false once the server has stopped
    public boolean console(String line) throws Exception {
        String[] words = line.trim().split("\\s+", 3);
        switch (words[0]) {
            case "join":
                PlayerPreLoginEvent preLogin = new PlayerPreLoginEvent(words[1], InetAddress.getByName(words[2]));
                pluginManager.callEvent(Event.Type.PLAYER_PRELOGIN, preLogin);
                if (allowed(words[1], preLogin)) {
                    Player player = new Player(words[1], this);
                    PlayerLoginEvent login = new PlayerLoginEvent(player);
                    pluginManager.callEvent(Event.Type.PLAYER_LOGIN, login);
                    if (allowed(words[1], login)) {
                        online.add(player);
                        System.out.println(words[1] + " joined the game");
                    }
                }
                break;
            case "op":
                ops.add(words[1]);
                break;
            case "perm":
                permissions.computeIfAbsent(words[1], name -> new HashSet<String>()).add(words[2]);
                break;
            case "as":
                for (Player person : getOnlinePlayers()) {
                    if (person.getName().equals(words[1])) {
                        dispatch(person, words[2]);
                    }
                }
                break;
            case "stop":
                for (JavaPlugin plugin : plugins) {
                    plugin.onDisable();
                }
                return false;
            default:
                dispatch(console, line);
        }
        return true;
    }

    private static boolean allowed(String name, Event event) {
        if (!event.isAllowed()) {
            System.out.println(name + " was refused: " + event.getKickMessage());
        }
        return event.isAllowed();
    }

    // hands a command line to the executor of the command it names, as Bukkit does
    private void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        // Names match exactly here and aliases are ignored, while Bukkit's command map lowercases
        // names and resolves aliases.
        Command command = commands.get(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
        } else if (!command.executor.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(command.usage.replace("<command>", words[0]));
        }
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Player[] getOnlinePlayers() {
        return online.toArray(new Player[0]);
    }

    public Command getPluginCommand(String name) {
        return commands.get(name);
    }
}
