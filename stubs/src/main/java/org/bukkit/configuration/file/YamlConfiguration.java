// Stand-in for the Bukkit API's YamlConfiguration.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.configuration.InvalidConfigurationException;

public class YamlConfiguration extends FileConfiguration {
    /** Reads the file; a missing or broken file gives an empty configuration, as Bukkit does. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (FileNotFoundException | java.nio.file.NoSuchFileException ignored) {
            // a new file starts empty
        } catch (IOException | InvalidConfigurationException e) {
            if (Bukkit.getServer() != null) {
                Bukkit.getConsoleSender().sendMessage("Cannot load " + file + ": " + e);
            }
        }
        return config;
    }
}
