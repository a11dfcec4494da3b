/*
 * On each player join, reloads ban data and, unless BungeeCord mode is on, gives banned players a
 * task scoreboard and can move them to the purgatory world's spawn, while other players can be
 * moved to the default world's spawn; ban data is saved afterward either way.
 */
package ro.telvodex.Spigot.Events;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

import ro.telvodex.Purgatoryb.Main;
import ro.telvodex.Purgatoryb.Utilis.ScoreBoard;

public class Join implements Listener {
    private Main pl;
    /**
     * Reads the plugin instance once here, so Main.getInstance must already be set when this
     * listener is built.
     */
    public Join() {
        pl = Main.getInstance();
        this.score = new ScoreBoard();
    }

    private ScoreBoard score;
    @EventHandler(ignoreCancelled = true,priority = EventPriority.HIGHEST)
    public void BanOnJoin(PlayerJoinEvent e) {
        // Reloads bans before the isBan check below so it sees the stored ban state.
        pl.getConfigManager().loadBans();
        Player player = e.getPlayer();
        if (!pl.getConfig().getBoolean("BungeeCord")) {


            if (pl.getBanFactory().isBan(player)) {
                score.createScoreBoard(player, pl.getTasksFactory().Tasks());
                // Teleports only when the player is outside the purgatory world, comparing world
                // names without regard to case.
                if (pl.getConfig().getBoolean("Force-Spawn-Purgatory-World") && !e.getPlayer().getWorld().getName().equalsIgnoreCase(pl.getConfig().getString("Worlds.Purgatory"))) {
                    e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', pl.getConfigManager().getMessage().getString("Join.TeleportedToBannedWorld")));
                    e.getPlayer().teleport(this.pl.getServer().getWorld(pl.getConfig().getString("Worlds.Purgatory")).getSpawnLocation());
                }
            } else if (pl.getConfig().getBoolean("Force-Spawn-Default-World")) {
                Location locb = this.pl.getServer().getWorld(pl.getConfig().getString("Worlds.Default")).getSpawnLocation();
                if(!e.getPlayer().getWorld().getName().equalsIgnoreCase(pl.getConfig().getString("Worlds.Default")))
                    e.getPlayer().teleport(locb);
            }

        }
        // Runs even in BungeeCord mode, so ban data is written back after every join.
        pl.getConfigManager().saveBans();
    }

}
