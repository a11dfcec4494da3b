/*
 * Handles the purge command, which clears a banned player's record from the shared Bans
 * configuration and lets them play again. The target is found with Bukkit.getPlayer, so only
 * online players can be purged. If the player has an entry in the task1 map, their three task
 * counters and BanList data are removed, they are moved to the default world's spawn, kicked, and
 * the file is saved. If they have only a BanList entry, that entry is removed, they are kicked and
 * the file is saved; any other name gets a "not banned" message.
 */
package ro.telvodex.Purgatoryb.Commands;

import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import ro.telvodex.Purgatoryb.Main;

public class PurgeCommand implements CommandExecutor {

	/**
	 * Read once when the executor is built; the config holder cm and the task maps are reached
	 * through it on every call.
	 */
	Main pl = Main.getInstance();
	/**
	 * Used only for the console log lines below.
	 */
	String prefix = ChatColor.GRAY + "[" + ChatColor.GREEN + "Purgatory" + ChatColor.GRAY + "]";

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (sender.hasPermission("purgatory.purge")) {
			if (args.length > 0) {
				if (args != null) {
					Player target = Bukkit.getPlayer(args[0]);
					// The task maps are keyed by the UUID string, and a task1 entry is taken as
					// the sign of a ban with tasks still in progress.
					if (target != null && pl.task1.containsKey(target.getUniqueId().toString())) {
						pl.task1.remove(target.getUniqueId().toString());
						pl.task2.remove(target.getUniqueId().toString());
						pl.task3.remove(target.getUniqueId().toString());
						pl.cm.Bans.set("BanList." + target.getUniqueId().toString() + ".Tasks.1", null);
						pl.cm.Bans.set("BanList." + target.getUniqueId().toString() + ".Tasks.2", null);
						pl.cm.Bans.set("BanList." + target.getUniqueId().toString() + ".Tasks.3", null);
						pl.cm.Bans.set("BanList." + target.getUniqueId().toString() + ".Value", null);
						// The world name comes from Worlds.Default in the plugin config;
						// teleporting before the kick leaves the player at that spawn when they
						// disconnect.
						Location loc1 = pl.getServer()
								.getWorld(pl.getConfig().getString("Worlds.Default"))
								.getSpawnLocation();
						target.teleport(loc1);
						target.kickPlayer(ChatColor.translateAlternateColorCodes('&',
								pl.cm.message.getString("TaskCompleted")));
						// The set calls above only change memory; a failed save is printed and the
						// in-memory removal still stands.
						try {
							pl.cm.Bans.save(pl.cm.Bansfile);
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else if (target != null && pl.cm.Bans.contains("BanList." + target.getUniqueId().toString())) {
						target.kickPlayer(ChatColor.translateAlternateColorCodes('&',
								pl.cm.message.getString("TaskCompleted")));
						// Clearing BanList.<uuid> drops the whole section, including the Tasks and
						// Value keys cleared again on the next lines.
						pl.cm.Bans.set("BanList." + target.getUniqueId().toString(), null);
						pl.cm.Bans.set("BanList." + target.getUniqueId().toString() + ".Tasks.2", null);
						pl.cm.Bans.set("BanList." + target.getUniqueId().toString() + ".Tasks.3", null);
						pl.cm.Bans.set("BanList." + target.getUniqueId().toString() + ".Value", null);
						try {
							pl.cm.Bans.save(pl.cm.Bansfile);
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						// The raw argument is put in place of %player%, since no online player
						// matched.
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
								pl.cm.message.getString("Purge.NotBanned").replaceAll("%player%", args[0])));
					}
				} else {
					// With args.length above zero, this path sends the same usage message as the
					// no-argument case.
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
							pl.cm.message.getString("Invalid.Command.Purge")));
					pl.getServer().getConsoleSender().sendMessage(prefix + ChatColor.RED + sender.getName()
							+ " fail to use command /purge!");
				}
			} else {
				// No player name given: show usage and log the attempt to the console.
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
						pl.cm.message.getString("Invalid.Command.Purge")));
				pl.getServer().getConsoleSender().sendMessage(prefix + ChatColor.RED + sender.getName()
						+ " fail to use command /purge!");
			}
		} else {
			// Senders without purgatory.purge get the configured refusal, and the attempt is
			// logged.
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', pl.cm.message.getString("NotPermission")));
			pl.getServer().getConsoleSender()
					.sendMessage(prefix + ChatColor.RED + sender.getName() + " try to use /purge without permission!");
		}
		// Returning true on every path stops Bukkit from also printing the command's usage text.
		return true;
	}
}
