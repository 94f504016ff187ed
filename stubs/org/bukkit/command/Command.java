// Stand-in for the Minecraft server's Bukkit API, not the real one.
package org.bukkit.command;

/** A command that plugin.yml declares. */
public class Command {
}
