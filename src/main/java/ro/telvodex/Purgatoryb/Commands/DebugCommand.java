/*
 * Sends the three task maps in Main to the sender as their toString forms, which are UUID=value
 * pairs, under numbered labels; no permission is checked in this code.
 */
package ro.telvodex.Purgatoryb.Commands;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

import ro.telvodex.Purgatoryb.Main;

public class DebugCommand implements CommandExecutor{
	Main pl = Main.getInstance();
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		sender.sendMessage("test 1:");
		sender.sendMessage(this.pl.task1.toString());
		sender.sendMessage("test 2:");
		sender.sendMessage(this.pl.task2.toString());
		sender.sendMessage("test 3:");
		sender.sendMessage(this.pl.task3.toString());
		sender.sendMessage("test 4:");
		// The last label is followed by an empty line and no data.
		sender.sendMessage("");
		return true;
	}
}
