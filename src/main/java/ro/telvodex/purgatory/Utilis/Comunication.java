/*
 * Listens for plugin messages on the proxy and handles an unban sent by a backend server. It
 * clears the player's ban entry and points their next login at the hub. Messages on the unbans and
 * request channels share one reader, which acts only when the first UTF string in the payload is
 * the unbans subchannel.
 */
package ro.telvodex.purgatory.Utilis;

import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteStreams;

import java.util.UUID;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

import ro.telvodex.purgatory.Main;

public class Comunication implements Listener {
    private Main pl = Main.getInstance();


    @EventHandler
    public void onPluginMessage(PluginMessageEvent ev) {
        // Only messages from a backend server are handled; those sent by a player's client are
        // ignored.
        if (!(ev.getSender() instanceof Server)) {
            return;
        }
        byte[] data = ev.getData();
        if (ev.getTag().equalsIgnoreCase("purgatory:unbans")) {
            ReciveFromBukkit("purgatory:unbans", data);
            pl.getLogger().info("1");
        } else if (ev.getTag().equalsIgnoreCase("purgatory:request")) {
            ReciveFromBukkit("purgatory:request", data);
            pl.getLogger().info("2");
        }
    }

    private void ReciveFromBukkit(String channel, byte[] message) {
        ByteArrayDataInput in = ByteStreams.newDataInput(message);
        // The payload holds a subchannel string followed by the UUID as text; a malformed UUID
        // makes UUID.fromString throw.
        String subchannel = in.readUTF();
        if (subchannel.equals("purgatory:unbans")) {
            String uuid = in.readUTF();
            ProxiedPlayer player = pl.getProxy().getPlayer(UUID.fromString(uuid));
            // A player who is no longer on the proxy has no reconnect server to set.
            if (player != null) {
                player.setReconnectServer(pl.getProxy().getServerInfo(pl.getConfigManager().getConfig().getString("Hub")));
            }
            // Reloads from disk before editing so the removal applies to the current files; the
            // save then writes all three files back.
            pl.getConfigManager().loadConfigs();
            pl.getConfigManager().getBanlist().set("BanList." + uuid, null);
            pl.getConfigManager().SaveConfigs();

        }
    }
}
