// Stand-in for the Bukkit API's Plugin interface; JavaPlugin implements it.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.generator.ChunkGenerator;

public interface Plugin {
    String getName();

    PluginDescriptionFile getDescription();

    File getDataFolder();

    Server getServer();

    Logger getLogger();

    boolean isEnabled();

    void onEnable();

    void onDisable();

    /** The generator for a world that names this plug-in as its generator, or null. */
    ChunkGenerator getDefaultWorldGenerator(String worldName, String id);
}
