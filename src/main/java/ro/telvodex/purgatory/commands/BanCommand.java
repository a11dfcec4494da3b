/*
 * Handles the ban command for an online player looked up by name. It records a ban entry with the
 * player's name and reason keyed by UUID, drops their warnings, and disconnects them with the
 * formatted ban message. With only a name, the reason is the default message naming the sender.
 * With more words, those words become the reason and the player's reconnect server is set to the
 * purgatory server.
 */
package ro.telvodex.purgatory.commands;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

import ro.telvodex.purgatory.Main;

public class BanCommand extends Command {
    private Main pl = Main.getInstance();


    public BanCommand() {
        super("ban", "purgatory.ban");
    }

    public void execute(CommandSender sender, String[] args) {
        // Reloads first so the already-banned check sees entries written by other commands or by
        // the unban handler.
        pl.getConfigManager().loadConfigs();
        if (args.length == 0) {
            sender.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', pl.getConfigManager().getMessage().getString("InvalidArguments"))));
            return;
        }
        String ReasonDefault;
        String player = args[0];
        if (args.length == 1) {
            // getPlayer returns null for an offline name, and the online player collection holds
            // no null, so an offline name falls to the PlayerOffline branch.
            if (pl.getProxy().getPlayers().contains(pl.getProxy().getPlayer(player))) {
                ProxiedPlayer playerOnline = pl.getProxy().getPlayer(player);
                if (!pl.getConfigManager().getBanlist().contains("BanList." + playerOnline.getUniqueId().toString())) {
                    ReasonDefault = pl.getConfigManager().getMessage().getString("Ban.DefaultReason").replaceAll("%admin%", sender.getName());
                    pl.getConfigManager().getBanlist().set("BanList." + playerOnline.getUniqueId().toString() + ".Name", player);
                    pl.getConfigManager().getBanlist().set("BanList." + playerOnline.getUniqueId().toString() + ".Value", ReasonDefault);
                    // Setting the warnings path to null removes the whole WarnsList entry, so
                    // InfoCommand then reports the ban instead of warnings.
                    pl.getConfigManager().getBanlist().set("WarnsList." + playerOnline.getUniqueId().toString(), null);
                    pl.getConfigManager().SaveConfigs();
                    playerOnline.disconnect(new TextComponent(ChatColor.translateAlternateColorCodes('&', pl.getConfigManager().getMessage().getString("Ban.Format").replaceAll("%reason%", ReasonDefault))));

                } else {
                    sender.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', pl.getConfigManager().getMessage().getString("Ban.IsBanned").replaceAll("%player%", player))));
                }
            } else {
                sender.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', pl.getConfigManager().getMessage().getString("PlayerOffline").replaceAll("%player%", player))));

            }
        }
        if (args.length >= 2) {
            if (pl.getProxy().getPlayers().contains(pl.getProxy().getPlayer(args[0]))) {
                ProxiedPlayer playerOnline = pl.getProxy().getPlayer(player);
                // Blanking the name keeps it out of the reason. For /ban Steve griefing spawn the
                // joined reason is " griefing spawn ", with the leading space from the empty first
                // element and the trailing one from the last append.
                args[0] = "";
                StringBuilder ReasonBuilder = new StringBuilder();
                for (String arg : args) {
                    ReasonBuilder.append(arg).append(" ");
                }
                String reason = ReasonBuilder.toString();
                if (!pl.getConfigManager().getBanlist().contains("BanList." + playerOnline.getUniqueId())) {
                    pl.getConfigManager().getBanlist().set("BanList." + playerOnline.getUniqueId().toString() + ".Name", player);
                    pl.getConfigManager().getBanlist().set("BanList." + playerOnline.getUniqueId().toString() + ".Value", reason);
                    pl.getConfigManager().getBanlist().set("WarnsList." + playerOnline.getUniqueId().toString(), null);
                    pl.getConfigManager().SaveConfigs();
                    // Set before disconnecting so the player's next login goes to the configured
                    // purgatory server.
                    playerOnline.setReconnectServer(pl.getProxy().getServerInfo(pl.getConfigManager().getConfig().getString("Purgatory-Server")));
                    playerOnline.disconnect(new TextComponent(ChatColor.translateAlternateColorCodes('&', pl.getConfigManager().getMessage().getString("Ban.Format").replace("%reason%", reason))));
                } else {
                    sender.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', pl.getConfigManager().getMessage().getString("Ban.IsBanned").replaceAll("%player%", player))));
                }
            } else {
                sender.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', pl.getConfigManager().getMessage().getString("PlayerOffline").replaceAll("%player%", player))));

            }
        }
    }
}
