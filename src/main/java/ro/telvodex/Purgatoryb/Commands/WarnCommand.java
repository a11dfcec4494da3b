/*
 * Handles the warning command, which adds one warning to an online player and bans them once their
 * stored count has passed MaxWarnings. Counts live under WarnsList.<uuid> in the shared Bans file,
 * with each reason under its own key "Reason N". When the limit is passed, the warning record is
 * replaced by a BanList entry, the three task maps get the player with 0, and the player is
 * kicked. The Bans file is reloaded before a warning is handled and saved at the end of every
 * permitted call. Offline players, players already in BanList and the sender themself cannot be
 * warned.
 */
package ro.telvodex.Purgatoryb.Commands;

import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.entity.Player;

import ro.telvodex.Purgatoryb.Main;

public class WarnCommand implements CommandExecutor {

	Main pl = Main.getInstance();
	/**
	 * Written with & colour codes, which translateAlternateColorCodes turns into colours where it
	 * is applied.
	 */
	String prefix = "&7[&aPurgatory&7]&r";

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (sender.hasPermission("purgatory.warning")) {
			// Only exactly one argument lands here; no arguments fall through to the check further
			// down.
			if (args.length == 1) {
				// A warning needs a reason after the player name
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
						pl.cm.message.getString("Invalid.Command.Warn")));
				Bukkit.getConsoleSender()
						.sendMessage(ChatColor.translateAlternateColorCodes('&',
								prefix + sender.getName() + "Fail to use /warning <player>"));
			} else {
				try {
					// Reloading replaces the in-memory Bans data with the file's contents, so the
					// checks below read what is on disk.
					pl.cm.Bans.load(pl.cm.Bansfile);
				} catch (IOException | InvalidConfigurationException e) {
					e.printStackTrace();
				}
				if (args.length != 0) {
					Player target = Bukkit.getPlayer(args[0]);
					if (target != null) {
						String targetname = target.getName();
						String path = "WarnsList." + target.getUniqueId().toString();
						// Bukkit.getPlayer can match a partial name, so "ste" may return "Steve";
						// only an exact, case-insensitive match goes on, otherwise error 098 is
						// shown.
						if (args[0].equalsIgnoreCase(targetname)) {
							if (!args[0].equalsIgnoreCase(sender.getName())) {
								// Blanking the name lets the loop join only the reason words: for
								// "Steve spam chat" the reason becomes " spam chat ", with a
								// leading and trailing space.
								args[0] = "";
								StringBuilder stringBuilder = new StringBuilder();
								for (String arg : args) {
									stringBuilder.append(arg).append(" ");
								}
								String reason = stringBuilder.toString();
								// Players who already have a BanList entry are not warned again.
								if (!pl.cm.Bans.contains("BanList." + target.getUniqueId().toString())) {
									if (pl.cm.Bans.contains("WarnsList." + target.getUniqueId().toString())) {
										int actualWarning = pl.cm.Bans
												.getInt("WarnsList." + target.getUniqueId().toString() + ".Value");
										int newWarning = actualWarning + 1;
										int maxWarning = pl.getConfig().getInt("MaxWarnings");
										// With MaxWarnings 3, a stored Value of 3 passes (3 <= 3)
										// and becomes 4; the next warning finds 4 > 3 and bans
										// instead.
										if (actualWarning <= maxWarning) {
											pl.cm.Bans.set("WarnsList." + target.getUniqueId().toString() + ".Value",
													newWarning);
											pl.cm.Bans.set("WarnsList." + target.getUniqueId().toString() + ".Player",
													target.getName());
											// The warning number is part of the key itself, with a
											// space, e.g. "Reason 4".
											pl.cm.Bans.set(
													"WarnsList." + target.getUniqueId().toString() + ".Reason " + newWarning,
													reason);
											// The reason goes in with replace, which is literal,
											// so characters such as $ in it are not read as regex
											// group references as they would be by replaceAll.
											sender.sendMessage(
													ChatColor.translateAlternateColorCodes('&',
															pl.cm.message.getString("Warn.Send"))
															.replaceAll("%player%", target.getName())
															.replace("%reason%", reason).replaceAll("%warn%",
																	"" + newWarning));
											target.sendMessage(
													ChatColor.translateAlternateColorCodes('&',
															pl.cm.message.getString("Warn.Recive"))
															.replaceAll("%player%", sender.getName())
															.replace("%reason%", reason).replaceAll("%warn%",
																	"" + newWarning));
											try {
												pl.cm.Bans.save(pl.cm.Bansfile);
											} catch (IOException e) {
												e.printStackTrace();
											}
										} else {
											// Removing the WarnsList entry resets the count, so a
											// later purge starts the player from no warnings.
											pl.cm.Bans.set(path, null);
											pl.cm.Bans.set("BanList." + target.getUniqueId().toString() + ".Player", target.getName());
											pl.cm.Bans.set("BanList." + target.getUniqueId().toString() + ".Reason", reason);
											// UUID-string keys with counters at 0; PurgeCommand
											// looks for the task1 entry to recognise this ban.
											pl.task1.put(target.getUniqueId().toString(), 0);
											pl.task2.put(target.getUniqueId().toString(), 0);
											pl.task3.put(target.getUniqueId().toString(), 0);
											try {
												pl.cm.Bans.save(pl.cm.Bansfile);
											} catch (IOException e) {
												e.printStackTrace();
											}
											// Kicked after saving, with %reason% filled into the
											// configured ban message.
											target.kickPlayer(ChatColor
													.translateAlternateColorCodes('&',
															pl.cm.message.getString("Ban.Format").replace("%reason%",
																	reason)));
										}
									} else {
										// First warning for this player: count 1 and key "Reason
										// 1"; the save after this block writes it.
										pl.cm.Bans.set("WarnsList." + target.getUniqueId().toString() + ".Value", 1);
										pl.cm.Bans.set("WarnsList." + target.getUniqueId().toString() + ".Player",
												target.getName());
										pl.cm.Bans.set("WarnsList." + target.getUniqueId().toString() + ".Reason 1",
												reason);
										sender.sendMessage(ChatColor
												.translateAlternateColorCodes('&',
														pl.cm.message.getString("Warn.Send"))
												.replaceAll("%player%", target.getName())
												.replace("%reason%", reason).replaceAll("%warn%", "" + 1));
										target.sendMessage(ChatColor
												.translateAlternateColorCodes('&',
														pl.cm.message.getString("Warn.Recive"))
												.replaceAll("%player%", sender.getName())
												.replace("%reason%", reason).replaceAll("%warn%", "" + 1));
									}
								} else {
									// Tells the sender the target is already banned and logs the
									// attempt.
									sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
											pl.cm.message.getString("Warn.IsBanned").replaceAll("%player%",
													target.getDisplayName())));
									Bukkit.getConsoleSender()
											.sendMessage(prefix + sender.getName() + " has try to warn a banned player "
													+ target.getDisplayName());
								}
							} else {
								// The target name matched the sender's own name.
								sender.sendMessage(ChatColor
										.translateAlternateColorCodes('&', pl.cm.message.getString("Warn.yourself")));
								Bukkit.getConsoleSender()
										.sendMessage(prefix + sender.getName() + " has try to self-warn ");
							}
						} else {
							// Reached when the name typed is not exactly the matched player's
							// name.
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
									prefix + "ERROR 098 (WarnCommand)"));
							Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&',
									prefix + "ERROR 098 (WarnCommand)"));
						}
					} else {
						// No online player matched the name.
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
								pl.cm.message.getString("PlayerOffline")).replaceAll("%player%", args[0]));
					}
				} else {
					// No arguments at all: show usage and log the attempt.
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
							pl.cm.message.getString("Invalid.Command.Warn")));
					Bukkit.getConsoleSender()
							.sendMessage(ChatColor.translateAlternateColorCodes('&',
									prefix + sender.getName() + "Fail to use /warning <player>"));
				}
			}
			// Runs after every branch inside the permission check, including usage errors, so the
			// reloaded data is always written back.
			try {
				pl.cm.Bans.save(pl.cm.Bansfile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// Senders without purgatory.warning get the configured refusal, and the attempt is
			// logged.
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', pl.cm.message.getString("NotPermission")));
			pl.getServer().getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', prefix)
					+ ChatColor.RED + sender.getName() + " try to use /ban without permission!");
		}
		// Always true, so Bukkit never adds its own usage message.
		return true;

	}

}
