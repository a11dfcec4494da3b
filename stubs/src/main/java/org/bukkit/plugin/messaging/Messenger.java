// Stand-in for the Bukkit API's Messenger: the plug-in message channels of the server.
package org.bukkit.plugin.messaging;

import org.bukkit.plugin.Plugin;

public interface Messenger {
    /** A plug-in may send only on channels it registered for outgoing messages. */
    void registerOutgoingPluginChannel(Plugin plugin, String channel);

    void registerIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener);
}
