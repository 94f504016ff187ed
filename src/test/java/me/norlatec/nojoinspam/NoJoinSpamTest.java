/*
 * Tests drive the NoJoinSpam plug-in through the Server in stubs: each test gets a fresh folder
 * and a started server, feeds it console lines (join, quit, op, wait in seconds, as a player, or a
 * bare command), then checks the messages each Player recorded and the config.yml on disk. The
 * plug-in's data folder is plugins/NoJoinSpam inside the temporary folder, so config() reads
 * exactly what the plug-in saved.
 */
package me.norlatec.nojoinspam;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job of NoJoinSpam, on the stand-in server as its console starts it. */
class NoJoinSpamTest {
    /**
     * JUnit gives each test a new empty folder, so a config.yml saved by one test never reaches
     * the next.
     */
    @TempDir
    Path folder;
    Server server;

    @BeforeEach
    void start() throws Exception {
        // The enable test calls start() a second time on the same folder; that builds a new server
        // with no players, which re-reads the config.yml left on disk.
        server = new Server(folder.toFile());
        server.start();
    }

    private void run(String... lines) {
        for (String line : lines) {
            server.console(line);
        }
    }

    private List<String> got(String name) {
        // Players stay in the map after quitting, so an offline player's messages can still be
        // checked; a name never used in a line gives a NullPointerException here.
        return server.players.get(name).messages;
    }

    private String config() throws Exception {
        return Files.readString(folder.resolve("plugins/NoJoinSpam/config.yml"));
    }

    /** The text that the default config.yml gives for these counts and names. */
    private static String text(int in, String joined, int out, String left) {
        // The escaped \n stays a backslash and n inside the JSON, while names are inserted as
        // given. For example, text(1, "Alice", 0, "nobody") gives {"text":"Joined
        // (1):\nAlice\nLeft (0):\nnobody","color":"yellow"}.
        return "{\"text\":\"Joined (" + in + "):\\n" + joined + "\\nLeft (" + out + "):\\n" + left + "\",\"color\":\"yellow\"}";
    }

    @Test
    void enableWritesTheDefaultsAndReplacesADelayThatIsNoNumber() throws Exception {
        for (String key : List.of("delay: 180", "disableText: false", "text: ", "lastIn: nobody", "lastOut: nobody")) {
            assertTrue(config().contains(key), key);
        }
        // Only a non-numeric delay is left on disk, so the restart must put 180 back; 179 seconds
        // (3580 ticks) then bring nothing, and the 180th second brings the first broadcast.
        Files.writeString(folder.resolve("plugins/NoJoinSpam/config.yml"), "delay: soon\n");
        start();
        assertTrue(config().contains("delay: 180"));
        run("join Alice", "wait 179");
        assertEquals(List.of(), got("Alice"));
        run("wait 1");
        assertEquals(List.of(text(1, "Alice", 0, "nobody")), got("Alice"));
    }

    @Test
    void joinAndQuitMessagesAreHidden() {
        run("join Alice", "join Bob", "quit Bob");
        assertEquals(List.of(), got("Alice"));
    }

    @Test
    void broadcastSendsTheCountsAndNamesEachDelayAndNothingForAnEmptyInterval() {
        // Dave and Eve get the first broadcast, then quit, so Dave's list keeps only that one.
        run("join Dave", "join Eve", "wait 180", "join Alice", "join Carol", "quit Dave", "quit Eve", "wait 179");
        assertEquals(List.of(text(2, "Dave\nEve", 0, "nobody")), got("Dave"));
        assertEquals(List.of(), got("Alice"));
        // The second wait of 180 changes nothing and sends nothing, so Alice's list has exactly
        // one entry.
        run("wait 1", "wait 180");
        assertEquals(List.of(text(2, "Alice\nCarol", 2, "Dave\nEve")), got("Alice"));
    }

    @Test
    void lastGivesTheLastTextAndIsAllThatAPlayerWithoutAdminGets() {
        // Before any broadcast, last gives zero counts with empty names, not "nobody". Alice is
        // not op, so her force only returns that last text.
        run("join Admin", "op Admin", "as Admin njs last", "join Alice", "as Alice njs force", "wait 180", "as Admin njs last");
        String sent = text(2, "Admin\nAlice", 0, "nobody");
        assertEquals(List.of(text(0, "", 0, ""), sent, sent), got("Admin"));
        assertEquals(List.of(text(0, "", 0, ""), sent), got("Alice"));
    }

    @Test
    void forceBroadcastsAtOnceFromAnAdminOrTheConsoleAndStartsFromZero() {
        // The console force, sent without "as", lists only Alice, so the earlier force cleared
        // Admin from the counts.
        run("join Admin", "op Admin", "as Admin njs force", "join Alice", "njs force");
        assertEquals(List.of(text(1, "Admin", 0, "nobody"), text(1, "Alice", 0, "nobody")), got("Admin"));
    }

    @Test
    void muteTogglesIsSavedAndDropsTheMutedInterval() throws Exception {
        // Nothing arrives during the muted 180 seconds, and the next broadcast lists only Alice,
        // so Admin's join in the muted interval is dropped.
        run("join Admin", "op Admin", "as Admin njs mute", "wait 180");
        assertTrue(config().contains("disableText: true"));
        run("as Admin njs mute", "join Alice", "wait 180");
        assertTrue(config().contains("disableText: false"));
        assertEquals(List.of(ChatColor.RED + "Muted", ChatColor.GREEN + "Unmuted", text(1, "Alice", 0, "nobody")), got("Admin"));
    }

    @Test
    void setdelaySavesANumberAndRefusesAnythingElse() throws Exception {
        run("join Admin", "op Admin", "as Admin njs setdelay 60", "as Admin njs setdelay soon", "as Admin njs setdelay");
        assertTrue(config().contains("delay: 60"));
        // Index 0 is the reply to the accepted setdelay 60.
        assertEquals(ChatColor.RED + "Please enter a valid number!", got("Admin").get(1));
        assertEquals(ChatColor.RED + "Not enough arguments. Do /njs help", got("Admin").get(2));
    }

    @Test
    void reloadTakesTheTextFromDisk() throws Exception {
        Files.writeString(folder.resolve("plugins/NoJoinSpam/config.yml"), config().replace("Joined", "In"));
        // Reload must happen before last for the changed word to show.
        run("join Admin", "op Admin", "as Admin njs reload", "as Admin njs last");
        List<String> got = got("Admin");
        assertEquals(text(0, "", 0, "").replace("Joined", "In"), got.get(got.size() - 1));
    }

    @Test
    void njsWithNoOrAnUnknownArgumentShowsTheCommands() {
        run("join Admin", "op Admin", "as Admin njs", "as Admin njs what");
        List<String> got = got("Admin");
        assertTrue(got.get(0).contains("NoJoinSpam"));
        // The help is ten messages, identical for no argument and for an unknown one.
        assertEquals(got.subList(0, 10), got.subList(10, 20));
    }

    @Test
    void aRejoinOrAJoinAndQuitCancelOutAndAnEmptySideShowsLastInOrLastOut() {
        // Alice's quit and rejoin and Carol's join and quit cancel, leaving the second interval
        // empty, so Bob keeps one message.
        run("join Alice", "join Bob", "join Dave", "wait 180", "quit Alice", "join Alice", "join Carol", "quit Carol", "wait 180");
        assertEquals(1, got("Bob").size());
        run("quit Dave", "wait 180");
        assertEquals(text(0, "nobody", 1, "Dave"), got("Bob").get(1));
    }
}
