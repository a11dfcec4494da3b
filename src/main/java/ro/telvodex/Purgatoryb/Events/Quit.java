/*
 * Writes a player's task progress back to the ban file, or clears their entry, when they quit. In
 * BungeeCord mode, a tracked non-op has their three counters stored, an untracked non-op has their
 * BanList section removed, and an op has it removed and a custom message sent. Outside that mode,
 * a tracked player stays banned only while all three counters are below their configured targets.
 * Otherwise they are dropped from the maps and their entry is deleted.
 */
package ro.telvodex.Purgatoryb.Events;

import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

import ro.telvodex.Purgatoryb.Main;
import ro.telvodex.Purgatoryb.Utilis.BungeeListenerUnbans;

public class Quit implements Listener {
	Main pl = Main.getInstance();
	BungeeListenerUnbans unbans = new BungeeListenerUnbans();

	@EventHandler
	public void onquit(PlayerQuitEvent e) throws IOException {

		Player player = e.getPlayer();
		String p = player.getUniqueId().toString();
		pl.cm.Bans = YamlConfiguration.loadConfiguration(pl.cm.Bansfile);
		if (pl.getConfig().getBoolean("BungeeCord")) {
			if (!player.isOp()) {
				if (!pl.task1.containsKey(p)) {

					// Setting a path to null removes the whole section for this UUID from the
					// YAML.
					pl.cm.Bans.set("BanList." + player.getUniqueId().toString(), null);
					pl.cm.Bans.save(pl.cm.Bansfile);
				} else {
					// In BungeeCord mode counters are saved without checking any target, and the
					// map entries are left in place.
					pl.cm.Bans.set("BanList." + p + ".Tasks.1", pl.task1.get(p));
					pl.cm.Bans.set("BanList." + p + ".Tasks.2", pl.task2.get(p));
					pl.cm.Bans.set("BanList." + p + ".Tasks.3", pl.task3.get(p));

					pl.cm.Bans.save(pl.cm.Bansfile);

				}
			} else {
				pl.cm.Bans.set("BanList." + player.getUniqueId().toString(), null);
				pl.cm.Bans.save(pl.cm.Bansfile);
				if (pl.getConfig().getBoolean("BungeeCord")) {
					unbans.sendCustomData(e.getPlayer(), e.getPlayer().getUniqueId().toString(), 69);

				}
			}

		} else if (!pl.getConfig().getBoolean("BungeeCord")) {
			pl.cm.Bans = YamlConfiguration.loadConfiguration(pl.cm.Bansfile);

			if (pl.task1.containsKey(p)) {
				int task1c = pl.getConfig().getInt("Task1.Count");
				int task2c = pl.getConfig().getInt("Task2.Count");
				int task3c = pl.getConfig().getInt("Task3.Level-Count");
				int task1 = pl.task1.get(p);
				int task2 = pl.task2.get(p);
				int task3 = pl.task3.get(p);
				// Example with Task1.Count 10, Task2.Count 5 and Task3.Level-Count 3: counters 4,
				// 5, 1 fail the check because task2 has reached 5, so this player is released.
				if (task1 < task1c && task2 < task2c && task3 < task3c) {
					pl.cm.Bans = YamlConfiguration.loadConfiguration(pl.cm.Bansfile);

					pl.cm.Bans.set("BanList." + p + ".Tasks.1", pl.task1.get(p));
					pl.cm.Bans.set("BanList." + p + ".Tasks.1", pl.task1.get(p));
					pl.cm.Bans.set("BanList." + p + ".Tasks.2", pl.task2.get(p));
					pl.cm.Bans.set("BanList." + p + ".Tasks.3", pl.task3.get(p));

					pl.cm.Bans.save(pl.cm.Bansfile);
				} else {
					// Removing the keys also means NonBungeeEvents stops redirecting and blocking
					// this player.
					pl.task1.remove(p);
					pl.task2.remove(p);
					pl.task3.remove(p);
					pl.cm.Bans.set("BanList." + player.getUniqueId().toString(), null);
					pl.cm.Bans.save(pl.cm.Bansfile);
				}

			} else {
				pl.cm.Bans.set("BanList." + player.getUniqueId().toString(), null);
				pl.cm.Bans.save(pl.cm.Bansfile);
			}
			pl.cm.Bans.save(pl.cm.Bansfile);

		}
	}

}
