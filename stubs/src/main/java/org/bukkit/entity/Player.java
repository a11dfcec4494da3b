// Stand-in for the Bukkit API's Player; standin.MinecraftServer implements it.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scoreboard.Scoreboard;

/**
 * Extends only CommandSender here, while Bukkit's Player also extends HumanEntity and
 * OfflinePlayer.
 */
public interface Player extends CommandSender {
    UUID getUniqueId();

    String getDisplayName();

    World getWorld();

    Location getLocation();

    boolean teleport(Location location);

    void kickPlayer(String message);

    void playSound(Location location, Sound sound, float volume, float pitch);

    Scoreboard getScoreboard();

    void setScoreboard(Scoreboard scoreboard);

    PlayerInventory getInventory();
}
