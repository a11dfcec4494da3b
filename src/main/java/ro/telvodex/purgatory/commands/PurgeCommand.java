/*
 * Lifts the ban of the online player given as the only argument. It removes their ban entry, tells
 * their current backend server on the purge channel, sets their next login to the hub, and
 * disconnects them with the unbanned message. Any other argument count does nothing.
 */
package ro.telvodex.purgatory.commands;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

import ro.telvodex.purgatory.Main;

public class PurgeCommand extends Command {

    private Main pl = Main.getInstance();


    public PurgeCommand() {
        super("purge", "purgatory.purge");
    }

    public void execute(CommandSender sender, String[] args) {
        if (args.length == 1) {
            if (pl.getProxy().getPlayers().contains(pl.getProxy().getPlayer(args[0]))) {
                ProxiedPlayer player = pl.getProxy().getPlayer(args[0]);
                pl.getConfigManager().loadConfigs();
                pl.getConfigManager().getBanlist().set("BanList." + player.getUniqueId().toString(), null);
                pl.getConfigManager().SaveConfigs();
                // Must run before disconnect, since the message travels through the player's
                // current server connection.
                sendCustomData(player, player.getUniqueId().toString(), "something");
                player.setReconnectServer(pl.getProxy().getServerInfo(pl.getConfigManager().getConfig().getString("Hub")));
                player.disconnect(new TextComponent(ChatColor.translateAlternateColorCodes('&', pl.getConfigManager().getMessage().getString("UnBanned.Message"))));
            } else {
                sender.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', pl.getConfigManager().getMessage().getString("PlayerOffline"))));
            }
        }
    }

    /**
     * Writes three UTF strings: the channel name as subchannel, then data1, then data2. It returns
     * early when no player is online, since plugin messages need a connected player to carry them.
     */
    private void sendCustomData(ProxiedPlayer player, String data1, String data2) {
        if (pl.getProxy().getPlayers() == null || pl.getProxy().getPlayers().isEmpty()) {
            return;
        }
        ByteArrayDataOutput out = ByteStreams.newDataOutput();
        out.writeUTF("purgatory:purge");
        out.writeUTF(data1);
        out.writeUTF(data2);
        player.getServer().sendData("purgatory:purge", out.toByteArray());

    }
}
