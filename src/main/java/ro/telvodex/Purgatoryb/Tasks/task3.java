package ro.telvodex.Purgatoryb.Tasks;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLevelChangeEvent;

import ro.telvodex.Purgatoryb.Main;

/**
 * Task 3: a tracked player gains Task3.Level-Count levels; lost levels do not count.
 */
public class task3 implements Listener {
	Main pl = Main.getInstance();

	@EventHandler
	public void LevelTask3(PlayerLevelChangeEvent e) {
		if (pl.task1.containsKey(e.getPlayer().getUniqueId().toString()) && e.getNewLevel() > e.getOldLevel()) {
			task1.count(e.getPlayer(), pl.task3, e.getNewLevel() - e.getOldLevel(), "Task3.Level-Count");
		}
	}
}
