// Stand-in for the Paper API (not the real product): only what WorldLevels and bStats call.
package org.bukkit.plugin;

public record RegisteredServiceProvider<T>(T getProvider) {}
