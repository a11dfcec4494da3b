/*
 * Steers players who are tracked in the shared task1 map. Tracked players respawn and first spawn
 * at the purgatory world's spawn, and everyone else at the default world's spawn. Every teleport
 * of a tracked player is cancelled.
 */
package ro.telvodex.Purgatoryb.Events;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.spigotmc.event.player.PlayerSpawnLocationEvent;

import ro.telvodex.Purgatoryb.Main;

public class NonBungeeEvents implements Listener
{
    Main pl = Main.getInstance();
    /**
     * Both spawn points are looked up once, when the listener is built. Both worlds must already
     * be loaded then, because the getWorld result is dereferenced directly.
     */
    Location locd = pl.getServer().getWorld(pl.getConfig().getString("Worlds.Default")).getSpawnLocation();
    Location loch = pl.getServer().getWorld(pl.getConfig().getString("Worlds.Purgatory")).getSpawnLocation();

    @EventHandler
    public void PlayerRespawnEventNonBungee(PlayerRespawnEvent e)
    {
        Player p = e.getPlayer();
        if(pl.task1.containsKey(p.getUniqueId().toString()))
        {
            e.setRespawnLocation(loch);
        }
        else
        {
            e.setRespawnLocation(locd);
        }
    }
    @EventHandler
    public void PlayerSpawnLocationEventNonBungee(PlayerSpawnLocationEvent e)
    {
        Player p = e.getPlayer();
        if(pl.task1.containsKey(p.getUniqueId().toString()))
        {
           e.setSpawnLocation(loch);
        }
        else
        {
           e.setSpawnLocation(locd);
        }
    }
    @EventHandler
    public void PlayerTeleportEventNonBungee(PlayerTeleportEvent e)
    {
        Player p = e.getPlayer();
        if(pl.task1.containsKey(p.getUniqueId().toString()))
        {
            // This covers every teleport cause, so a tracked player can't be moved out of
            // purgatory while their key stays in task1.
            e.setCancelled(true);
        }
    }
}
