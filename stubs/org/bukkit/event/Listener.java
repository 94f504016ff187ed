// Stand-in for the Minecraft server's Bukkit API, not the real one.
package org.bukkit.event;

/** A class whose @EventHandler methods take events. */
public interface Listener {
}
