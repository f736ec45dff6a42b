// Stand-in for the Paper API (not the real product): only what WorldLevels and bStats call.
package org.bukkit.permissions;

public record Permission(String getName, String getDescription, PermissionDefault getDefault) {}
