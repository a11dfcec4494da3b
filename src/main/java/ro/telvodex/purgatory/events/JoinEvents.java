/*
 * On every server connection, reloads the configs and sends players who have a BanList entry,
 * written by WarningCommand, to the server named in "Purgatory-Server" instead of their chosen
 * target.
 */
package ro.telvodex.purgatory.events;

import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

import ro.telvodex.purgatory.Main;

public class JoinEvents implements Listener {

	private Main pl = Main.getInstance();
	
	@EventHandler
	public void onServerConnect(ServerConnectEvent e) {
		pl.getConfigManager().loadConfigs();
		if(pl.getConfigManager().getBanlist().contains("BanList."+e.getPlayer().getUniqueId().toString())){
			 e.setTarget(pl.getProxy().getServerInfo(pl.getConfigManager().getConfig().getString("Purgatory-Server")));
		}
	}
}
