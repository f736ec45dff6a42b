// Stand-in for the Paper API (not the real product): only what WorldLevels and bStats call.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.player.PlayerEvent;

/** A player's action on a block. */
public abstract class BlockEvent extends PlayerEvent implements Cancellable {
    private final Block block;

    protected BlockEvent(Block block, Player player) {
        super(player);
        this.block = block;
    }

    public Block getBlock() { return block; }
}
