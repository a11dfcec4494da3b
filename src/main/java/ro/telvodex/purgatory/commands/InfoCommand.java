/*
 * Shows the sender the ban-list state of the online player named in the first argument. Warnings
 * take precedence: a warned player gets a count and last reason, otherwise a banned player gets
 * the ban and its reason, otherwise the nothing message is shown.
 */
package ro.telvodex.purgatory.commands;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

import ro.telvodex.purgatory.Main;

public class InfoCommand extends Command {
    private Main pl = Main.getInstance();

    public InfoCommand() {
        super("info", "purgatory.info");
    }

    public void execute(CommandSender sender, String[] args) {
        if (args.length == 0) {
            sender.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', pl.getConfigManager().getMessage().getString("InvalidArguments"))));
            return;
        }
        if (pl.getProxy().getPlayers().contains(pl.getProxy().getPlayer(args[0]))) {
            // Reloads only for an online target; the InvalidArguments and PlayerOffline branches
            // use messages from the last load.
            pl.getConfigManager().loadConfigs();
            ProxiedPlayer player = pl.getProxy().getPlayer(args[0]);
            boolean isWarned = pl.getConfigManager().getBanlist().contains("WarnsList." + player.getUniqueId().toString());
            // getInt gives 0 when the count is missing. The count also picks the reason key, so a
            // player with 3 warnings has the key "Reason 3" under WarnsList.<uuid> read.
            int warnings = pl.getConfigManager().getBanlist().getInt("WarnsList." + player.getUniqueId().toString() + ".Value");
            String warningreason = pl.getConfigManager().getBanlist().getString("WarnsList." + player.getUniqueId().toString() + ".Reason " + warnings);
            boolean isBanned = pl.getConfigManager().getBanlist().contains("BanList." + player.getUniqueId().toString());
            String banReason = pl.getConfigManager().getBanlist().getString("BanList." + player.getUniqueId().toString() + ".Value");
            if (isWarned) {
                sender.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', pl.getConfigManager().getMessage().getString("info.Warnings").replaceAll("%warnings%", warnings + ""))));
                sender.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', pl.getConfigManager().getMessage().getString("info.last-warning-reason").replace("%reason%", warningreason))));
            } else if (isBanned) {
                // The word Yes is appended here rather than taken from messages.yml.
                sender.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', pl.getConfigManager().getMessage().getString("info.isBanned") + "Yes")));
                sender.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', pl.getConfigManager().getMessage().getString("info.ReasonBanned").replace("%reason%", banReason))));
            } else if (!isBanned && !isWarned) {
                sender.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', pl.getConfigManager().getMessage().getString("info.nothing"))));
            }
        } else {
            sender.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', pl.getConfigManager().getMessage().getString("PlayerOffline"))));

        }
    }
}
