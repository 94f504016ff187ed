// Stand-in for the Minecraft server's Bukkit API, not the real one.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;

/** A player that has joined the server, online until it quits. */
public class Player implements CommandSender {
    private final String name;
    /** Every message this player received, in order. */
    public final List<String> messages = new ArrayList<>();
    public boolean online;
    public boolean op;

    public Player(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    /** Keeps the message and prints it as [NAME] message. */
    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[" + name + "] " + message);
    }

    /** An operator has every permission. */
    @Override
    public boolean hasPermission(String permission) {
        // Bukkit also grants non-ops every permission whose default is true.
        return op;
    }
}
