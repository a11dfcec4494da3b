/*
 * Carries unban notices over the "purgatory:unbans" plugin-message channel using Guava byte-array
 * streams. An incoming payload starts with a subchannel string, and a matching one is followed by
 * a text line that is shown to the player it arrived through. An outgoing payload writes that
 * subchannel, a string and an int, and the server sends it.
 */
package ro.telvodex.Purgatoryb.Utilis;

import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.messaging.PluginMessageListener;

import ro.telvodex.Purgatoryb.Main;

public class BungeeListenerUnbans implements Listener, PluginMessageListener
{
	Main pl = Main.getInstance();
	
	
	
	@Override
	public void onPluginMessageReceived(String channel, Player player, byte[] message) {
		ByteArrayDataInput in = ByteStreams.newDataInput(message);
		String subchannel = in.readUTF();
		if (subchannel.contentEquals("purgatory:unbans"))
		{
			String text = in.readUTF();
			player.sendMessage(text);
		}
	}
	
	
	public void sendCustomData(Player player, String data1, Integer data2)
	{
		// Plugin messages travel over a player's connection, so the method returns without sending
		// anything when nobody is online.
		if(this.pl.getServer().getOnlinePlayers() == null || this.pl.getServer().getOnlinePlayers().isEmpty())	
	return;
		ByteArrayDataOutput out = ByteStreams.newDataOutput();
		out.writeUTF("purgatory:unbans");
		out.writeUTF(data1);
		out.writeInt(data2);
		this.pl.getServer().sendPluginMessage(this.pl, "purgatory:unbans", out.toByteArray());
	}
		
	
}
