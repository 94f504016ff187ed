// Stand-in for the Minecraft server's Bukkit API, not the real one.
package org.bukkit.command;

/** A player or the console. */
public interface CommandSender {
    String getName();

    void sendMessage(String message);

    boolean hasPermission(String permission);
}
