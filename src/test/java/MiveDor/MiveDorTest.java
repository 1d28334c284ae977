/*
 * Drives the plugin end to end. Each test builds a Server on a fresh temporary home and loads the
 * compiled plugin from target/classes, which runs onEnable. It then feeds console lines through
 * run and compares everything printed to System.out with the expected text. Players join with a
 * name and an IP, and console lines grant op status and permission nodes. A "stop" line calls
 * onDisable, after which the test reads back the files under plugins/MiveDor.
 */
package MiveDor;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the plugin in the stand-in server, loaded from target/classes, through console lines.
 */
public class MiveDorTest {

    /**
     * Expected messages from the command executor start with this code, the text ChatColor.RED
     * prints as.
     */
    static final String RED = "\u00a7c";
    /**
     * dispatch prints this when the executor returns false; the newline comes from println.
     */
    static final String USAGE = "/am [add [name]|save|load|reload|whitelist]\n";

    @Rule
    public TemporaryFolder home = new TemporaryFolder();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream stdout = System.out;
    private Server server;

    @Before
    public void capture() {
        // Autoflush makes each println reach out before run returns its text.
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void restore() {
        System.setOut(stdout);
    }

    /**
     * Each call builds a new Server, which replaces Bukkit.server, on the same home.
     * target/classes must already hold the compiled plugin and its plugin.yml.
     */
    private void start(boolean permissionsEx) throws Exception {
        server = new Server(home.getRoot(), permissionsEx);
        server.load(new File("target/classes"));
    }

    // feeds console lines to the server and returns what they printed
    private String run(String... lines) throws Exception {
        // Clearing first makes the result hold only what these lines printed.
        out.reset();
        for (String line : lines) {
            server.console(line);
        }
        return out.toString();
    }

    private File file(String name) {
        // load creates the data folder from the name in plugin.yml, which these tests expect to be
        // MiveDor.
        return new File(home.getRoot(), "plugins/MiveDor/" + name);
    }

    private void write(String name, String text) throws Exception {
        // Files written before start need their folder made here.
        file(name).getParentFile().mkdirs();
        Files.writeString(file(name).toPath(), text);
    }

    private String read(String name) throws Exception {
        return Files.readString(file(name).toPath());
    }

    /**
     * With alice's record loaded, bob on her IP is refused, but carol from bypass.yml gets in and
     * is not recorded. On stop, dave's pair is appended, and config.yml gets both default
     * messages.
     */
    @Test
    public void enableReadsBothFilesAndDisableWritesAllThree() throws Exception {
        write("data.yml", "alice\n10.0.0.1\n");
        write("bypass.yml", "carol\n");
        start(true);
        assertEquals("bob was refused: IP registered already\ncarol joined the game\n",
                run("join bob 10.0.0.1", "join carol 10.0.0.1"));
        run("join dave 10.0.0.2", "stop");
        assertEquals("alice\n10.0.0.1\ndave\n10.0.0.2\n", read("data.yml"));
        assertEquals("carol\n", read("bypass.yml"));
        assertEquals("messages:\n  IPShared: IP registered already\n  Whitelist: Whitelist active\n", read("config.yml"));
    }

    /**
     * The first name on an IP is recorded. The test expects "Alice" to pass on alice's IP, so the
     * name match ignores case.
     */
    @Test
    public void ipCheckRecordsTheFirstNameAndRefusesAnother() throws Exception {
        start(true);
        assertEquals("alice joined the game\nbob was refused: IP registered already\n"
                + "Alice joined the game\nbob joined the game\n",
                run("join alice 10.0.0.1", "join bob 10.0.0.1", "join Alice 10.0.0.1", "join bob 10.0.0.2"));
    }

    /**
     * The IP line "[x" fails to parse, so loadFile leaves goodRun false. The test then expects no
     * IP check, add and save to be refused, and data.yml to stay as written.
     */
    @Test
    public void badDataFileLetsEveryoneInAndRefusesAddAndSave() throws Exception {
        write("data.yml", "alice\n[x\n");
        start(true);
        assertEquals("alice joined the game\nbob joined the game\n"
                + RED + "AM is not working, cant add a player\n" + RED + "AM is not working, cant save\n",
                run("join alice 10.0.0.1", "join bob 10.0.0.1", "am add carol", "am save"));
        run("stop");
        assertEquals("alice\n[x\n", read("data.yml"));
    }

    /**
     * Toggling the whitelist from the console admits only ops and holders of mivedor.whitelist. A
     * second toggle lifts it.
     */
    @Test
    public void whitelistAtLoginLetsInOnlyOpsAndHolders() throws Exception {
        start(true);
        run("am whitelist", "op alice", "perm bob mivedor.whitelist");
        assertEquals("alice joined the game\nbob joined the game\ncarol was refused: Whitelist active\n",
                run("join alice 10.0.0.1", "join bob 10.0.0.2", "join carol 10.0.0.3"));
        assertEquals(RED + "[AM] Whitelist disabled, allowing players back\ncarol joined the game\n",
                run("am whitelist", "join carol 10.0.0.3"));
    }

    /**
     * The console sees all five help lines. bob, holding only mivedor.cmd.save, gets the header
     * and that line, each prefixed by Player.sendMessage.
     */
    @Test
    public void amAloneListsOnlyWhatTheSenderMayUse() throws Exception {
        start(true);
        String header = RED + "[MiveDor V 1.0]\n" + RED + "Commands:\n";
        assertEquals(header + RED + "- am add [name]\n" + RED + "- am save\n" + RED + "- am load\n"
                + RED + "- am reload\n" + RED + "- am whitelist\n", run("am"));
        run("perm bob mivedor.cmd.save", "join bob 10.0.0.1");
        assertEquals(header.replace(RED, "to bob: " + RED) + "to bob: " + RED + "- am save\n", run("as bob am"));
    }

    @Test
    public void amAddPutsANameOnTheBypassList() throws Exception {
        start(true);
        run("join alice 10.0.0.1");
        // A missing name gives just the add help line and no usage, so the executor returned true.
        assertEquals(RED + "- am add [name]\n", run("am add"));
        // Bypassing "Bob" lets "bob" in on alice's IP, so the bypass match also ignores case.
        assertEquals(RED + "[AM] Adding player\n" + RED + "[AM] Player Bob added\nbob joined the game\n",
                run("am add Bob", "join bob 10.0.0.1"));
    }

    @Test
    public void amSaveWritesBothFiles() throws Exception {
        start(true);
        run("join alice 10.0.0.1", "am add bob");
        assertEquals(RED + "[AM] Saving file\n" + RED + "[AM] File saved\n", run("am save"));
        assertEquals("alice\n10.0.0.1\n", read("data.yml"));
        assertEquals("bob\n", read("bypass.yml"));
    }

    /**
     * Only alice was saved, so after load bob's bypass and carol's record are gone: bob is refused
     * and dave gets carol's IP.
     */
    @Test
    public void amLoadDropsWhatWasNotSaved() throws Exception {
        start(true);
        run("join alice 10.0.0.1", "am save", "am add bob", "join carol 10.0.0.2");
        assertEquals(RED + "[AM] Loading file\n" + RED + "[AM] File loaded\n"
                + "bob was refused: IP registered already\ndave joined the game\n",
                run("am load", "join bob 10.0.0.1", "join dave 10.0.0.2"));
    }

    @Test
    public void amReloadReadsConfigAgainWithoutTheUsageLine() throws Exception {
        start(true);
        // The file is edited after onEnable has read it.
        write("config.yml", "messages:\n  IPShared: edited\n");
        assertEquals(RED + "[AM] Reloading config\n", run("am reload"));
        run("stop");
        // The reloaded config is saved on stop without the Whitelist key that onEnable had filled
        // in.
        assertEquals("messages:\n  IPShared: edited\n", read("config.yml"));
    }

    @Test
    public void amWhitelistKicksThoseWhoAreNeitherOpNorHolder() throws Exception {
        start(true);
        run("op carol", "perm dave mivedor.whitelist", "join alice 10.0.0.1", "join carol 10.0.0.2", "join dave 10.0.0.3");
        assertEquals("to carol: " + RED + "[AM] Whitelist engaged, kicking players\nalice was kicked: Whitelist active\n",
                run("as carol am whitelist"));
        // carol, the op, and dave, the node holder, stay online.
        assertEquals(2, server.getOnlinePlayers().length);
    }

    @Test
    public void amShowsTheUsageWithoutPermissionsExOrTheNode() throws Exception {
        // PermissionsEx is not enabled here, so "am" prints the usage text.
        start(false);
        assertEquals(USAGE, run("am"));
        start(true);
        run("join bob 10.0.0.1");
        // bob lacks the node for save, so he gets the usage text.
        assertEquals("to bob: " + USAGE, run("as bob am save"));
    }
}
