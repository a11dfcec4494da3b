// Stand-in for the Bukkit API's PluginManager; standin.MinecraftServer implements it.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
    Plugin getPlugin(String name);

    boolean isPluginEnabled(String name);

    void enablePlugin(Plugin plugin);

    /** Disables the plug-in and drops its listeners and channels. */
    void disablePlugin(Plugin plugin);

    void registerEvents(Listener listener, Plugin plugin);
}
