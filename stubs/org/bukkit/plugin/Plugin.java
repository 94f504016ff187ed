// Stand-in for the Minecraft server's Bukkit API, not the real one.
package org.bukkit.plugin;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;

/** A plug-in loaded by the server. */
public interface Plugin {
    File getDataFolder();

    FileConfiguration getConfig();
}
