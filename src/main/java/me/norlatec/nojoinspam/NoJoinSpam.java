/*
 * Hides the server's per-player join and quit messages and sends one timed summary of who joined
 * and left. The join and quit handlers fill the in and out lists and their counters, and a join or
 * quit inside the same window cancels the opposite entry. The scheduled repeater turns both lists
 * into the configured text, sends it to every online player with tellraw, then calls reset to
 * clear the window. onEnable must load the config, the text and the delay before startRepeater,
 * because the timer's period is read only once. Admins and the console can view, force, mute,
 * retime or reload the summary, while players without permission only get the last summary.
 */
package me.norlatec.nojoinspam;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class NoJoinSpam extends JavaPlugin implements Listener {

    Plugin plugin = this;
    /**
     * Names that joined since the last reset; a name is removed again if that player quits in the
     * same window.
     */
    private List<String> in = new ArrayList<String>();
    private List<String> out = new ArrayList<String>();
    /**
     * Each add to or remove from in or out comes with an increment or decrement here, so intIn and
     * intOut equal the list sizes until reset.
     */
    private int intIn;
    private int intOut;
    private boolean disabledText;
    /**
     * Holds server ticks once onEnable converts it; the config stores seconds.
     */
    int delay;
    String message;
    String lastIn;
    String lastOut;

    @Override
    public void onEnable() {
        Bukkit.getPluginManager().registerEvents(this, this);
        // getConfig comes with the jar's default config.yml, and copyDefaults(true) makes missing
        // keys take those defaults, so saveConfig writes a complete file.
        config = plugin.getConfig();
        config.options().copyDefaults(true);
        // cfile must be set before saveConfig, which writes config to this file.
        cfile = new File(plugin.getDataFolder(), "config.yml");
        saveConfig();
        disabledText = config.getBoolean("disableText");
        message = config.getString("text");
        // Until the first broadcast, lastMessage is the template with both counts as 0 and both
        // name lists empty, so /njs last has something to send.
        lastMessage = message;
        lastMessage = message.replaceFirst("%playerjoinednumber%", "0");
        lastMessage = lastMessage.replaceFirst("%playerleftnumber%", "0");
        lastMessage = lastMessage.replace("%playerjoinedname%", "");
        lastMessage = lastMessage.replace("%playerleftname%", "");
        try {
            delay = config.getInt("delay");
            // Config seconds become server ticks at 20 per second, e.g. 180 seconds gives 3600
            // ticks, which the scheduler uses as its period.
            delay = delay * 20;
        } catch (NumberFormatException exc) {
            // 3600 ticks equals the 180 seconds written back to the config.
            delay = 3600;
            Bukkit.getLogger().info("[NoJoinSpam] " + ChatColor.RED + "Invalid number: " + config.get("delay") + ". Replacing with 180");
            config.set("delay", 180);
            saveConfig();
        }
        // Clearing the window before scheduling means the first run, which has no initial delay,
        // finds zero counts and sends nothing.
        reset();
        startRepeater(); //Star the repeater!
        //Tell the server the plugin has been loaded!
        Bukkit.getLogger().info("[NoJoinSpam] Loaded successfully!");
    }

    /**
     * Cancel Join
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    private void onLogin2(final PlayerJoinEvent event) {
        event.setJoinMessage(null); //Stop the client from seeing the joining message
    }

    /**
     * Join
     */
    @EventHandler(priority = EventPriority.LOWEST)
    private void onLogin(PlayerJoinEvent event) {
        // A player who quit earlier in this window and now returns cancels out: the quit is
        // dropped and the join is not recorded, e.g. out [A] with intOut 1 becomes empty with 0.
        if (out.contains(event.getPlayer().getName())) {
            out.remove(event.getPlayer().getName());
            intOut--;
            return;
        }
        in.add(event.getPlayer().getName());
        intIn++;

    }

    /**
     * Quit cancel
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    private void onLogout2(final PlayerQuitEvent event) {

        event.setQuitMessage(null); //Stop the client from seeing the leaving message

    }

    /**
     * Quit
     */
    @EventHandler(priority = EventPriority.LOWEST)
    private void onLogout(PlayerQuitEvent event) {
        // Mirror of onLogin: leaving in the same window as joining removes the join, so a quick
        // visit never appears in the summary.
        if (in.contains(event.getPlayer().getName())) {
            in.remove(event.getPlayer().getName());
            intIn--;
            return;
        }
        out.add(event.getPlayer().getName());
        intOut++;
    }

    /**
     * Returns the live list, not a copy; reset replaces the list, so a reference taken earlier
     * stops seeing new joins.
     */
    private List<String> getIn() {
        return in;
    }

    private List<String> getOut() {
        return out;
    }
    /**
     * Shared position counter for the name loops in repeater; it starts at 1 so that i equals the
     * list size on the last name.
     */
    int i = 0;
    /**
     * Last text composed by repeater, sent by /njs last and to players without njs.admin.
     */
    String lastMessage;
    FileConfiguration config;
    File cfile;

    /**
     * Broadcasts the collected joins and leaves, then resets the counters.
     */
    private void repeater() {
        // Nothing happens while both counts are zero, so quiet windows send no message and
        // lastMessage keeps the previous summary.
        if (intIn != 0 || intOut != 0) {
            // For a side with no changes in this window, the lastIn or lastOut value from the
            // config fills its name placeholder.
            lastIn = config.getString("lastIn");
            lastOut = config.getString("lastOut");
            if (intIn != 0) {
                lastIn = "";
                i = 1;
                for (String name : getIn()) {
                    // Names are joined with a newline between them and none after the last, e.g.
                    // A, B and C give three lines with no trailing newline.
                    if (i == getIn().size()) {
                        lastIn += name;
                    } else {
                        lastIn = lastIn + name + "\n";
                    }
                    i++;
                }
            }
            if (intOut != 0) {
                lastOut = "";
                i = 1;
                for (String name : getOut()) {
                    if (i == getOut().size()) {
                        lastOut += name;
                    } else {
                        lastOut = lastOut + name + "\n";
                    }
                    i++;
                }
            }
            // The counts are filled with replaceFirst, so only the first occurrence of each count
            // placeholder changes, while replace fills every name placeholder.
            lastMessage = message.replaceFirst("%playerjoinednumber%", Integer.toString(intIn));
            lastMessage = lastMessage.replaceFirst("%playerleftnumber%", Integer.toString(intOut));
            lastMessage = lastMessage.replace("%playerjoinedname%", lastIn);
            lastMessage = lastMessage.replace("%playerleftname%", lastOut);
            // lastMessage is already updated before this check, so /njs last shows the new summary
            // even while muted.
            if (!disabledText) {
                for (Player player : Bukkit.getServer().getOnlinePlayers()) {
                    // The text is passed unaltered as tellraw's message argument and run from the
                    // console once per player, so it must be in a form that command accepts.
                    Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), "tellraw " + player.getName() + " " + lastMessage);
                }
                // Muted or not, the window is cleared, so joins and quits seen while muted are
                // discarded.
                reset();
            } else {
                reset();
            }
        }
    }

    /**
     * Reset the log
     */
    private void reset() {
        in = new ArrayList<String>();
        out = new ArrayList<String>();
        intIn = 0;
        intOut = 0;
    }

    /**
     * Shows the commands
     *
     * @param sender Who to show it too
     */
    private void commands(CommandSender sender) {
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6====== NoJoinSpam ====="));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&aPlugin made by Redstonewright!"));
        sender.sendMessage("");
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&aCommands:"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c/NJS mute : Mutes the global automessager. The ability to use the private command is still there! [TOGGLE]"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c/NJS Force : Forces to execute the repeater message. Will also reset the login counter. (GLOBAL)"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&a/NJS [Last] : Send private message with the last NJS Message."));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c/NJS Help : Show you this!"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&a/NJS setdelay <seconds> : Set the delay between the messages(Needs a reload for the changes to take effect!)"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c/NJS reload : Reload the plugins config(Will NOT refresh the delay timer)"));
    }

    @Override
    public boolean onCommand(final CommandSender sender, Command cmd, String commandLabel, String[] args) {
        // Players are checked for njs.admin; the console branch runs the same subcommands without
        // a permission check, except that last prints plain text instead of using tellraw.
        if (sender instanceof Player) {
            if (!sender.hasPermission("njs.admin")) {
                // Without njs.admin, any /njs use, with or without arguments, only sends the last
                // summary.
                Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), "tellraw " + sender.getName() + " " + lastMessage);
                return true;
            }
            if (args.length == 0) {
                commands(sender);
                return true;
            }
            // Subcommands are matched case-insensitively.
            switch (args[0].toLowerCase()) {
                case "last":
                    Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), "tellraw " + sender.getName() + " " + lastMessage);
                    return true;
                case "force":
                    //Forces the repeater
                    repeater();
                    // Forcing broadcasts now and clears the counts, but the timer keeps its own
                    // schedule.
                    return true;
                case "mute":
                    // Toggles disableText and saves it, so the muted state survives a restart.
                    if (disabledText) {
                        disabledText = false;
                        config.set("disableText", false);
                        saveConfig();
                        sender.sendMessage(ChatColor.GREEN + "Unmuted");
                        return true;
                    } else {
                        disabledText = true;
                        config.set("disableText", true);
                        saveConfig();
                        sender.sendMessage(ChatColor.RED + "Muted");
                        return true;
                    }
                case "setdelay":
                    // Exactly one value must follow setdelay; extra arguments also take this
                    // branch.
                    if (args.length != 2) {
                        sender.sendMessage(ChatColor.RED + "Not enough arguments. Do /njs help");
                        return true;
                    }
                    try {
                        int seconds = Integer.parseInt(args[1]);
                        // Stored in seconds; the delay field and the running timer only pick it up
                        // in onEnable, hence the restart notice.
                        config.set("delay", seconds);
                        saveConfig();
                        sender.sendMessage(ChatColor.GREEN + "Delay successfully set to " + seconds + " seconds. Please restart the server/reload the plugin for the changes to take effect!");
                        return true;
                    } catch (NumberFormatException exc) {
                        sender.sendMessage(ChatColor.RED + "Please enter a valid number!");
                        return true;
                }
                case "reload":
                    // No return follows, so control falls into the help case and the command list
                    // is shown after the reload notice.
                    reload();
                    sender.sendMessage(ChatColor.GREEN + "NSJ Reloaded.");
                case "help":
                    commands(sender);
                    return true;
                default:
                    // Unknown subcommands show the list and reach the return true at the end.
                    commands(sender);
                    break;
            }
        } else {
            if (args.length == 0) {
                commands(sender);
                return true;
            }
            switch (args[0].toLowerCase()) {
                case "last":
                    // The console gets lastMessage as plain text rather than through tellraw.
                    sender.sendMessage(lastMessage);
                    return true;
                case "force":
                    //Forces the repeater
                    repeater();
                    return true;
                case "mute":
                    if (disabledText) {
                        disabledText = false;
                        config.set("disableText", false);
                        saveConfig();
                        sender.sendMessage(ChatColor.GREEN + "Unmuted");
                        return true;
                    } else {
                        disabledText = true;
                        config.set("disableText", true);
                        saveConfig();
                        sender.sendMessage(ChatColor.RED + "Muted");
                        return true;
                    }
                case "setdelay":
                    if (args.length != 2) {
                        sender.sendMessage(ChatColor.RED + "Not enough arguments. Do /njs help");
                        return true;
                    }
                    try {
                        int seconds = Integer.parseInt(args[1]);
                        config.set("delay", seconds);
                        saveConfig();
                        sender.sendMessage(ChatColor.GREEN + "Delay successfully set to " + seconds + " seconds. Please restart the server/reload the plugin for the changes to take effect!");
                        return true;
                    } catch (NumberFormatException exc) {
                        sender.sendMessage(ChatColor.RED + "Please enter a valid number!");
                        return true;
                }
                case "reload":
                    reload();
                    sender.sendMessage(ChatColor.GREEN + "NSJ Reloaded.");
                case "help":
                    commands(sender);
                    return true;
                default:
                    commands(sender);
                    break;
            }

        }
        return true;
    }

    /**
     * Starts the repeater
     */
    private void startRepeater() {
        // Runs repeater on the main server thread, starting at once and then every delay ticks;
        // the period is fixed here, so a later delay change needs a re-enable.
        Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
            @Override
            public void run() {
                repeater();
            }
        }, 0L, delay);
    }

    /**
     * Save config
     */
    public void saveConfig() {
        // Overrides JavaPlugin.saveConfig so that the config field, which reload may replace, is
        // what gets written to cfile; a failed write is only logged.
        try {
            config.save(cfile);
        } catch (IOException e) {
            Bukkit.getServer().getLogger().severe(ChatColor.RED
                    + "Could not save config.yml!");
        }
    }

    /**
     *
     * Config reloader
     */
    public void reload() {
        // A fresh load from cfile replaces config; only the message text and the reset lastMessage
        // are refreshed, while disabledText, delay and the running timer keep their values.
        config = YamlConfiguration.loadConfiguration(cfile);
        message = config.getString("text");
        lastMessage = message;
        lastMessage = message.replaceFirst("%playerjoinednumber%", "0");
        lastMessage = lastMessage.replaceFirst("%playerleftnumber%", "0");
        lastMessage = lastMessage.replace("%playerjoinedname%", "");
        lastMessage = lastMessage.replace("%playerleftname%", "");
    }
}
