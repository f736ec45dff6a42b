// Stand-in for the Paper API (not the real product): only what WorldLevels and bStats call.
package org.bukkit;

import java.util.Locale;
import org.bukkit.plugin.Plugin;

public record NamespacedKey(String namespace, String key) {
    public NamespacedKey(Plugin plugin, String key) {
        this(plugin.getName().toLowerCase(Locale.ROOT), key.toLowerCase(Locale.ROOT));
    }

    public static NamespacedKey fromString(String key) {
        int colon = key.indexOf(':');
        return colon < 0 ? new NamespacedKey("minecraft", key) : new NamespacedKey(key.substring(0, colon), key.substring(colon + 1));
    }

    @Override public String toString() { return namespace + ":" + key; }
}
