// Stand-in for the Minecraft server's Bukkit API, not the real one.
package org.bukkit;

import java.util.logging.Logger;

import org.bukkit.plugin.PluginManager;

/** Static access to the one running server. */
public final class Bukkit {
    private static Server server;

    public static Server getServer() {
        return server;
    }

    public static void setServer(Server server) {
        // Replaces freely; Bukkit refuses a second server.
        Bukkit.server = server;
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    public static Logger getLogger() {
        return server.getLogger();
    }
}
