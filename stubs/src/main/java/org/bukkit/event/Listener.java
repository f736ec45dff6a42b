// Stand-in for the Paper API (not the real product): only what WorldLevels and bStats call.
package org.bukkit.event;

public interface Listener {}
