/*
 * Counts each block of Task2.Block that a tracked player breaks toward task 2, handing the work to
 * the shared task1.count.
 */
package ro.telvodex.Purgatoryb.Tasks;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

import ro.telvodex.Purgatoryb.Main;

/**
 * Task 2: a tracked player breaks Task2.Count blocks of Task2.Block.
 */
public class task2 implements Listener {
	Main pl = Main.getInstance();

	@EventHandler
	public void BlockBreakTask2(BlockBreakEvent e) {
		// A player counts as tracked only while a key in the task1 map, which is checked here and
		// in task3 as well.
		if (pl.task1.containsKey(e.getPlayer().getUniqueId().toString())
				&& e.getBlock().getType() == Material.matchMaterial(pl.getConfig().getString("Task2.Block"))) {
			// Adds one to the player's task2 count, and once that reaches Task2.Count the player
			// is kicked.
			task1.count(e.getPlayer(), pl.task2, 1, "Task2.Count");
		}
	}
}
