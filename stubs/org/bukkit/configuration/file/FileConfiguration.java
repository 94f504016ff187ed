// Stand-in for the Minecraft server's Bukkit API, not the real one.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/** Values by key, read before the defaults. */
public abstract class FileConfiguration {
    protected final Map<String, Object> values = new LinkedHashMap<>();
    protected final Map<String, Object> defaults = new LinkedHashMap<>();
    protected boolean copyDefaults;

    /** The options of this configuration, which are kept on it. */
    public FileConfiguration options() {
        return this;
    }

    /** Whether save() writes the defaults along with the values. */
    public FileConfiguration copyDefaults(boolean copyDefaults) {
        this.copyDefaults = copyDefaults;
        return this;
    }

    public void setDefaults(Map<String, Object> defaults) {
        this.defaults.putAll(defaults);
    }

    public Object get(String path) {
        return values.containsKey(path) ? values.get(path) : defaults.get(path);
    }

    public void set(String path, Object value) {
        values.put(path, value);
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    /** Throws NumberFormatException when the value is no whole number. */
    public int getInt(String path) {
        // Bukkit returns the default or 0 here instead of throwing.
        return Integer.parseInt(String.valueOf(get(path)));
    }

    public abstract void save(File file) throws IOException;
}
