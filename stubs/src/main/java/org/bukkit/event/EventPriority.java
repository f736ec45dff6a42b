// Stand-in for the Paper API (not the real product): only what WorldLevels and bStats call.
package org.bukkit.event;

/** In the order the handlers run. */
public enum EventPriority { LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR }
