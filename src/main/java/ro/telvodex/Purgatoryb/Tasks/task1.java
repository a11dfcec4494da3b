package ro.telvodex.Purgatoryb.Tasks;

import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

import ro.telvodex.Purgatoryb.Main;
import ro.telvodex.Purgatoryb.Utilis.BungeeListenerUnbans;
import ro.telvodex.Purgatoryb.Utilis.ScoreBoard;

/**
 * Task 1: a tracked player (a key in task1) breaks Task1.Count blocks of Task1.Block.
 */
public class task1 implements Listener {
	Main pl = Main.getInstance();

	@EventHandler
	public void BlockBreakTask1(BlockBreakEvent e) {
		if (pl.task1.containsKey(e.getPlayer().getUniqueId().toString())
				&& e.getBlock().getType() == Material.matchMaterial(pl.getConfig().getString("Task1.Block"))) {
			count(e.getPlayer(), pl.task1, 1, "Task1.Count");
		}
	}

	/**
	 * Adds to the player's count in one task map and shows all three counts on the sidebar. Once
	 * the count reaches the config's limit the player is kicked, and Quit clears the ban; in Bungee
	 * mode the proxy is told first, as Join does for ops.
	 */
	static void count(Player player, HashMap<String, Integer> task, int amount, String limit) {
		Main pl = Main.getInstance();
		String p = player.getUniqueId().toString();
		task.put(p, task.get(p) + amount);
		new ScoreBoard().updateScoreboard(player,
				ChatColor.translateAlternateColorCodes('&', pl.cm.message.getString("ScoreBoard.Task1.Title")),
				ChatColor.translateAlternateColorCodes('&', pl.cm.message.getString("ScoreBoard.Task2.Title")),
				ChatColor.translateAlternateColorCodes('&', pl.cm.message.getString("ScoreBoard.Task3.Title")),
				pl.task1.get(p), pl.task2.get(p), pl.task3.get(p));
		if (task.get(p) >= pl.getConfig().getInt(limit)) {
			if (pl.getConfig().getBoolean("BungeeCord")) {
				new BungeeListenerUnbans().sendCustomData(player, p, 69);
			}
			player.kickPlayer(ChatColor.translateAlternateColorCodes('&', pl.cm.message.getString("TaskCompleted")));
		}
	}
}
