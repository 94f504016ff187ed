// Stand-in for the Minecraft server's Bukkit API, not the real one.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/** The server and its console: loads the plug-in, lets players join, quit and type commands, lets time pass. */
public class Server {
    /** Every player that has been named, online or not. */
    public final Map<String, Player> players = new LinkedHashMap<>();
    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandSender console = new CommandSender() {
        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public void sendMessage(String message) {
            System.out.println(message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };
    private JavaPlugin plugin;
    private Map<?, ?> commands;

    public Server(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    /** Starts a server in the working folder and runs console lines until the input ends. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        server.start();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            server.console(line);
        }
    }

    /** Creates and enables the plug-in that plugin.yml names, then runs the first tick. */
    public void start() throws Exception {
        Map<?, ?> description;
        try (InputStream in = Server.class.getResourceAsStream("/plugin.yml")) {
            description = new Yaml().load(in);
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(new File(folder, "plugins/" + description.get("name")));
        commands = (Map<?, ?>) description.get("commands");
        plugin.onEnable();
        scheduler.tick();
    }

    /** Runs one console line: join, quit, op, wait, as, or a command. */
    public void console(String line) {
        String[] words = line.trim().split(" +", 3);
        switch (words[0]) {
            case "join":
                PlayerJoinEvent join = new PlayerJoinEvent(player(words[1]), words[1] + " joined the game");
                join.getPlayer().online = true;
                pluginManager.callEvent(join);
                broadcast(join.getJoinMessage());
                break;
            case "quit":
                PlayerQuitEvent quit = new PlayerQuitEvent(player(words[1]), words[1] + " left the game");
                pluginManager.callEvent(quit);
                quit.getPlayer().online = false;
                broadcast(quit.getQuitMessage());
                break;
            case "op":
                player(words[1]).op = true;
                break;
            case "wait":
                for (int tick = Integer.parseInt(words[1]) * 20; tick > 0; tick--) {
                    scheduler.tick();
                }
                break;
            case "as":
                dispatchCommand(player(words[1]), words[2]);
                break;
            default:
                dispatchCommand(console, line.trim());
        }
    }

    private Player player(String name) {
        return players.computeIfAbsent(name, Player::new);
    }

    private void broadcast(String message) {
        if (message != null) {
            for (Player player : getOnlinePlayers()) {
                player.sendMessage(message);
            }
        }
    }

    /** Runs tellraw, or a command that plugin.yml declares. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.split(" ");
        if (words[0].equals("tellraw")) {
            Player target = players.get(words[1]);
            if (target == null || !target.online) {
                sender.sendMessage("No player was found");
                return false;
            }
            // The game's tellraw parses the JSON and shows its text; this stub stores the raw JSON
            // string as the message, so the tests compare JSON.
            target.sendMessage(line.split(" ", 3)[2]);
            return true;
        }
        if (commands.containsKey(words[0])) {
            // Bukkit passes the registered command object here; this stub passes an empty Command,
            // so onCommand can only go by the label.
            return plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
        }
        sender.sendMessage("Unknown command");
        return false;
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values().stream().filter(player -> player.online).toList();
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Logger getLogger() {
        return Logger.getLogger("Minecraft");
    }
}
