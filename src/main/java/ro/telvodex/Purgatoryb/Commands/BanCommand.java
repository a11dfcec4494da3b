/*
 * Handles the ban command for online players. It checks permission or op status and needs a target
 * name plus at least one reason word. It joins the remaining arguments into a reason, resets the
 * player's three task counters in Main, writes the ban under the player's UUID in the bans config
 * and saves it, then kicks the player. Every failure path messages the sender and logs a line to
 * the console.
 */
package ro.telvodex.Purgatoryb.Commands;

import java.io.IOException;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import ro.telvodex.Purgatoryb.Main;

public class BanCommand implements CommandExecutor{
    /**
     * Built from ChatColor constants and used only in the console log lines.
     */
    String prefix = ChatColor.GRAY + "[" + ChatColor.GREEN + "Purgatory" + ChatColor.GRAY + "]";
	/**
	 * Read once at construction, so the command must be built after Main has stored its instance,
	 * which Main's onEnable does.
	 */
	Main pl = Main.getInstance();
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(sender.hasPermission("purgatory.ban") || sender.isOp()) {
			if(args.length != 0) {
				if(args != null) {
					// A name with no reason, such as "/ban Steve", falls to the usage message in
					// the else branch below.
					if(args.length > 1) {
						// Null when no online player matches the name, which leads to the offline
						// message.
						Player target = this.pl.getServer().getPlayer(args[0]);
						if(target != null) {
							// Blanking the name drops it from the reason, but the loop still
							// appends its trailing space: "/ban Steve grief spawn" gives " grief
							// spawn ".
							args[0] = "";
                            StringBuilder stringBuilder = new StringBuilder();
                            for(String arg : args) {
                                stringBuilder.append(arg);
                                stringBuilder.append(" ");
                            }
                            String reason = stringBuilder.toString();
							String uuid = target.getUniqueId().toString();
							// The counters are keyed by the UUID string, so a re-ban overwrites
							// any earlier values with 0.
							this.pl.task1.put(uuid, 0);
							this.pl.task2.put(uuid, 0);
							this.pl.task3.put(uuid, 0);
							this.pl.cm.Bans.set("BanList." + uuid + ".Player", target.getName());
							this.pl.cm.Bans.set("BanList." + uuid + ".Reason", reason);
							// A failed save is only printed; the kick below still runs and the
							// entry stays in memory.
							try {
								this.pl.cm.Bans.save(this.pl.cm.Bansfile);
							} catch (IOException e) {
								e.printStackTrace();
							}
                            // The reason is substituted before '&' codes are translated, so colour
                            // codes typed in the reason are rendered too.
                            target.kickPlayer(ChatColor.translateAlternateColorCodes('&', this.pl.cm.message.getString("Ban.Format").replace("%reason%", reason)));
                        }
						else {
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.pl.cm.message.getString("PlayerOffline")));
							// args[0] still holds the typed name here, because it is blanked only
							// when the player is found.
							this.pl.getServer().getConsoleSender().sendMessage(this.prefix + ChatColor.RED + sender.getName() + " tried to ban " + ChatColor.BOLD + args[0] + ChatColor.RESET + ChatColor.RED + " but is offline!");
						}
					}
					else {
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.pl.cm.message.getString("Invalid.Command.Ban")));
						this.pl.getServer().getConsoleSender().sendMessage(this.prefix + ChatColor.RED + sender.getName() + " fail to use command /ban!");
					}
				}
			}
			else {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.pl.cm.message.getString("Invalid.Command.Ban")));
				this.pl.getServer().getConsoleSender().sendMessage(this.prefix + ChatColor.RED + sender.getName() + " fail to use command /ban!");
			}
		}
		else {
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.pl.cm.message.getString("NotPermission")));
			this.pl.getServer().getConsoleSender().sendMessage(this.prefix + ChatColor.RED + sender.getName() + " try to use /ban without permission!");
		}
		// Returning true on every path means Bukkit never shows the command's usage text.
		return true;
	}
}
