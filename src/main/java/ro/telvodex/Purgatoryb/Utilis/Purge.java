/*
 * Handles "purgatory:purge" plugin messages. The payload names a key: any bans data stored under
 * that key is cleared and saved, the same key is removed from the three task-progress maps, and
 * the player the message came through is kicked with the TaskCompleted message.
 */
package ro.telvodex.Purgatoryb.Utilis;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;

import ro.telvodex.Purgatoryb.Main;

public class Purge implements PluginMessageListener
{
	Main pl = Main.getInstance();

	
	@Override
	public void onPluginMessageReceived(String channel, Player player, byte[] message)
	{
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(message));
		try
		{
			String subchannel = in.readUTF();
			if(subchannel.equals("purgatory:purge"))
			{
				String input = in.readUTF();
				// The input is used directly as a bans path, and setting it to null removes that
				// section before saveBans writes the file.
				if(pl.cm.Bans.contains(input))
				{
				pl.cm.Bans.set(input, null);
				pl.cm.Bans.set(input, null);
				pl.cm.Bans.set(input, null);
				pl.cm.Bans.set(input, null); 
				pl.cm.saveBans();
				}
				// Task progress is cleared even when no ban entry existed under the key.
				pl.task1.remove(input);
				pl.task2.remove(input);
				pl.task3.remove(input);
				player.kickPlayer(ChatColor.translateAlternateColorCodes('&', pl.cm.message.getString("TaskCompleted")));
				
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	

	
	
}
