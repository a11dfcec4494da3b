// Stand-in for the Bukkit API's PluginClassLoader: loads one plug-in jar and hands what the server
// knows of it to the JavaPlugin it creates.
package org.bukkit.plugin.java;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;

public final class PluginClassLoader extends URLClassLoader {
    final Server server;
    final PluginDescriptionFile description;
    final File dataFolder;
    JavaPlugin plugin;

    public PluginClassLoader(Server server, File jar, PluginDescriptionFile description, File dataFolder, ClassLoader parent) throws MalformedURLException {
        super(new URL[] {jar.toURI().toURL()}, parent);
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
    }

    /** Creates the plug-in's main class. */
    public JavaPlugin createPlugin() throws ReflectiveOperationException {
        return Class.forName(description.getMain(), true, this).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
    }
}
