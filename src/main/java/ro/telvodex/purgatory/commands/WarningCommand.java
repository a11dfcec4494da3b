/*
 * Handles the "warning" proxy command, which records a warning against an online player and bans
 * them once their count reaches the configured maximum. Each run reloads the config files, looks
 * the player up by name, and keeps a per-UUID counter plus one reason per warning under
 * "WarnsList" in the banlist file, saving after every change. When the next warning would reach
 * "Max-Warnings", the warnings are dropped, a "BanList" entry is written and the player is
 * disconnected; JoinEvents then reads that entry. One argument uses the configured default reason,
 * while more arguments become a typed reason.
 */
package ro.telvodex.purgatory.commands;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

import ro.telvodex.purgatory.Main;

public class WarningCommand extends Command {

	/**
	 * Taken when the command object is built, so Main's instance must already be set by then.
	 */
	private Main pl = Main.getInstance();
	
	public WarningCommand() {
		// The proxy runs execute only for senders holding the "purgatory.warning" permission.
		super("warning", "purgatory.warning");
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void execute(CommandSender sender, String[] args) {
		// Reloading first means edits made to the files on disk apply to this run.
		pl.getConfigManager().loadConfigs();
		Integer maxWarning = pl.getConfigManager().getConfig().getInt("Max-Warnings");
		if(args.length == 1) {
			String reason = pl.getConfigManager().getMessage().getString("Warning.DefaultReason");
			// An offline name makes getPlayer return null, which the online list never contains,
			// so the else branch reports the player offline.
			if(pl.getProxy().getPlayers().contains(pl.getProxy().getPlayer(args[0]))) {
				ProxiedPlayer player = pl.getProxy().getPlayer(args[0]);
				if(pl.getConfigManager().getBanlist().contains("WarnsList."+player.getUniqueId().toString())) {
					int actualWarning = pl.getConfigManager().getBanlist().getInt("WarnsList."+player.getUniqueId().toString()+".Value");
					int newWarning = actualWarning + 1;
					String path = "WarnsList."+player.getUniqueId().toString()+".";
					// With Max-Warnings 3, a stored Value of 1 gives 2 and is saved, while a
					// stored Value of 2 gives 3 and triggers the ban branch.
					if(newWarning < maxWarning) {
							pl.getConfigManager().getBanlist().set(path+"Value", newWarning);
							// Each reason gets its own key, such as "Reason 2", so earlier reasons
							// stay in the file.
							pl.getConfigManager().getBanlist().set(path+"Reason "+newWarning, reason);
							pl.getConfigManager().SaveConfigs();
							sender.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', pl.getConfigManager().getMessage().getString("Warning.send").replace("%reason%", reason)).replaceAll("%warnings%", ""+newWarning).replaceAll("%player%", player.getName())));
							
							player.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', pl.getConfigManager().getMessage().getString("Warning.recive").replace("%reason%", reason)).replaceAll("%warnings%", ""+newWarning).replaceAll("%player%", player.getName())));
						
					}else if(newWarning >= maxWarning) {
						// The presence of this BanList entry is what JoinEvents checks to redirect
						// the player.
						pl.getConfigManager().getBanlist().set("BanList."+player.getUniqueId().toString()+".Name", player.getName());
						pl.getConfigManager().getBanlist().set("BanList."+player.getUniqueId().toString()+".Value", reason);
						// Setting the section to null deletes the warnings, so the count starts
						// again from 1 if the ban entry is later removed.
						pl.getConfigManager().getBanlist().set("WarnsList."+player.getUniqueId().toString(), null);
						pl.getConfigManager().SaveConfigs();
						player.disconnect(new TextComponent(ChatColor.translateAlternateColorCodes('&', pl.getConfigManager().getMessage().getString("Ban.Format").replace("%reason%", reason))));
					}
				}else{
					// A player with no WarnsList section starts at 1, and this branch never
					// compares against Max-Warnings.
					int newWarning = 1;
					String path = "WarnsList."+player.getUniqueId().toString()+".";
						pl.getConfigManager().getBanlist().set(path+"Value", newWarning);
						pl.getConfigManager().getBanlist().set(path+"Reason "+newWarning, reason);
						pl.getConfigManager().SaveConfigs();
						sender.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', pl.getConfigManager().getMessage().getString("Warning.send").replace("%reason%", reason).replaceAll("%warnings%", ""+newWarning)).replaceAll("%player%", player.getName())));
						player.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', pl.getConfigManager().getMessage().getString("Warning.recive").replace("%reason%", reason)).replaceAll("%warnings%", ""+newWarning).replaceAll("%player%", player.getName())));
				}
			}else {
				String player = args[0];
				sender.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', pl.getConfigManager().getMessage().getString("PlayerOffline").replaceAll("%player%", player))));
			}
		}else if(args.length > 1) {
			ProxiedPlayer player = pl.getProxy().getPlayer(args[0]);
			if(player == null) {
				sender.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', pl.getConfigManager().getMessage().getString("PlayerOffline").replaceAll("%player%", args[0]))));
				return;
			}
			// Blanking the name keeps it out of the joined reason, so "Steve spamming chat" gives
			// the reason " spamming chat " with a leading and a trailing space.
			args[0] = "";
			StringBuilder sb = new StringBuilder();
			for(String arg : args) {
				sb.append(arg).append(" ");
			}
			String reason = sb.toString();
			if(pl.getConfigManager().getBanlist().contains("WarnsList."+player.getUniqueId().toString())) {
				int actualWarning = pl.getConfigManager().getBanlist().getInt("WarnsList."+player.getUniqueId().toString()+".Value");
				int newWarning = actualWarning + 1;
				String path = "WarnsList."+player.getUniqueId().toString()+".";
				if(newWarning < maxWarning) {
						pl.getConfigManager().getBanlist().set(path+"Value", newWarning);
						pl.getConfigManager().getBanlist().set(path+"Reason "+newWarning, reason);
						pl.getConfigManager().SaveConfigs();
						sender.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', pl.getConfigManager().getMessage().getString("Warning.send").replace("%reason%", reason)).replaceAll("%warnings%", ""+newWarning).replaceAll("%player%", player.getName())));
						
						player.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', pl.getConfigManager().getMessage().getString("Warning.recive").replace("%reason%", reason)).replaceAll("%warnings%", ""+newWarning).replaceAll("%player%", player.getName())));
					
				}else if(newWarning >= maxWarning) {
					pl.getConfigManager().getBanlist().set("BanList."+player.getUniqueId().toString()+".Name", player.getName());
					pl.getConfigManager().getBanlist().set("BanList."+player.getUniqueId().toString()+".Value", reason);
					pl.getConfigManager().getBanlist().set("WarnsList."+player.getUniqueId().toString(), null);
					pl.getConfigManager().SaveConfigs();
					player.disconnect(new TextComponent(ChatColor.translateAlternateColorCodes('&', pl.getConfigManager().getMessage().getString("Ban.Format").replace("%reason%", reason))));
				}
			}else{
				int newWarning = 1;
				String path = "WarnsList."+player.getUniqueId().toString()+".";
					pl.getConfigManager().getBanlist().set(path+"Value", newWarning);
					pl.getConfigManager().getBanlist().set(path+"Reason "+newWarning, reason);
					pl.getConfigManager().SaveConfigs();
					sender.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', pl.getConfigManager().getMessage().getString("Warning.send").replace("%reason%", reason).replaceAll("%warnings%", ""+newWarning)).replaceAll("%player%", player.getName())));
					player.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', pl.getConfigManager().getMessage().getString("Warning.recive").replace("%reason%", reason)).replaceAll("%warnings%", ""+newWarning).replaceAll("%player%", player.getName())));
			}
		}
	}

}
