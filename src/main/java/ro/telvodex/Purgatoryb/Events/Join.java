/*
 * Loads a player's ban state when they join. It reloads the ban YAML file and reads the three task
 * counters stored under "BanList.<uuid>.Tasks". It then shows them on a scoreboard and copies them
 * into the plugin's shared task1/task2/task3 maps, keyed by the UUID string. NonBungeeEvents and
 * Quit later read those maps. The flow splits on the "BungeeCord" config flag: in that mode every
 * non-op is tracked, while outside it only players with a stored Tasks.1 value are tracked and
 * moved to the purgatory world. The ban file is saved at the end.
 */
package ro.telvodex.Purgatoryb.Events;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

import ro.telvodex.Purgatoryb.Main;
import ro.telvodex.Purgatoryb.Utilis.BungeeListenerUnbans;
import ro.telvodex.Purgatoryb.Utilis.ScoreBoard;

public class Join implements Listener {
	Main pl = Main.getInstance();

	BungeeListenerUnbans unbans = new BungeeListenerUnbans();
 ScoreBoard score = new ScoreBoard();
	@EventHandler
	public void BanOnJoin(PlayerJoinEvent e) {
		Player player = e.getPlayer();
		if (pl.getConfig().getBoolean("BungeeCord")) {
			if (!player.isOp()) {
				// The file is reread here, so counters written by Quit on a previous logout are
				// picked up; getInt returns 0 for a missing key, so a player with no entry sees
				// 0/0/0.
				pl.cm.Bans = YamlConfiguration.loadConfiguration(pl.cm.Bansfile);
				String p = player.getUniqueId().toString();

				int task1 = pl.cm.Bans.getInt("BanList." + p + ".Tasks.1");
				int task2 = pl.cm.Bans.getInt("BanList." + p + ".Tasks.2");
				int task3 = pl.cm.Bans.getInt("BanList." + p + ".Tasks.3");
				score.createScoreBoard(player,ChatColor.translateAlternateColorCodes('&', pl.cm.message.getString("ScoreBoard.Title"))
						,ChatColor.translateAlternateColorCodes('&', pl.cm.message.getString("ScoreBoard.Task1.Title"))
						,ChatColor.translateAlternateColorCodes('&', pl.cm.message.getString("ScoreBoard.Task2.Title"))
						,ChatColor.translateAlternateColorCodes('&', pl.cm.message.getString("ScoreBoard.Task3.Title"))
						, task1, task2, task3);
				// A player already in the map keeps their in-memory counts; the file values read
				// above are not copied over them.
				if (pl.task1.containsKey(p)) {
					pl.cm.Bans = YamlConfiguration.loadConfiguration(pl.cm.Bansfile);

				} else if (pl.cm.Bans.contains("BanList." + p)) {
					pl.cm.Bans = YamlConfiguration.loadConfiguration(pl.cm.Bansfile);

					pl.task1.put(p, task1);
					pl.task2.put(p, task2);
					pl.task3.put(p, task3);

				} else if (!pl.cm.Bans.contains("BanList." + p) && !pl.task1.containsKey(p)) {
					pl.cm.Bans = YamlConfiguration.loadConfiguration(pl.cm.Bansfile);

					pl.task1.put(p, 0);
					pl.task2.put(p, 0);
					pl.task3.put(p, 0);
				}
			} else {
				pl.cm.Bans = YamlConfiguration.loadConfiguration(pl.cm.Bansfile);

				// Ops skip the scoreboard and task tracking; instead a custom message carrying
				// their UUID and the value 69 goes out through BungeeListenerUnbans.
				unbans.sendCustomData(e.getPlayer(), e.getPlayer().getUniqueId().toString(), 69);

			}

		} else if (!pl.getConfig().getBoolean("BungeeCord")) {

			pl.cm.Bans = YamlConfiguration.loadConfiguration(pl.cm.Bansfile);

			String p = player.getUniqueId().toString();
			// Outside BungeeCord mode, having a Tasks.1 entry is what marks a player as banned.
			if (pl.cm.Bans.contains("BanList." + p + ".Tasks.1")) {
				pl.cm.Bans = YamlConfiguration.loadConfiguration(pl.cm.Bansfile);

				int task1 = pl.cm.Bans.getInt("BanList." + p + ".Tasks.1");
				int task2 = pl.cm.Bans.getInt("BanList." + p + ".Tasks.2");
				int task3 = pl.cm.Bans.getInt("BanList." + p + ".Tasks.3");
				pl.cm.Bans = YamlConfiguration.loadConfiguration(pl.cm.Bansfile);

				score.createScoreBoard(player,ChatColor.translateAlternateColorCodes('&', pl.cm.message.getString("ScoreBoard.Title"))
						,ChatColor.translateAlternateColorCodes('&', pl.cm.message.getString("ScoreBoard.Task1.Title"))
						,ChatColor.translateAlternateColorCodes('&', pl.cm.message.getString("ScoreBoard.Task2.Title"))
						,ChatColor.translateAlternateColorCodes('&', pl.cm.message.getString("ScoreBoard.Task3.Title"))
						, task1, task2, task3);
				// getWorld returns null when no world of that name is loaded; the player then
				// stays where they are, but is still tracked below.
				if (pl.getServer().getWorld(pl.getConfig().getString("Worlds.Purgatory")) != null) {

					Location locb = pl.getServer().getWorld(pl.getConfig().getString("Worlds.Purgatory"))
							.getSpawnLocation();

					// The world names are compared ignoring case, so a player already in the
					// purgatory world is neither messaged nor teleported.
					if (!e.getPlayer().getWorld().getName().equalsIgnoreCase(pl.getConfig().getString("Worlds.Purgatory"))) {
						e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&',
								pl.cm.message.getString("Join.TeleportedToBannedWorld")));

						e.getPlayer().teleport(locb);
					}

				} else {
					pl.getServer().getConsoleSender().sendMessage(ChatColor.RED + "The world"
							+ pl.getConfig().getString("Worlds.Purgatory") + " don`t exist!");
				}
				// Tracked only after the teleport, which NonBungeeEvents cancels for tracked players.
				pl.task1.put(p, task1);
				pl.task2.put(p, task2);
				pl.task3.put(p, task3);
			} else if (pl.getServer().getWorld(pl.getConfig().getString("Worlds.Default")) != null) {
				Location locb = pl.getServer().getWorld(pl.getConfig().getString("Worlds.Default")).getSpawnLocation();

				if (!e.getPlayer().getWorld().getName().equalsIgnoreCase(pl.getConfig().getString("Worlds.Default"))) {
					e.getPlayer().teleport(locb);
				}

			}
		}
		// Runs after every branch, including when the player is an op.
		pl.cm.saveBans();
	}


}
