package ro.telvodex.Purgatoryb.Commands;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

import ro.telvodex.Purgatoryb.Main;

/**
 * /purgreload: reads config.yml again, then the bans and messages through a new ConfigManager.
 * Main sets this executor before setInstance, so the instance is read when the command runs.
 */
public class Reload implements CommandExecutor {
	String prefix = "&7[&aPurgatory&7]&r";
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		Main pl = Main.getInstance();
		if(sender.hasPermission("purgatory.reload")) {
			pl.reloadConfig();
			pl.loadConfigManager();
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.prefix + " &aConfig, bans and messages reloaded."));
		}
		else {
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', pl.cm.message.getString("NotPermission")));
			pl.getServer().getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', this.prefix) + ChatColor.RED + sender.getName() + " try to use /purgreload without permission!");
		}
		return true;
	}
}
