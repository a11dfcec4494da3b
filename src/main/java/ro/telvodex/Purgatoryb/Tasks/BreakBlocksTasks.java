/*
 * Listens for block-break events, but the handler takes no action, so breaking a block changes no
 * task counter.
 */
package ro.telvodex.Purgatoryb.Tasks;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

import ro.telvodex.Purgatoryb.Main;

public class BreakBlocksTasks implements Listener {
	Main pl = Main.getInstance();

	@EventHandler
	public void BlockBreak(BlockBreakEvent e) {
		
	}

}
