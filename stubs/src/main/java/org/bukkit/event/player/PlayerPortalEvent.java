// Stand-in for the Paper API (not the real product): only what WorldLevels and bStats call.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerPortalEvent extends PlayerTeleportEvent {
    public PlayerPortalEvent(Player player, TeleportCause cause) { super(player, cause); }
}
