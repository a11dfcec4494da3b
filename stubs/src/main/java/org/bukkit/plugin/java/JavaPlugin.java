// Stand-in for the Bukkit API's JavaPlugin: the base of a plug-in's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private final PluginClassLoader loader;
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final File configFile;
    private FileConfiguration newConfig;
    private boolean enabled;

    /** Only a PluginClassLoader may create a plug-in, so that the plug-in knows its server and files. */
    public JavaPlugin() {
        if (!(getClass().getClassLoader() instanceof PluginClassLoader)) {
            throw new IllegalStateException("JavaPlugin requires " + PluginClassLoader.class.getName());
        }
        loader = (PluginClassLoader) getClass().getClassLoader();
        loader.plugin = this;
        configFile = new File(loader.dataFolder, "config.yml");
        for (Map.Entry<String, Map<String, Object>> command : loader.description.getCommands().entrySet()) {
            Object usage = command.getValue() == null ? null : command.getValue().get("usage");
            commands.put(command.getKey(), new PluginCommand(command.getKey(), usage == null ? null : usage.toString(), this));
        }
    }

    public static <T extends JavaPlugin> T getPlugin(Class<T> clazz) {
        // A class from another loader throws ClassCastException here rather than Bukkit's
        // IllegalArgumentException, and before the plug-in is created this returns null where
        // Bukkit throws IllegalStateException.
        return clazz.cast(((PluginClassLoader) clazz.getClassLoader()).plugin);
    }

    @Override
    public final String getName() {
        return loader.description.getName();
    }

    @Override
    public final PluginDescriptionFile getDescription() {
        return loader.description;
    }

    @Override
    public final File getDataFolder() {
        return loader.dataFolder;
    }

    @Override
    public final Server getServer() {
        return loader.server;
    }

    @Override
    public Logger getLogger() {
        // A plain named logger that, unlike Bukkit's PluginLogger, adds no plug-in name prefix to
        // messages.
        return Logger.getLogger(getName());
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    /** Called by the server: enabling runs onEnable, disabling onDisable. */
    public final void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }

    @Override
    public ChunkGenerator getDefaultWorldGenerator(String worldName, String id) {
        return null;
    }

    /** The command of that name in plugin.yml, or null. */
    public PluginCommand getCommand(String name) {
        // Only the exact name as written in plugin.yml matches here; Bukkit lowercases the name
        // and also finds aliases.
        return commands.get(name);
    }

    public FileConfiguration getConfig() {
        if (newConfig == null) {
            reloadConfig();
        }
        return newConfig;
    }

    /** Reads config.yml from the data folder, with the config.yml in the jar as its defaults. */
    public void reloadConfig() {
        newConfig = YamlConfiguration.loadConfiguration(configFile);
        URL defaults = loader.findResource("config.yml");
        if (defaults != null) {
            YamlConfiguration defConfig = new YamlConfiguration();
            try (InputStream in = defaults.openStream()) {
                defConfig.loadFromString(new String(readAll(in), StandardCharsets.UTF_8));
            } catch (IOException | InvalidConfigurationException e) {
                getLogger().log(Level.SEVERE, "Cannot read the default config.yml", e);
            }
            newConfig.setDefaults(defConfig);
        }
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException e) {
            getLogger().log(Level.SEVERE, "Could not save config to " + configFile, e);
        }
    }

    /** Writes the config.yml of the jar to the data folder unless a config.yml is there. */
    public void saveDefaultConfig() {
        URL defaults = loader.findResource("config.yml");
        // Without a config.yml in the jar this does nothing, where Bukkit's saveResource throws
        // IllegalArgumentException.
        if (!configFile.exists() && defaults != null) {
            try (InputStream in = defaults.openStream()) {
                configFile.getParentFile().mkdirs();
                Files.write(configFile.toPath(), readAll(in));
            } catch (IOException e) {
                getLogger().log(Level.SEVERE, "Could not save config.yml to " + configFile, e);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
