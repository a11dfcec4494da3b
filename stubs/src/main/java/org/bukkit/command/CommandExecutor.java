// Stand-in for the Bukkit API's CommandExecutor; false asks the server to show the usage.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
