// Stand-in for the Paper API (not the real product): only what WorldLevels and bStats call.
package org.bukkit.persistence;

public final class PersistentDataType<P, C> {
    public static final PersistentDataType<Integer, Integer> INTEGER = new PersistentDataType<>();
}
