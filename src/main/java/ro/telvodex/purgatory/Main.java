/*
 * Starts the plugin on a BungeeCord proxy. On enable it publishes the instance statically, builds
 * the config manager and metrics, and writes default settings. It then registers the four commands
 * and two listeners and opens the five plugin-message channels shared with backend servers. Other
 * classes fetch the running instance through getInstance in their field initializers, so the
 * instance must be set before any of them is built. Enabling ends with a blocking update check
 * against the Spigot API that only prints to the console.
 */
package ro.telvodex.purgatory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginDescription;

import ro.telvodex.purgatory.Utilis.Comunication;
import ro.telvodex.purgatory.Utilis.ConfigsManager;
import ro.telvodex.purgatory.Utilis.MetricsLite;
import ro.telvodex.purgatory.commands.BanCommand;
import ro.telvodex.purgatory.commands.InfoCommand;
import ro.telvodex.purgatory.commands.PurgeCommand;
import ro.telvodex.purgatory.commands.WarningCommand;
import ro.telvodex.purgatory.events.JoinEvents;

public class Main extends Plugin {

    private ConfigsManager ConfigManager;
    private MetricsLite MetricsLite;
    /**
     * Set once in onEnable and read by every command, listener and the config manager when they
     * are built; it stays null until onEnable runs.
     */
    private static Main instance;

    public void onEnable() {
        // Must come first: ConfigsManager reads the instance's data folder while its fields
        // initialize, so an unset instance would make the next line fail.
        setInstance(this);
        setConfigManager(new ConfigsManager());
        setMetricsLite(new MetricsLite(this));
        // setupConfig creates missing folders and files and loads them; setDefaults then fills
        // only keys that are absent, so edited values survive a restart.
        getConfigManager().setupConfig();
        getConfigManager().setDefaults();


        // Each command object captures the instance when it is built, which is why registration
        // follows setInstance.
        getProxy().getPluginManager().registerCommand(this, new BanCommand());
        getProxy().getPluginManager().registerCommand(this, new InfoCommand());
        getProxy().getPluginManager().registerCommand(this, new PurgeCommand());
        getProxy().getPluginManager().registerCommand(this, new WarningCommand());

        getProxy().getPluginManager().registerListener(this, new Comunication());
        getProxy().getPluginManager().registerListener(this, new JoinEvents());

        // Backend servers must use these same names; Comunication reads the unbans and request
        // channels, and PurgeCommand sends on the purge channel.
        getProxy().registerChannel("purgatory:bans");
        getProxy().registerChannel("purgatory:unbans");
        getProxy().registerChannel("purgatory:purge");
        getProxy().registerChannel("purgatory:request");
        getProxy().registerChannel("purgatory:recivewarnings");

        // Runs on the enabling thread, so enabling waits out the connect and read timeouts, 1250
        // ms each, when the API is slow.
        updateCheckerConsole(this, "&7[&aPurgatory&7]&r", 65838);
    }

    public void onDisable() {
    }

    /**
     * Reads the first line of the update endpoint as the newest version and prints a notice when
     * it differs from the version in the plugin description; equal strings print nothing. Any
     * exception prints the connect-to-internet notice instead, including a failed connection or an
     * empty reply whose null line throws on length.
     */
    public void updateCheckerConsole(Plugin plugin, String prefix, Integer ResourceNumber) {

        PluginDescription pdffile = plugin.getDescription();

        try {
            HttpURLConnection con = (HttpURLConnection) new URL("https://api.spigotmc.org/legacy/update.php?resource=" + ResourceNumber).openConnection();
            int timed_out = 1250;
            con.setConnectTimeout(timed_out);
            con.setReadTimeout(timed_out);
            String latestversion;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()))) {
                latestversion = reader.readLine();
            }

            // Replies longer than 100 characters print nothing, which keeps an HTML page or error
            // body from being shown as a version.
            if (latestversion.length() <= 100) {
                // This is a plain string comparison, so any difference, older or newer, counts as
                // a new version; a local 1.2 against a reply of 1.1 still prints the notice.
                if (!pdffile.getVersion().equals(latestversion)) {


                    this.getProxy().getConsole().sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', "&8&m--------------------------------------------------------------------------------------")));
                    this.getProxy().getConsole().sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', prefix + "&8There is a new version available. &9" + latestversion)));
                    this.getProxy().getConsole().sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', prefix + "&8You can download it at: &9https://www.spigotmc.org/resources/" + ResourceNumber + "/")));
                    this.getProxy().getConsole().sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', prefix + "&8Don`t forget to rate our plugin!")));
                    this.getProxy().getConsole().sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', "&8&m--------------------------------------------------------------------------------------")));
                }
            }
        } catch (Exception ex) {
            this.getProxy().getConsole().sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', "&8&m--------------------------------------------------------------------------------------")));
            this.getProxy().getConsole().sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', prefix + "&cPlease connect to the internet.")));
            this.getProxy().getConsole().sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', "&8&m--------------------------------------------------------------------------------------")));
        }
    }

    public ConfigsManager getConfigManager() {
        return ConfigManager;
    }

    public void setConfigManager(ConfigsManager configManager) {
        ConfigManager = configManager;
    }

    public static Main getInstance() {
        return instance;
    }

    public static void setInstance(Main instance) {
        Main.instance = instance;
    }

    public MetricsLite getMetricsLite() {
        return MetricsLite;
    }

    public void setMetricsLite(MetricsLite metricsLite) {
        MetricsLite = metricsLite;
    }
}
