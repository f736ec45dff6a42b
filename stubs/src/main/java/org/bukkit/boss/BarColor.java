// Stand-in for the Paper API (not the real product): only what WorldLevels and bStats call.
package org.bukkit.boss;

public enum BarColor { PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE }
