// Stand-in for the Bukkit API's World interface; standin.MinecraftServer implements it.
package org.bukkit;

public interface World {
    String getName();

    Location getSpawnLocation();
}
