// Stand-in for the Bukkit API's PluginCommand: a command of plugin.yml and the executor set for it.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;

    public PluginCommand(String name, String usage, Plugin owner) {
        super(name, usage);
        this.owner = owner;
    }

    public Plugin getPlugin() {
        return owner;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }
}
