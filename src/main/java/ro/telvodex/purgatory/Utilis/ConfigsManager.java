/*
 * Owns the plugin's three YAML files (config, messages, and a ban list in a subfolder) and keeps
 * one loaded Configuration for each. setupConfig creates missing folders and empty files and loads
 * them. Commands then call loadConfigs before reading or editing, change the ban list in memory,
 * and call SaveConfigs to write all three back. setDefaults adds missing keys without touching
 * existing ones.
 */
package ro.telvodex.purgatory.Utilis;

import java.io.File;
import java.io.IOException;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

import ro.telvodex.purgatory.Main;

public class ConfigsManager {
    /**
     * Read when the object is built, so Main must have set its instance first; every File below
     * derives from the data folder resolved here.
     */
    private Main pl = Main.getInstance();


    private File PluginFolder = pl.getDataFolder();
    private File BaseDataFolder = new File(PluginFolder, "/BaseDataYML/");
    private File ConfigFile = new File(PluginFolder, "config.yml");
    private File MessageFile = new File(PluginFolder, "messages.yml");
    /**
     * Ban and warning data live here: the commands write BanList.<uuid> with Name and Value, and
     * WarnsList.<uuid>.
     */
    private File BanListFile = new File(BaseDataFolder, "Banlist.yml");

    private Configuration BanList;
    private Configuration Config;
    private Configuration Message;

    public void setupConfig() {
        if (!this.PluginFolder.exists()) {
            this.PluginFolder.mkdirs();
        }

        if (!this.ConfigFile.exists()) {
            try {
                this.ConfigFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (!this.MessageFile.exists()) {
            try {
                this.MessageFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (!this.BaseDataFolder.exists()) {
            this.BaseDataFolder.mkdirs();
        }
        if (!this.BanListFile.exists()) {
            try {
                this.BanListFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        loadConfigs();
    }

    /**
     * Replaces all three objects with fresh copies from disk, discarding unsaved changes in
     * memory. If one load throws, the ones before it are already replaced and the rest keep their
     * old contents.
     */
    public void loadConfigs() {

        try {
            this.Config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(this.ConfigFile);
            this.Message = ConfigurationProvider.getProvider(YamlConfiguration.class).load(this.MessageFile);
            this.BanList = ConfigurationProvider.getProvider(YamlConfiguration.class).load(this.BanListFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes every file, not only the one changed, so a caller that edited only the ban list also
     * rewrites config and messages from memory. An IOException stops the remaining saves, and the
     * ban list is saved last.
     */
    public void SaveConfigs() {
        try {
            ConfigurationProvider.getProvider(YamlConfiguration.class).save(this.Message, this.MessageFile);
            ConfigurationProvider.getProvider(YamlConfiguration.class).save(this.Config, this.ConfigFile);
            ConfigurationProvider.getProvider(YamlConfiguration.class).save(this.BanList, this.BanListFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Configuration getConfig() {
        return Config;
    }

    public Configuration getMessage() {
        return Message;
    }

    public Configuration getBanlist() {
        return BanList;
    }

    /**
     * Loads first so the contains checks see what is on disk, then adds each missing key and
     * saves, so a value edited by hand survives restarts.
     */
    public void setDefaults() {
        loadConfigs();
        set(getConfig(), "Hub", "HUB");
        set(getConfig(), "Purgatory-Server", "Purgatory");
        setInt(getConfig(), "Max-Warnings", 2);
        set(Message, "Ban.Format", "&4[BANNED] %reason%");
        set(Message, "Ban.DefaultReason", "&cYou have been banned by %admin%!");
        set(Message, "Ban.IsBanned", "%player% is aleardy banned!");
        set(Message, "UnBanned.Message", "&7[&4Purgatory]&aYou have been unbanned!");
        set(Message, "info.Warnings", "&cWarnings: %warnings%");
        set(Message, "info.last-warning-reason", "&cLast Warm Reason: %reason%");
        set(Message, "info.isBanned", "&cisBanned: ");
        set(Message, "info.ReasonBanned", "&cReason Ban: %reason%");
        set(Message, "info.nothing", "&cThis player is a good boy and don`t have any warning <3");
        set(Message, "Warning.send", "&6You warned %player% because %reason%.");
        set(Message, "Warning.recive", "&cYou have been warning(%warnings%) because %reason%!");
        set(Message, "Warning.DefaultReason", "&cThis is a very good reason");
        set(Message, "InvalidArguments", "&cInvalid Arguments.");
        set(Message, "PlayerOffline", "&4This player is offline!");
        SaveConfigs();
    }

    /**
     * Writes the value only when the path is absent; an existing key, even one holding another
     * type, is kept as is.
     */
    private void set(Configuration configuration, String path, String value) {
        if (!configuration.contains(path)) {
            configuration.set(path, value);
        }
    }
    private void setBool(Configuration configuration, String path, Boolean value) {
        if (!configuration.contains(path)) {
            configuration.set(path, value);
        }
    }
    private void setInt(Configuration configuration, String path, Integer value) {
        if (!configuration.contains(path)) {
            configuration.set(path, value);
        }
    }
}
