/*
 * Serves as the plugin's entry point. onEnable chooses one of two setups from the BungeeCord
 * config flag. In BungeeCord mode it registers plugin message channels and listeners. Otherwise it
 * enables Multiverse-Core, registers the purge, warning, info and ban commands, and checks that
 * the configured worlds exist, disabling itself if they do not. Other classes reach the shared
 * state, meaning the ConfigManager and the three per-player task maps, through the static
 * instance. Separately, a startup update check caches the latest version so operators can be told
 * of a newer one on join.
 */
package ro.telvodex.Purgatoryb;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

import ro.telvodex.Purgatoryb.Commands.BanCommand;
import ro.telvodex.Purgatoryb.Commands.DebugCommand;
import ro.telvodex.Purgatoryb.Commands.InfoCommand;
import ro.telvodex.Purgatoryb.Commands.PurgeCommand;
import ro.telvodex.Purgatoryb.Commands.Reload;
import ro.telvodex.Purgatoryb.Commands.WarnCommand;
import ro.telvodex.Purgatoryb.Events.Join;
import ro.telvodex.Purgatoryb.Events.NonBungeeEvents;
import ro.telvodex.Purgatoryb.Events.Quit;
import ro.telvodex.Purgatoryb.Tasks.task1;
import ro.telvodex.Purgatoryb.Tasks.task2;
import ro.telvodex.Purgatoryb.Tasks.task3;
import ro.telvodex.Purgatoryb.Utilis.BungeeListenerUnbans;
import ro.telvodex.Purgatoryb.Utilis.ConfigManager;
import ro.telvodex.Purgatoryb.Utilis.Metrics;
import ro.telvodex.Purgatoryb.Utilis.Purge;
import ro.telvodex.Purgatoryb.World.ChunkGeneratorPurgatory;

public class Main extends JavaPlugin implements Listener{
	/**
	 * Null until onEnable calls setInstance, so objects that read getInstance in field
	 * initializers must be created after that call.
	 */
	private static Main instance;
	/**
	 * Null until DefaultConfig runs loadConfigManager, which replaces it with a fresh
	 * ConfigManager each time.
	 */
	public ConfigManager cm;
	public static Main getInstance(){
		return instance;
	}
	private static void setInstance(Main instance) {
		Main.instance = instance;
	}
	/**
	 * Field initializers run at construction, before onEnable; the version field below reads its
	 * value from this descriptor.
	 */
	private PluginDescriptionFile pdffile = this.getDescription();
	//Variable (Chat)
	private String prefix = "&7[&aPurgatory&7]&r";
	/**
	 * The three maps are keyed by player UUID string; BanCommand sets all three to 0 on a ban, and
	 * Tasks() returns them in this order.
	 */
	public HashMap<String, Integer> task1 = new HashMap<String, Integer>();
	public HashMap<String, Integer> task2 = new HashMap<String, Integer>();
	public HashMap<String, Integer> task3 = new HashMap<String, Integer>();
	//Variable (update)
	private String version = this.pdffile.getVersion();
	/**
	 * Stays null until updateChecker reads a line, and the join handler skips its notice while it
	 * is null.
	 */
	private String latestversion;
	//Variable (worlds)
	public World world;
	@Override
	public void onEnable(){
		new Metrics(this);
		this.getCommand("purgreload").setExecutor(new Reload());
		//Register my plugin
		setInstance(this);
		this.getCommand("purgdebug").setExecutor(new DebugCommand());
		// Read before DefaultConfig copies defaults and saves the file.
		if(this.getConfig().getBoolean("BungeeCord")) {
			Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m--------------------------------------------------------------------------------"));
			Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', this.prefix) + ChatColor.DARK_GRAY + " Plugin made by " + getDescription().getAuthors().toString());
			Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', this.prefix) + ChatColor.DARK_GRAY + " Version is " + getDescription().getVersion());
			// Registers this class so the Updates join handler runs.
			this.getServer().getPluginManager().registerEvents(this, this);
			Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', this.prefix) + ChatColor.DARK_GRAY + " has loaded with BungeeCord");
			// Each registration below builds its own BungeeListenerUnbans, so three separate
			// instances serve the event listener, the bans channel and the unbans channel.
			getServer().getMessenger().registerOutgoingPluginChannel(this, "purgatory:bans");
			this.getServer().getPluginManager().registerEvents(new BungeeListenerUnbans(), this);
			this.getServer().getMessenger().registerIncomingPluginChannel(this ,"purgatory:bans", new BungeeListenerUnbans());
			//Default Config
			DefaultConfig();
			updateChecker();
			//Bungeecord Unbans
			getServer().getMessenger().registerOutgoingPluginChannel(this, "purgatory:unbans");
			getServer().getMessenger().registerIncomingPluginChannel(this, "purgatory:unbans", new BungeeListenerUnbans());
			//Bungeecord Purge Command
			getServer().getMessenger().registerIncomingPluginChannel(this, "purgatory:purge", new Purge());
			//Enable Task
			this.getServer().getPluginManager().registerEvents(new Join(), this);
			this.getServer().getPluginManager().registerEvents(new Quit(), this);
			this.getServer().getPluginManager().registerEvents(new task1(), this);
			this.getServer().getPluginManager().registerEvents(new task2(), this);
			this.getServer().getPluginManager().registerEvents(new task3(), this);
			Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m--------------------------------------------------------------------------------"));
		}else {
			//MultiverseCore
			if(!getServer().getPluginManager().isPluginEnabled("Multiverse-Core") && getServer().getPluginManager().getPlugin("Multiverse-Core") != null) {
				getServer().getPluginManager().enablePlugin(getServer().getPluginManager().getPlugin("Multiverse-Core"));
			}
			Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m--------------------------------------------------------------------------------"));
			Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', this.prefix) + ChatColor.DARK_GRAY + " Plugin made by " + getDescription().getAuthors().toString());
			Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', this.prefix) + ChatColor.DARK_GRAY + " Version is " + getDescription().getVersion());
			//Listener
			this.getServer().getPluginManager().registerEvents(new Join(), this);
			this.getServer().getPluginManager().registerEvents(new Quit(), this);
			this.getServer().getPluginManager().registerEvents(new task1(), this);
			this.getServer().getPluginManager().registerEvents(new task2(), this);
			this.getServer().getPluginManager().registerEvents(new task3(), this);
			this.getServer().getPluginManager().registerEvents(this, this);
			//Default Config
			DefaultConfig();
			updateChecker();
			//Command
			this.getCommand("purge").setExecutor(new PurgeCommand());
			this.getCommand("warning").setExecutor(new WarnCommand());
			this.getCommand("info").setExecutor(new InfoCommand());
			this.getCommand("ban").setExecutor(new BanCommand());
			//Worlds Checker
			Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', this.prefix) + ChatColor.DARK_GRAY + " Has loaded without BungeeCord.");
			// May disable this plugin; the closing console line below is printed either way.
			worldsChecker();
			Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m--------------------------------------------------------------------------------"));
		}
	}
	//Default Config
	public void DefaultConfig() {
		// saveDefaultConfig writes config.yml from the jar only when the file does not yet exist.
		this.getConfig().options().copyDefaults(true);
		saveDefaultConfig();
		loadConfigManager();
		// ConfigCustom is applied only outside BungeeCord mode.
		if(this.getConfig().getBoolean("BungeeCord") == false) {
			this.cm.ConfigCustom();
		}
	}
	//Generator for worlds that use this plugin as their generator
	public ChunkGenerator getDefaultWorldGenerator(String worldName, String id)
	{
		// Bukkit calls this for worlds whose generator is set to this plugin, and each call
		// returns a new generator.
		return new ChunkGeneratorPurgatory(this);
	}
	//Latest Version
	public String getLatesVersion() {
		return this.latestversion;
	}
	//Actual Version
    public String getVersion() {
		return this.version;
	}
	//To load CONFIG MANAGER
	public void loadConfigManager() {
		// Bans are set up, loaded and saved first, then messages in the same order.
		this.cm = new ConfigManager();
		this.cm.setupBans();
		this.cm.loadBans();
		this.cm.saveBans();
		this.cm.setupMessage();
		this.cm.loadMessage();
		this.cm.saveMessage();
	}
	//For ro.telvodex.Spigot.Events.Join: the ban list lives in the ConfigManager, the tasks here
	public ConfigManager getConfigManager() {
		return this.cm;
	}
	public ConfigManager getBanFactory() {
		return this.cm;
	}
	public Main getTasksFactory() {
		return this;
	}
	//The three task maps, in task order
	public List<HashMap<String, Integer>> Tasks() {
		// Arrays.asList gives a fixed-size list holding the same three map references: index 0 is
		// task1, and changes to the maps show through it.
		return Arrays.asList(this.task1, this.task2, this.task3);
	}
	//To check if both worlds exist
	public void worldsChecker(){
		// If either configured world name is not currently loaded, the plugin disables itself and
		// NonBungeeEvents is never registered.
		if(getServer().getWorld(this.getConfig().getString("Worlds.Purgatory")) == null || getServer().getWorld(this.getConfig().getString("Worlds.Default")) == null)  {
			Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + " &4ATTENTION! One of the worlds don`t exist, please re-check the config.  &9"));
			Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + " &4Plugin ShutDown.  &9"));
			Bukkit.getPluginManager().disablePlugin(this);
		}else {
			if(getServer().getWorld(this.getConfig().getString("Worlds.Purgatory")) != null && getServer().getWorld(this.getConfig().getString("Worlds.Default")) != null) {
				Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + " &aATTENTION! Both worlds exist!  &9"));
				Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + " &aPlugin continue.  &9"));
				this.getServer().getPluginManager().registerEvents(new NonBungeeEvents(), this);
			}
		}
	}
	//To check if version is latest
	public void updateChecker() {
		if(this.getConfig().getBoolean("UpdateChecker")) {
            try {
                HttpURLConnection con = (HttpURLConnection)new URL("https://api.spigotmc.org/legacy/update.php?resource=65838").openConnection();
                // The limit is 1250 ms for connecting and 1250 ms for reading.
                int timed_out = 1250;
                con.setConnectTimeout(timed_out);
                con.setReadTimeout(timed_out);
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()))) {
                	// Only the first line of the response is kept.
                	this.latestversion = reader.readLine();
                }
                // Any version string that differs counts as newer, not only a higher one; an empty
                // response leaves latestversion null, so length() throws and the catch below runs.
                if (this.latestversion.length() <= 100 && ! version.equals(this.latestversion)) {
                	Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', ""));
                	Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', this.prefix + "&8There is a new version available. &9" + this.latestversion));
                	Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', this.prefix + "&8You can download it at: &9https://www.spigotmc.org/resources/65838/"));
                	Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', ""));
                }           
            }
            catch (Exception ex) {
            	// Every exception lands here, timeouts included, and gets the same message.
            	Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', ""));
            	Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', this.prefix + "&cPlease connect to the internet."));
            	Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', ""));
            }
		}
	}
	@EventHandler
	public void Updates(PlayerJoinEvent event) {
		// Uses the value cached at enable, so joining makes no network call.
		if(this.getConfig().getBoolean("UpdateChecker")) {
			Player player = event.getPlayer();
			// Only operators are notified, and only after a successful check found a different
			// version.
			if(player.isOp() && this.getLatesVersion() != null && !this.getVersion().equals(this.getLatesVersion())) {
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m-----------------------------------------------------"));
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', this.prefix + "&8There is a new version available. &9" + this.getLatesVersion()));
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', this.prefix + "&8You can download it at: &9https://www.spigotmc.org/resources/65838/"));
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m-----------------------------------------------------"));
				// Plays at the player's own location with volume 1.0 and pitch 1.0.
				player.playSound(player.getLocation(), Sound.BLOCK_CHEST_OPEN, 1.0f, 1.0f);
			}
		}
	}
}
