// Stand-in for the Bukkit API's CommandSender: whoever runs a command.
package org.bukkit.command;

public interface CommandSender {
    String getName();

    void sendMessage(String message);

    boolean isOp();

    boolean hasPermission(String name);
}
