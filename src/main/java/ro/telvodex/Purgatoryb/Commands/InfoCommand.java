/*
 * Shows ban or warning information for an online player. Senders with purgatory.info first reload
 * the bans file from disk. For a player who is not banned, it sends three lines: player name,
 * warning count and last warning reason. For a banned player it sends one line with the ban
 * reason. A missing or offline target gives an error message and a console log.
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

public class InfoCommand implements CommandExecutor {
	Main pl = Main.getInstance();
	String prefix = ChatColor.GRAY + "[" + ChatColor.GREEN + "Purgatory" + ChatColor.GRAY + "]";
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Only the reload depends on this permission; the lookup below runs for any sender against
		// whatever is held in memory.
		if(sender.hasPermission("purgatory.info")) {
			try {
				this.pl.cm.Bans.load(this.pl.cm.Bansfile);
			}
			catch (IOException | InvalidConfigurationException e) {
				e.printStackTrace();
			}
		}
		// Needs the target name as the first argument.
		if(args.length > 0 && args[0] != null) {
			Player p = Bukkit.getPlayer(args[0]);
			if(p != null) {
				if(! this.pl.cm.Bans.contains("BanList." + p.getUniqueId().toString())) {
					// getInt returns 0 when the key is absent, so a player with no warnings shows
					// a count of 0.
					int Warn = this.pl.cm.Bans.getInt("WarnsList." + p.getUniqueId().toString() + ".Value");
					// The reason key holds a space and the count, e.g. Value 3 reads
					// "WarnsList.<uuid>.Reason 3"; with no matching key the line shows an empty
					// reason.
					String LastReason = this.pl.cm.Bans.contains("WarnsList." + p.getUniqueId().toString() + ".Reason " + Warn) ? this.pl.cm.Bans.getString("WarnsList." + p.getUniqueId().toString() + ".Reason " + Warn) : "";
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.pl.cm.message.getString("Info.FormatNotBanned.FirstLine").replaceAll("%player%", p.getDisplayName())));
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.pl.cm.message.getString("Info.FormatNotBanned.SecondLine").replaceAll("%warns%", "" + Warn)));
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.pl.cm.message.getString("Info.FormatNotBanned.ThirdLine").replace("%reason%", LastReason)));
				}
				else {
					String LastReason = this.pl.cm.Bans.getString("BanList." + p.getUniqueId().toString() + ".Reason");
					// Here '&' codes are translated before %lastreason% is replaced, so codes
					// inside the stored reason reach the player unconverted.
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.pl.cm.message.getString("Info.FormatBanned")).replace("%lastreason%", LastReason));
				}
			}
			else {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.pl.cm.message.getString("PlayerOffline")));
				Bukkit.getConsoleSender().sendMessage(this.prefix + sender.getName() + "fail to use the command /info !");
			}
		}
		else {
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.pl.cm.message.getString("Invalid.Command.Info")));
			Bukkit.getConsoleSender().sendMessage(this.prefix + sender.getName() + "fail to use the command /info !");
		}
		return true;
	}
}
