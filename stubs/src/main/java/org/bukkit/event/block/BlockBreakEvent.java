// Stand-in for the Bukkit API's BlockBreakEvent.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Unlike Bukkit's BlockBreakEvent, this one is not Cancellable, so handlers cannot stop the break.
 */
public class BlockBreakEvent extends Event {
    private final Block block;
    private final Player player;

    public BlockBreakEvent(Block theBlock, Player player) {
        this.block = theBlock;
        this.player = player;
    }

    public Block getBlock() {
        return block;
    }

    public Player getPlayer() {
        return player;
    }
}
