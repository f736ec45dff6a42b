// Stand-in for the Paper API (not the real product): only what WorldLevels and bStats call.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerTeleportEvent extends PlayerEvent implements Cancellable {
    /**
     * Only some of Bukkit's causes.
     */
    public enum TeleportCause { NETHER_PORTAL, END_PORTAL, END_GATEWAY, COMMAND, PLUGIN, UNKNOWN }

    private final TeleportCause cause;

    public PlayerTeleportEvent(Player player, TeleportCause cause) {
        super(player);
        this.cause = cause;
    }

    public TeleportCause getCause() { return cause; }
}
