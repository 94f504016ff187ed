// Stand-in for the Minecraft server's Bukkit API, not the real one.
package org.bukkit.event;

/** When a handler runs beside the others. */
public enum EventPriority {
    /**
     * Bukkit also has LOW, HIGH, HIGHEST and MONITOR.
     */
    LOWEST, NORMAL
}
