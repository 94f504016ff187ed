// Stand-in for the Minecraft server's Bukkit API, not the real one.
package org.bukkit;

import java.util.regex.Pattern;

/** Chat colors, written as a section sign and a code. */
public enum ChatColor {
    /**
     * Only two colors; Bukkit has every code.
     */
    GREEN('a'), RED('c');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }

    /** Turns altChar before a color or format code into the section sign. */
    public static String translateAlternateColorCodes(char altChar, String text) {
        return text.replaceAll(Pattern.quote(String.valueOf(altChar)) + "(?=[0-9a-fk-orA-FK-OR])", "\u00a7");
    }
}
