// Stand-in for the Paper API (not the real product): only what WorldLevels and bStats call.
package org.bukkit;

public enum GameMode { SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR }
