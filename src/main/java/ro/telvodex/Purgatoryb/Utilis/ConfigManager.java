/*
 * Owns the plugin's YAML files: the bans data file, message.yml and defaults for the main config.
 * The setup methods create the folders and files and assign the File fields. The load methods read
 * those files into the FileConfiguration fields, so each setup method must run before its matching
 * load or save method. Defaults are only written where a key is missing, which keeps values
 * already edited on disk.
 */
package ro.telvodex.Purgatoryb.Utilis;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

import ro.telvodex.Purgatoryb.Main;

public class ConfigManager {
	
	/**
	 * Public and changed directly by other classes; for example, Purge clears entries here and
	 * then calls saveBans to write them out.
	 */
	public FileConfiguration Bans;
	public File Bansfile;
	public FileConfiguration message;
	public File messagefile;
	public FileConfiguration taskConfig;
	public File taskConfigfile;
	
	Main pl = Main.getPlugin(Main.class);
	
	
	
	/**
	 * Uses '&' colour codes, which are translated just before a line is sent to the console.
	 */
	String prefix = "&7[&aPurgatory&7]&r";
	
	
	
	public FileConfiguration getBans() {
		return Bans;
	}
	public FileConfiguration getMessage() {
		return message;
	}
	
	/**
	 * A player is banned while the bans file holds a BanList entry for the UUID.
	 */
	public boolean isBan(Player player)
	{
		return Bans.contains("BanList." + player.getUniqueId().toString());
	}
	
	/**
	 * Replaces the in-memory bans with the file contents, which drops any unsaved changes;
	 * Bansfile must already be set by setupBans.
	 */
	public void loadBans()
	{
		Bans = YamlConfiguration.loadConfiguration(Bansfile);
	}
	
	
	/**
	 * Missing keys get defaults and existing ones are left alone, so a value edited to 20 in
	 * "MaxWarnings" stays 20; the main config is then saved once at the end.
	 */
	public void ConfigCustom() {
		this.setConfigInt("MaxWarnings", 5);
		this.setConfigString("Task1.Block", "Stone");
		this.setConfigString("Task2.Block", "iron_ore");
		this.setConfigInt("Task1.Count", 10000);
		this.setConfigInt("Task2.Count", 1500);
		this.setConfigInt("Task3.Level-Count", 150);
		this.setConfigString("Worlds.Purgatory", "hell");
		this.setConfigString("Worlds.Default", "world");
		this.setConfigBool("UpdateChecker", true);
		this.setConfigString("World.First-Layer-Material", "iron_ore");
		this.setConfigString("World.Second-Layer-Material", "dirt");
		this.pl.saveConfig(); }
	
	
	
	public void loadMessage() 
	{
		message = YamlConfiguration.loadConfiguration(messagefile);
		// When BungeeCord is true, this block is skipped and only the scoreboard titles,
		// TaskCompleted and NotPermission get defaults.
		if(!pl.getConfig().getBoolean("BungeeCord"))
		{
		set(message, "Ban.Format", "&4[BANNED] %reason%");
		set(message, "TaskCompleted", "&7[&4Purgatory&f]&aYou have been unbanned!");
		set(message, "PlayerOffline", "&4This player is offline!");
		set(message, "info.Warnings", "&4Warnings: ");
		set(message, "info.last-warning-reason", "&4Last Warm Reason: ");
		set(message, "Purge.NotBanned", "&4%player% itsn`t banned.");
		set(message, "Invalid.Command.Ban", "&4Try /ban <player> <reason>");
		set(message, "Warn.Send", "&4You warned(%warn%) %player% with reason : %reason%");
		set(message, "Warn.Recive", "&4%player% warned(%warn%) you because : %reason%");
		set(message, "Warn.IsBanned", "&4%player% is banned!");
		set(message, "Warn.yourself", "&4You can`t warn youself!");
		set(message, "Invalid.Command.Warn", "&4Try /warning <player> <reason>");
		set(message, "Info.FormatBanned", "&4Banned for: &f%lastreason%");
		set(message, "Info.FormatNotBanned.FirstLine", "&c%player% info");
		set(message, "Info.FormatNotBanned.SecondLine", "&cWarnings number: %warns%");
		set(message, "Info.FormatNotBanned.ThirdLine", "&cLast reason: %reason%");
		set(message, "Invalid.Command.Info", "&4Try /info <player>");
		set(message, "Join.TeleportedToBannedWorld", "&aYou have been teleported to Purgatory!");
		set(message, "Invalid.Command.Purge", "&4Try /purge <player>");
	}
		set(message, "ScoreBoard.Title", "&4&lPURGATORY");
		set(message, "ScoreBoard.Task1.Title", "&aStone");
		set(message, "TaskCompleted", "&7[&4Purgatory&f]&aYou have been unbanned!");
		set(message, "ScoreBoard.Task2.Title", "&aIron Ore");
		set(message, "ScoreBoard.Task3.Title", "&aLevel");
		set(message, "NotPermission", "&4You don`t have permission for that!");
		// Writing the file back puts the newly filled defaults into message.yml so they can be
		// edited there.
		try
		{
			message.save(messagefile);
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public void saveBans()
	{
		// Only load from disk when nothing is in memory yet, so pending changes are kept
		if (Bans == null)
		{
			Bans = YamlConfiguration.loadConfiguration(Bansfile);
		}
		try
		{
			Bans.save(Bansfile);
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public void saveMessage()
	{
		// Only load from disk when nothing is in memory yet, so pending changes are kept
		if (message == null)
		{
			message = YamlConfiguration.loadConfiguration(messagefile);
		}
		try
		{
			message.save(messagefile);
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets a value only when the path is absent; for example, an existing custom "Ban.Format" in
	 * the file wins over the default passed in.
	 */
	public void set(Configuration configuration, String path, String value) 
	{

		if (!configuration.contains(path)) 
		{
			configuration.set(path, value);
		}
	}
	
	public void setBool(Configuration configuration, String path, Boolean value) 
	{

		if (!configuration.contains(path))
		{
			configuration.set(path, value);
		}
	}
	
	public void setInt(Configuration configuration, String path, Integer value)
	{

		if (!configuration.contains(path)) 
		{
			configuration.set(path, value);
		}
	}
	
	/**
	 * Creates the plugin folder, its BaseDataYML subfolder and Data.yml, and assigns Bansfile,
	 * which loadBans and saveBans read. An exception while creating the file is caught with no
	 * output.
	 */
	public void setupBans() 
	{
		if (!pl.getDataFolder().exists()) 
		{
			pl.getDataFolder().mkdir();
		}
		File BaseDataFolder = new File(pl.getDataFolder(), "/BaseDataYML/");
		Bansfile = new File(BaseDataFolder, "/Data.yml");
		if(!BaseDataFolder.exists())
		{
			BaseDataFolder.mkdirs();
		}
		if (!Bansfile.exists()) 
		{
			try 
			{
				Bansfile.createNewFile();
				Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&a The blocks1.yml has been created"));
		         
				
			
		}
		catch (Exception e) {
		   
			
		       }
		   }
		  }
		
	/**
	 * Assigns messagefile and creates message.yml if needed; if creation fails, it prints the
	 * stack trace and a red console line.
	 */
	public void setupMessage() 
	{
		
		if (!pl.getDataFolder().exists()) 
		{
			pl.getDataFolder().mkdir();
		}
		messagefile = new File(pl.getDataFolder(), "/message.yml");
		if (!messagefile.exists()) 
		{
			try 
			{
				messagefile.createNewFile();
				Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&a The message.yml has been created"));
		         
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&4 The message.yml can't be created!"));
		         
			}
		   }
		  }
		
	/**
	 * Changes only the in-memory main config; ConfigCustom saves it after all its defaults are
	 * set.
	 */
	public void setConfigString(String Path, String Value) {
		if (!pl.getConfig().contains(Path)) { pl.getConfig().set(Path, Value); }
	}
	
	public void setConfigInt(String Path, Integer Value) {
		if (!pl.getConfig().contains(Path)) { pl.getConfig().set(Path, Value); }
	}
	
	public void setConfigBool(String Path, Boolean Value) {
		if (!pl.getConfig().contains(Path)) { pl.getConfig().set(Path, Value); }
}
	
	
}
